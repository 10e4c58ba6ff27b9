// Stand-in for the application utilities library (not served): the screen measure the views call.
package co.novemberfive.android.application.util

import android.content.Context

object ScreenUtils {
    @JvmStatic
    fun getWidthPx(context: Context): Int = context.resources.displayMetrics.widthPixels
}
