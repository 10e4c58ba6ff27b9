/*
 * Turns a recording toggle into a no-argument callback, such as a click handler. It forwards the
 * captured flag, the current Recording and the callbacks to CameraActivity.toggleRecording.
 */
package com.galvara.android.wizard

import android.content.Context
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture

internal class ToggleRecordingLambda(
    private val isRecording: Boolean,
    private val recording: Recording?,
    private val onRecordingChange: Function1<Any, Unit>,
    private val onRecordEvent: Function1<Any, Unit>,
    private val onPhotoTaken: Function1<Any, Unit>,
    private val onResetCamera: Function1<Any, Unit>,
    private val videoCapture: VideoCapture<Recorder>,
    private val context: Context,
    private val activity: CameraActivity,
) : Function0<Unit> {
    /**
     * isRecording and recording keep their values from construction, so an older instance passes
     * the state it was built with. Unlike in the controls lambdas, onResetCamera here takes one
     * argument.
     */
    override fun invoke(): Unit {
        CameraActivity.toggleRecording(
            isRecording, recording, onRecordingChange, onRecordEvent,
            onPhotoTaken, onResetCamera, videoCapture, context, activity
        )
    }
}
