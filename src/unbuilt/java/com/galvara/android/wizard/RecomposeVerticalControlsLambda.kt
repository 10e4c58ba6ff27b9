/*
 * Captures the full argument list of a vertical-controls call behind a Composer-and-Int function,
 * letting the controls be invoked again with the same inputs. The Booleans, the zoom Float, the
 * time Long and the nullable camera and recording are fixed at construction, so later changes
 * elsewhere are not seen through this object.
 */
package com.galvara.android.wizard

import android.content.Context
import androidx.camera.core.Camera
import androidx.camera.core.ImageCapture
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.compose.runtime.Composer

internal class RecomposeVerticalControlsLambda(
    private val activity: CameraActivity,
    private val context: Context,
    private val isRecording: Boolean,
    private val onZoomChange: Function1<Any, Unit>,
    private val zoomPosition: Float,
    private val onZoomRatioChange: Function1<Any, Unit>,
    private val camera: Camera?,
    private val onSwitchCamera: Function0<Unit>,
    private val isTimerRunning: Boolean,
    private val onRecordingTimeChange: Function1<Any, Unit>,
    private val isEnabled: Boolean?,
    private val recordingTime: Long,
    private val onRecordEvent: Function1<Any, Unit>,
    private val videoCapture: VideoCapture<Recorder>,
    private val imageCapture: ImageCapture,
    private val recording: Recording?,
    private val onRecordingChange: Function1<Any, Unit>,
    private val onPhotoTaken: Function1<Any, Unit>,
    private val onResetCamera: Function0<Unit>,
    private val changedFlags: Int,
    private val defaultFlags: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, force: Int) {
        // Arguments go in the order they were declared, with the composer and force appended last.
        // This mirrors RecomposeHorizontalControlsLambda apart from the target function.
        CameraActivity.recomposeVerticalControls(
            activity, context, isRecording, onZoomChange, zoomPosition,
            onZoomRatioChange, camera, onSwitchCamera, isTimerRunning,
            onRecordingTimeChange, isEnabled, recordingTime, onRecordEvent,
            videoCapture, imageCapture, recording, onRecordingChange,
            onPhotoTaken, onResetCamera, changedFlags, defaultFlags, composer, force
        )
    }
}
