package com.galvara.theme

import androidx.compose.runtime.CompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

object CompositionLocals {
    private val colors = staticCompositionLocalOf { Colors() }

    fun localColors(): CompositionLocal<Colors> = colors

    /** The SDK's colours; icons sit on the dark camera screen, so they are white. */
    class Colors {
        fun iconTint() = Color.White
    }
}
