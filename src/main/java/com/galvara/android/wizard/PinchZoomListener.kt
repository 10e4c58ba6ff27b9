/*
 * Turns pinch gestures into camera zoom. Each scale event multiplies the current zoom ratio by the
 * gesture's scale factor and mirrors the camera's linear zoom into zoomPosition.
 */
package com.galvara.android.wizard

import android.view.ScaleGestureDetector
import androidx.camera.core.Camera
import androidx.compose.runtime.MutableState

internal class PinchZoomListener(
    private val camera: MutableState<Camera?>,
    private val zoomPosition: MutableState<Float>,
) : ScaleGestureDetector.SimpleOnScaleGestureListener() {
    override fun onScale(scaleGestureDetector: ScaleGestureDetector): Boolean {
        // With no camera or zoom state the ratio counts as 1.0. For example, a ratio of 2.0 and a
        // factor of 1.1 request 2.2.
        val currentZoomRatio: Float =
            CameraActivity.getCamera(camera)?.cameraInfo?.zoomState?.value?.zoomRatio ?: 1.0f
        val scaleFactor: Float = scaleGestureDetector.scaleFactor

        CameraActivity.getCamera(camera)?.cameraControl?.setZoomRatio(currentZoomRatio * scaleFactor)

        // Without a camera or zoom state the position stays where it is.
        CameraActivity.setZoomPosition(
            zoomPosition,
            CameraActivity.getCamera(camera)?.cameraInfo?.zoomState?.value?.linearZoom ?: zoomPosition.value
        )

        // Returning true consumes the event, so the next scale factor is measured from this one
        // rather than accumulated.
        return true
    }
}
