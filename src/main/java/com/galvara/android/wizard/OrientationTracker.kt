/*
 * Follows device orientation and gives both capture use cases the same target rotation, so photos
 * and videos match how the device is held.
 */
package com.galvara.android.wizard

import android.view.OrientationEventListener
import androidx.camera.core.ImageCapture
import androidx.camera.core.UseCase
import androidx.camera.video.Recorder
import androidx.camera.video.VideoCapture

class OrientationTracker(
    activity: CameraActivity,
    private val videoCapture: VideoCapture<Recorder>,
    private val imageCapture: ImageCapture,
) : OrientationEventListener(activity) {
    override fun onOrientationChanged(orientation: Int) {
        // Unknown readings, typically from a device lying flat, keep the last rotation.
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return
        }

        // Degrees snap to the nearest quarter turn, so for example 80 becomes ROTATION_270.
        val rotation = UseCase.snapToSurfaceRotation(orientation)
        videoCapture.targetRotation = rotation
        imageCapture.targetRotation = rotation
    }

}
