package com.briterio.base

import android.content.Context

/** A part of the app that CoreApp creates and starts. */
interface IModule {
    fun onCreateWithUi(context: Context) {}
}
