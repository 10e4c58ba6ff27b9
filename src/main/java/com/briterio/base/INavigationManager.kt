package com.briterio.base

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

/** Opens the uris of one part of the app; CoreApp.open asks each in turn. */
interface INavigationManager {
    fun handle(context: Context, uri: Uri, options: Bundle?, vararg transitionViews: View?): Boolean

    fun getIntent(context: Context, uri: Uri, options: Bundle?): Intent?
}
