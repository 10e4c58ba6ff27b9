/*
 * Packages nine CameraX and Compose objects into a function of one PreviewView, so code that only
 * supplies a view can still start the full camera bind. The instance just keeps the references it
 * was built with. CameraActivity.bindCamera does the work, and any updates to the camera and
 * zoom-and-flash states happen there through the shared MutableState holders.
 */
package com.galvara.android.wizard

import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.Recorder
import androidx.camera.video.VideoCapture
import androidx.camera.view.PreviewView
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor

/** Hands the preview view and the camera setup to CameraActivity for binding. */
internal class BindCameraLambda(
    private val cameraProviderFuture: ListenableFuture<ProcessCameraProvider>,
    private val executor: Executor,
    private val camera: MutableState<Camera?>,
    private val isZoomAndFlashControlsEnabled: MutableState<Boolean>,
    private val content: BoxScope,
    private val lifecycleOwner: LifecycleOwner,
    private val cameraSelector: CameraSelector,
    private val videoCapture: VideoCapture<Recorder>,
    private val imageCapture: ImageCapture,
) : Function1<PreviewView, Unit> {
    /**
     * The view arrives last and is appended after the captured values. Calling this again repeats
     * the call with the same selector and use cases, changing only the view.
     */
    override fun invoke(previewView: PreviewView) {
        CameraActivity.bindCamera(
            cameraProviderFuture,
            executor,
            camera,
            isZoomAndFlashControlsEnabled,
            content,
            lifecycleOwner,
            cameraSelector,
            videoCapture,
            imageCapture,
            previewView,
        )
    }
}
