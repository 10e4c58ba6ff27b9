/*
 * Shows the record button's icon as a single image centred in a row with 8 dp padding. The
 * drawable is picked from the isRecording flag fixed when the instance is created.
 */
package com.galvara.android.wizard

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.shared.R

internal class HorizontalRecordIcon(private val isRecording: Boolean) {
    @Composable
    fun RowScope.recordingIcon() {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center,
            modifier = Modifier.padding(8.dp)
        ) {
            // True selects the stop-recording drawable and false the start-recording one; the
            // content description is the same in both states.
            Image(
                painter = painterResource(if (isRecording) R.drawable.ic_camera_stop_recording else R.drawable.ic_camera_start_recording),
                contentDescription = "Button icon"
            )
        }
    }
}
