/*
 * Composes the camera text content for the activity, then passes the camera screen for the given
 * state as the block of the activity's permissionGate.
 */
package com.galvara.android.wizard

import androidx.compose.runtime.Composable

import com.galvara.camera.CameraState
import com.galvara.ui.CameraTextContent

class OnCreateLambda(
    private val activity: CameraActivity,
    private val state: CameraState,
) {
    @Composable
    operator fun invoke() {
        CameraTextContent.Render(activity)
        activity.permissionGate {
            activity.cameraScreen(state)
        }
    }
}
