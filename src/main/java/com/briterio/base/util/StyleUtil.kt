package com.briterio.base.util

import android.content.Context

object StyleUtil {
    /** The colour that the style gives the attribute, or the default when it gives none. */
    @JvmStatic
    fun getColorFromStyle(context: Context, style: Int, attr: Int, defaultColor: Int): Int {
        val attributes = context.obtainStyledAttributes(style, intArrayOf(attr))
        try {
            return attributes.getColor(0, defaultColor)
        } finally {
            attributes.recycle()
        }
    }
}
