/*
 * Runs a Compose camera screen for one photo or one video. onCreate reads the mode from the intent
 * and sets the content; permissionGate holds the screen back until camera and microphone are both
 * granted; cameraScreen keeps the camera, zoom, recording and timer in remembered state, binds
 * preview, image capture and video capture to the back camera, and renders controls that read that
 * state and change it through callbacks. A saved photo, or a recording that left a non-empty file,
 * is returned as a RESULT_OK file uri.
 */
package com.galvara.android.wizard

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.ScaleGestureDetector
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.FileOutputOptions
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.view.PreviewView
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.galvara.camera.CameraState
import com.google.common.util.concurrent.ListenableFuture
import java.io.File
import java.util.concurrent.Executor

/**
 * Takes a photo or records a video ([CameraState.isPhotoMode]) with the back camera once camera and microphone are
 * allowed. The saved file's uri is the activity's result.
 */
class CameraActivity : ComponentActivity() {
    /**
     * Lazy because cacheDir needs the activity's context, which is not ready when field
     * initializers run; every recording reuses this one file.
     */
    private val videoFile by lazy { File(cacheDir, "camera_video.mp4") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val content = OnCreateLambda(this, CameraState(intent))
        setContent { content() }
    }

    /** Shows the permission prompt until camera and microphone are both granted, then [content]. */
    @Composable
    fun permissionGate(content: @Composable () -> Unit) {
        // Starts from the current grant, so a user who already allowed both never sees the prompt.
        val granted = remember { mutableStateOf(hasPermissions()) }
        val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            // The result map is ignored and both permissions are checked again, so denying either
            // one keeps the prompt on screen.
            granted.value = hasPermissions()
        }
        if (granted.value) content() else Column { with(PermissionsScreenContent(launcher)) { Content() } }
    }

    /**
     * Both are required even in photo mode, since the gate guards both modes alike.
     */
    private fun hasPermissions() = listOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        .all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }

    @Composable
    fun cameraScreen(state: CameraState) {
        val owner = LocalLifecycleOwner.current
        // remember keeps these only while this composition lives, so a recreated activity starts
        // again with no camera, disabled controls, zoom 0 and no recording.
        val camera = remember { mutableStateOf<Camera?>(null) }
        // Set to true by bindCamera only once the camera is bound.
        val controlsEnabled = remember { mutableStateOf(false) }
        // Linear zoom from 0 to 1; 0 is the widest view, the zoom that onReset gives the camera.
        val zoom = remember { mutableStateOf(0f) }
        val isRecording = remember { mutableStateOf(false) }
        val timerRunning = remember { mutableStateOf(false) }
        val recordingTime = remember { mutableStateOf(0L) }
        val recording = remember { mutableStateOf<Recording?>(null) }
        // One ImageCapture and one VideoCapture per composition, shared by the tracker, the camera
        // binding and the controls, so all of them work on the use cases that are actually bound.
        val imageCapture = remember { ImageCapture.Builder().build() }
        val videoCapture = remember { VideoCapture.withOutput(Recorder.Builder().build()) }
        val tracker = remember { OrientationTracker(this, videoCapture, imageCapture) }
        // Enables the tracker on each resume; the returned result is what Compose runs on pause or
        // when the effect leaves composition.
        LifecycleResumeEffect(tracker) {
            tracker.enable()
            OrientationListenerDisposable(this, tracker)
        }
        // Keyed on timerRunning, so each change cancels the running coroutine and launches a new
        // one.
        LaunchedEffect(timerRunning.value, block = RecordingTimerCoroutine(timerRunning, recordingTime))
        BoxWithConstraints(Modifier.fillMaxSize()) {
            // factory runs only when the AndroidView is created, so the pinch detector and the
            // camera binding are set up once and not on every recomposition; every touch on the
            // preview goes to the pinch detector.
            AndroidView(modifier = Modifier.fillMaxSize(), factory = { context ->
                val pinch = ScaleGestureDetector(context, PinchZoomListener(camera, zoom))
                PreviewView(context).apply { setOnTouchListener { _, event -> pinch.onTouchEvent(event) } }.also(
                    BindCameraLambda(ProcessCameraProvider.getInstance(context), ContextCompat.getMainExecutor(context),
                        camera, controlsEnabled, this@BoxWithConstraints, owner, CameraSelector.DEFAULT_BACK_CAMERA, videoCapture, imageCapture)
                )
            })
            // Gets current values plus setter lambdas, so each state change recomposes and
            // rebuilds the controls with the new values.
            CameraHorizontalControls(
                zoom.value, { zoom.value = it }, camera.value, this@CameraActivity,
                LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT, state.isPhotoMode,
                this@CameraActivity, imageCapture, isRecording.value, recording.value, { isRecording.value = it },
                { timerRunning.value = it }, { recordingTime.value = it }, { recording.value = it }, videoCapture,
                recordingTime.value, onReset = { camera.value?.cameraControl?.setLinearZoom(0f) }, onDone = {}
            ).renderControls(this)
        }
    }

    /** Seconds as mm:ss, e.g. 75 gives "01:15". */
    fun formatTime(seconds: Long) = "%02d:%02d".format(seconds / 60, seconds % 60)

    /** Saves a photo; once it is saved the activity closes with the photo's uri. */
    fun takePhoto(context: Context, imageCapture: ImageCapture) {
        // A fixed cache name, so each photo overwrites the last one.
        val file = File(context.cacheDir, "camera_photo.jpg")
        // The callback runs on the main executor, where setResult and finish are called.
        imageCapture.takePicture(ImageCapture.OutputFileOptions.Builder(file).build(), ContextCompat.getMainExecutor(context),
            object : ImageCapture.OnImageSavedCallback {
                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    setResult(RESULT_OK, Intent().setData(Uri.fromFile(file)))
                    finish()
                }

                // The screen stays open, so the user can try again.
                override fun onError(exception: ImageCaptureException) = Unit
            })
    }

    /**
     * Helpers that act on the state holders and the activity passed to them instead of on
     * composition state.
     */
    companion object {
        /** Binds preview, image and video capture to the camera once the provider is ready. */
        fun bindCamera(
            cameraProviderFuture: ListenableFuture<ProcessCameraProvider>,
            executor: Executor,
            camera: MutableState<Camera?>,
            isZoomAndFlashControlsEnabled: MutableState<Boolean>,
            content: BoxScope,
            lifecycleOwner: LifecycleOwner,
            cameraSelector: CameraSelector,
            videoCapture: VideoCapture<Recorder>,
            imageCapture: ImageCapture,
            previewView: PreviewView,
        ) {
            // The listener runs on executor after the future has completed, so get() returns at
            // once.
            cameraProviderFuture.addListener({
                val provider = cameraProviderFuture.get()
                val preview = Preview.Builder().build().also { it.surfaceProvider = previewView.surfaceProvider }
                // Drops any earlier binding first, so a repeated call rebinds instead of adding to
                // the previous binding.
                provider.unbindAll()
                camera.value = provider.bindToLifecycle(lifecycleOwner, cameraSelector, preview, imageCapture, videoCapture)
                // If bindToLifecycle throws, this line is never reached and the controls stay
                // disabled.
                isZoomAndFlashControlsEnabled.value = true
            }, executor)
        }

        fun getCamera(camera: MutableState<Camera?>) = camera.value

        fun setZoomPosition(zoomPosition: MutableState<Float>, value: Float) { zoomPosition.value = value }

        fun isTimerRunning(timerRunning: MutableState<Boolean>) = timerRunning.value

        fun getRecordingTime(recordingTime: MutableState<Long>) = recordingTime.value

        fun setRecordingTime(recordingTime: MutableState<Long>, value: Long) { recordingTime.value = value }

        /** A new recording replaces the last one's file. */
        fun recordingOutputOptions(activity: CameraActivity) =
            FileOutputOptions.Builder(activity.videoFile.apply { delete() }).build()

        /** A recording that left a file is the activity's result; one that left none (an error) leaves it cancelled. */
        fun onRecordingFinalized(activity: CameraActivity) {
            // File.length() is also 0 for a file that does not exist, and recordingOutputOptions
            // deletes the file first, so a recording that wrote nothing fails this check.
            if (activity.videoFile.length() > 0) activity.setResult(RESULT_OK, Intent().setData(Uri.fromFile(activity.videoFile)))
        }
    }
}
