/*
 * Draws the landscape camera screen in Compose: a zoom slider turned to run vertically at the
 * right edge, a back button with optional orientation hints on the left, and a right column with a
 * recording timer, a capture or record button and a done button. The class keeps no mutable state.
 * Zoom, the recording flag, the active Recording and the elapsed time all arrive as constructor
 * values, and every change leaves through the callbacks, so a new instance must be built with
 * updated values before they show. Button presses go to the private companion helpers, which drive
 * CameraX linear zoom and video recording and call into CameraActivity. A recording's Finalize
 * event notifies the activity and then closes it.
 */
package com.galvara.android.wizard

import android.content.Context
import androidx.camera.core.Camera
import androidx.camera.core.ImageCapture
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.video.VideoRecordEvent
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import app.shared.R
import com.galvara.theme.CompositionLocals
import com.galvara.ui.CameraButtonLambdas
import com.galvara.ui.CameraTextContent
import kotlin.math.max
import kotlin.math.min

/**
 * The values are a snapshot of the caller's state. isRecording and recording must describe the
 * same session, because toggleRecording stops `recording` only when isRecording is true. Only a
 * showOrientationIcons value of true shows the hints; null and false both hide them.
 */
internal class CameraHorizontalControls(
    private val zoom: Float,
    private val onZoomChange: (Float) -> Unit,
    private val camera: Camera?,
    private val activity: CameraActivity,
    private val showOrientationIcons: Boolean?,
    private val isPhotoMode: Boolean,
    private val context: Context,
    private val imageCapture: ImageCapture,
    private val isRecording: Boolean,
    private val recording: Recording?,
    private val onRecordingActiveChange: (Boolean) -> Unit,
    private val onVideoFlagChange: (Boolean) -> Unit,
    private val onTimeChange: (Long) -> Unit,
    private val onRecordingChange: (Recording?) -> Unit,
    private val videoCapture: VideoCapture<Recorder>,
    private val recordingTime: Long,
    private val onReset: () -> Unit,
    private val onDone: () -> Unit
) {
    /**
     * Lays out two overlapping layers in the given box: the rotated zoom row first, then the
     * full-size control row, which draws on top of it.
     */
    @Composable
    fun renderControls(scope: BoxWithConstraintsScope) {
        // The zoom row is given a width equal to the box height, so that after the -90° rotation
        // it spans the full height. For example, in a 360dp tall box the row is 360dp wide before
        // rotation.
        val rotationSize = scope.maxHeight

        Row(
            modifier = with(scope) { Modifier.align(Alignment.CenterEnd) }
                .width(rotationSize)
                .graphicsLayer { applyLayerRotation(this) },
            verticalAlignment = Alignment.CenterVertically
        ) {
            Spacer(modifier = Modifier.width(24.dp))
            // The rotation is counterclockwise, so this zoom-out icon ends up at the bottom of the
            // strip and the zoom-in icon ends up at the top.
            Image(painter = painterResource(R.drawable.ic_minimize), contentDescription = "Zoom out")
            // The weighted box takes all the width left over by the icons and spacers. It stacks
            // the drawn track under the slider.
            Box(modifier = Modifier.weight(1f)) {
                // The slider's own track colors are transparent, so this canvas draws the only
                // visible track. Its 20dp padding, against the slider's 8dp, makes it narrower
                // than the slider, and the gap is placed using the canvas width.
                Canvas(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.Center)
                        .padding(horizontal = 20.dp),
                    onDraw = { drawZoomMarker(zoom) }
                )
                // The range 0..1 matches CameraX linear zoom, where 0 is the minimum zoom ratio
                // and 1 the maximum. Each drag step updates both the caller's state and the
                // camera.
                Slider(
                    value = zoom,
                    onValueChange = { applyZoom(onZoomChange, camera, it) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(8.dp)
                        .align(Alignment.Center),
                    valueRange = 0f..1f,
                    thumb = CameraButtonLambdas.sliderThumb(),
                    colors = SliderDefaults.colors(
                        thumbColor = Color.White,
                        activeTrackColor = Color.Transparent,
                        inactiveTrackColor = Color.Transparent
                    )
                )
            }
            Image(painter = painterResource(R.drawable.ic_maximize), contentDescription = "Zoom in")
            Spacer(modifier = Modifier.width(24.dp))
        }

        // This second layer fills the whole box. Children that do not fill the height sit at its
        // bottom.
        Row(
            modifier = Modifier.fillMaxSize(),
            verticalAlignment = Alignment.Bottom
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Finishes the activity directly. No running recording is stopped here first.
                IconButton(
                    onClick = { closeActivity(activity) },
                    content = CameraButtonLambdas.backIconContent()
                )

                // The weighted spacer pushes the orientation hints down toward the bottom of the
                // left column.
                Spacer(modifier = Modifier.weight(1f))

                if (showOrientationIcons == true) {
                    Row(
                        modifier = Modifier.padding(vertical = 24.dp, horizontal = 16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.ic_camera_orientation_wrong),
                            contentDescription = "Wrong orientation",
                            tint = CompositionLocals.localColors().current.iconTint(),
                            modifier = Modifier.size(32.dp)
                        )
                        Spacer(modifier = Modifier.width(8.dp))

                        Icon(
                            painter = painterResource(R.drawable.ic_camera_orientation_horizontal),
                            contentDescription = "Turn the phone horizontally",
                            tint = CompositionLocals.localColors().current.iconTint(),
                            modifier = Modifier.size(48.dp)
                        )
                    }
                }
            }

            // The weighted spacer takes the remaining width and pushes the right column to the end
            // of the row. The fixed 68dp spacer only takes width away from the weighted spacer.
            Spacer(modifier = Modifier.weight(1f))
            Spacer(modifier = Modifier.width(68.dp))
            // Two equally weighted rows surround the button, so the button stays vertically
            // centred whether or not the timer is shown.
            Column(
                modifier = Modifier.fillMaxHeight(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                Row(
                    modifier = Modifier.weight(1f),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The timer appears only in video mode. In photo mode the weighted row stays
                    // empty but keeps its share of the height.
                    if (!isPhotoMode) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // An 8dp dot that is red while recording and gray when idle.
                            Spacer(
                                modifier = Modifier
                                    .clip(CircleShape)
                                    .background(color = if (isRecording) Color.Red else Color.Gray)
                                    .size(8.dp)
                            )

                            Spacer(modifier = Modifier.width(8.dp))

                            // The elapsed time comes from the caller. This class never advances
                            // it; it only resets it to 0 on stop.
                            Text(
                                text = activity.formatTime(recordingTime), color = if (isRecording) Color.White else Color.Gray,
                                style = CameraTextContent.textStyle(),
                            )
                        }
                    }
                }
                if (isPhotoMode) {
                    TextButton(
                        onClick = { takePhoto(activity, context, imageCapture) },
                        modifier = Modifier.padding(8.dp),
                        content = CameraButtonLambdas.recordingContent()
                    )
                } else {
                    TextButton(
                        onClick = {
                            toggleRecording(isRecording, recording, onRecordingActiveChange,
                                            onVideoFlagChange, onTimeChange, onRecordingChange,
                                            videoCapture, context, activity)
                        },
                        modifier = Modifier.padding(8.dp)
                    ) {
                        // recordingIcon runs in the scope of a HorizontalRecordIcon built from the
                        // current flag, so the icon follows isRecording.
                        with(HorizontalRecordIcon(isRecording)) { recordingIcon() }
                    }
                }

                Row(
                    modifier = Modifier.weight(1f),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    TextButton(
                        onClick = { runResetActions(onZoomChange, onReset, onDone) },
                        modifier = Modifier.padding(8.dp),
                        content = CameraButtonLambdas.doneContent()
                    )
                }
            }
        }
    }

    private companion object {
        /** Rotates the zoom row by -90° around its center. */
        fun applyLayerRotation(layer: GraphicsLayerScope) {
            layer.rotationZ = -90f
            layer.transformOrigin = TransformOrigin(0.5f, 0.5f)
        }

        /** Updates the zoom state and applies the new value to the camera as linear zoom. */
        fun applyZoom(
            onZoomChange: (Float) -> Unit,
            camera: Camera?,
            zoom: Float
        ) {
            // The state callback runs before the camera call. With a null camera, only the UI
            // value changes.
            onZoomChange(zoom)
            // The future returned by setLinearZoom is not observed, so a rejected zoom leaves the
            // slider state at the new value.
            camera?.cameraControl?.setLinearZoom(zoom)
        }

        /** Closes the activity. */
        fun closeActivity(activity: CameraActivity) {
            activity.finish()
        }

        /** Forwards the photo capture request to CameraActivity. */
        fun takePhoto(
            activity: CameraActivity,
            context: Context,
            imageCapture: ImageCapture
        ) {
            activity.takePhoto(context, imageCapture)
        }

        /**
         * Starts or stops the video recording session and updates all related state callbacks.
         *
         * When recording starts, the underlying [Recording] object and recording flag are updated
         * so that external code can stop the recording or update UI elements accordingly.
         */
        fun toggleRecording(
            isRecording: Boolean,
            recording: Recording?,
            onRecordingActiveChange: (Boolean) -> Unit,
            onVideoFlagChange: (Boolean) -> Unit,
            onTimeChange: (Long) -> Unit,
            onRecordingChange: (Recording?) -> Unit,
            videoCapture: VideoCapture<Recorder>,
            context: Context,
            activity: CameraActivity
        ) {
            // The branch follows the caller's flag, not whether recording is null. If isRecording
            // is true but recording is null, the stop call is skipped but all three state
            // callbacks still fire.
            if (isRecording) {
                recording?.stop()
                onRecordingActiveChange(false)
                onVideoFlagChange(false)
                // The elapsed time is reset only on stop. On start it is left at whatever the
                // caller holds.
                onTimeChange(0L)
            } else {
                // asPersistentRecording keeps recording if the VideoCapture use case is unbound,
                // for example during a camera rebind. The main executor delivers events on the
                // main thread, so handleRecordEvent can touch the activity directly.
                // withAudioEnabled needs the RECORD_AUDIO permission; otherwise CameraX throws a
                // SecurityException.
                val newRecording = videoCapture.output
                    .prepareRecording(context, CameraActivity.recordingOutputOptions(activity))
                    .withAudioEnabled()
                    .asPersistentRecording()
                    .start(ContextCompat.getMainExecutor(context)) { event ->
                        handleRecordEvent(activity, event)
                    }

                // The new Recording is handed out before the flags flip, so the next press, which
                // takes the stop branch, has a handle to stop.
                onRecordingChange(newRecording)
                onRecordingActiveChange(true)
                onVideoFlagChange(true)
            }
        }

        /**
         * Called when a video recording event occurs.
         *
         * On [VideoRecordEvent.Finalize] the activity is notified and then closed.
         */
        fun handleRecordEvent(
            activity: CameraActivity,
            event: VideoRecordEvent
        ) {
            // Only Finalize is acted on; Start, Status, Pause and Resume events are ignored.
            // CameraX also sends Finalize when a recording ends with an error, so the activity is
            // notified and closed in that case too.
            if (event is VideoRecordEvent.Finalize) {
                CameraActivity.onRecordingFinalized(activity)
                // Finishing comes after the notification, so onRecordingFinalized runs while the
                // activity is still alive.
                activity.finish()
            }
        }

        /**
         * Resets the zoom to zero and then invokes the reset and done callbacks.
         */
        fun runResetActions(
            onZoomChange: (Float) -> Unit,
            onReset: () -> Unit,
            onDone: () -> Unit
        ) {
            // The zero goes only to the state callback and not to cameraControl. The camera's zoom
            // changes only if the caller applies it.
            onZoomChange(0f)
            onReset()
            onDone()
        }

        /**
         * Draws the zoom slider track as two white horizontal lines along the vertical center,
         * leaving a 25dp gap around the current thumb position.
         */
        fun DrawScope.drawZoomMarker(zoom: Float) {
            val paintWidth = 1.dp.toPx()
            // The gap centre is the zoom fraction of the canvas width. For example, zoom 0.4 on a
            // 300px canvas gives 120px.
            val centerX = size.width * zoom
            // At density 3, 25dp is 75px, so in that example the gap runs from 82.5px to 157.5px.
            val coneWidth = 25.dp.toPx()

            // Clamping keeps both lines inside the canvas. At zoom 0, left is 0, so the first line
            // has zero length and only the right line, starting at 37.5px, shows.
            val left = max(0f, centerX - coneWidth / 2)
            val right = min(size.width, centerX + coneWidth / 2)
            val y = center.y

            // This line runs from the left edge to the start of the gap.
            drawLine(
                color = Color.White,
                start = Offset(0f, y),
                end = Offset(left, y),
                strokeWidth = paintWidth,
                cap = StrokeCap.Butt
            )

            // This line runs from the end of the gap to the right edge. At zoom 1, right equals
            // the width, so this line has zero length.
            drawLine(
                color = Color.White,
                start = Offset(right, y),
                end = Offset(size.width, y),
                strokeWidth = paintWidth,
                cap = StrokeCap.Butt
            )
        }
    }
}
