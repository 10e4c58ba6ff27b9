/*
 * Routes deep-link URIs whose host is "getmoments" to SdkActivity. getIntent builds the Intent,
 * and handle reuses it, attaches the URI as data and starts the activity. Any other host gives
 * null from getIntent and false from handle.
 */
package com.briterio.getmoments

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.briterio.base.INavigationManager

class NavigationManager : INavigationManager {
    override fun handle(
        context: Context,
        uri: Uri,
        options: Bundle?,
        vararg transitionViews: View?
    ): Boolean {
        return if (uri.host == "getmoments") {
            getIntent(context, uri, options)?.let {
                // Setting data lets the started activity read the original link.
                it.data = uri
                context.startActivity(it)
            }
            true
        } else {
            false
        }
    }

    override fun getIntent(context: Context, uri: Uri, options: Bundle?): Intent? {
        return if (uri.host == "getmoments") {
            Intent(context, SdkActivity::class.java)
        } else {
            null
        }
    }
}
