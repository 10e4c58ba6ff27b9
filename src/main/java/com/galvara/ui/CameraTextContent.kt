package com.galvara.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.galvara.android.wizard.CameraActivity

object CameraTextContent {
    /** The recording timer's text. */
    fun textStyle() = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Bold)

    /** The black backdrop under the permission prompt's white text and under the preview. */
    @Composable
    fun Render(activity: CameraActivity) {
        Box(Modifier.fillMaxSize().background(Color.Black))
    }
}
