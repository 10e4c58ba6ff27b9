package com.briterio.base

import android.content.Context

/** Gives the app's configuration and the content measures from the app's dimensions. */
class ConfigurationProvider(context: Context) {
    private val configuration = Configuration()

    val contentImageCornerRadius: Int = context.resources.getDimensionPixelSize(R.dimen.content_image_corner_radius)
    val contentPadding: Int = context.resources.getDimensionPixelSize(R.dimen.content_padding)

    fun getConfiguration(): Configuration = configuration
}
