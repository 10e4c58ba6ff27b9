/*
 * Window inset helpers: one reads the bottom navigation inset through the typed inset API on
 * Android 11 and later and through the older system window inset below that. The other pads a
 * view's top and bottom with the combined system bar and keyboard insets each time insets are
 * dispatched.
 */
package com.briterio.base.util

import android.os.Build
import android.view.View
import androidx.core.view.WindowInsetsCompat
import dev.chrisbanes.insetter.Insetter
import dev.chrisbanes.insetter.OnApplyInsetsListener
import dev.chrisbanes.insetter.ViewState

val WindowInsetsCompat.navBottomCompat: Int
    get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
    } else {
        systemWindowInsetBottom
    }

fun setSystemInsets(view: View) {
    Insetter.setOnApplyInsetsListener(view, object : OnApplyInsetsListener {
        override fun onApplyInsets(v: View, windowInsets: WindowInsetsCompat, initialState: ViewState) {
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime())
            // Left and right padding are kept, while top and bottom are replaced on every inset
            // pass rather than added to any padding set in layout.
            view.setPadding(
                    view.paddingLeft,
                    insets.top,
                    view.paddingRight,
                    insets.bottom
            )
        }
    })
}
