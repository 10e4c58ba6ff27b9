/*
 * Renders a full-size, vertically centered prompt: a bold white title and a primary button that
 * asks the system for the camera and microphone permissions through the launcher passed in. The
 * result is a map from each permission name to whether it was granted. It goes to the callback
 * that registered the launcher, not to this class. Content is an extension on ColumnScope, so it
 * can only be called from inside a Column's content.
 */
package com.galvara.android.wizard

import android.Manifest
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.shared.R
import com.galvara.components.Buttons
import com.galvara.ui.CameraButtonLambdas

class PermissionsScreenContent(
    private val launcher: ManagedActivityResultLauncher<Array<String>, Map<String, @JvmSuppressWildcards Boolean>>
) {
    @Composable
    fun ColumnScope.Content() {
        Column(
            Modifier.fillMaxSize(), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                stringResource(id = R.string.camera_requestPermissions_title),
                modifier = Modifier.fillMaxWidth(),
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(16.dp))
            // The request is launched only from the click handler, never during composition, so
            // recomposing this screen does not reopen the system permission dialog.
            Buttons.PrimaryButton(onClick = {
                requestPermissions(launcher)
            }, content = CameraButtonLambdas.requestPermissionsButtonContent())
        }
    }

    companion object {
        private fun requestPermissions(
            launcher: ManagedActivityResultLauncher<Array<String>, Map<String, @JvmSuppressWildcards Boolean>>
        ) {
            // Both permissions go into a single launch, so the system asks for them in one flow
            // and answers them in one result map.
            val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
            launcher.launch(permissions)
        }
    }
}
