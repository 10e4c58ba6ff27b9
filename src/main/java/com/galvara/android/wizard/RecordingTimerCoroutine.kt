package com.galvara.android.wizard

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** Adds one second to the recording time each second while the timer runs. */
internal class RecordingTimerCoroutine(
    private val timerRunning: MutableState<Boolean>,
    private val recordingTime: MutableState<Long>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        // The flag is checked before each wait. If it clears mid-delay, one more second is still
        // added.
        while (CameraActivity.isTimerRunning(this.timerRunning)) {
            delay(1000)
            // Counts whole seconds: three passes raise recordingTime by 3.
            CameraActivity.setRecordingTime(this.recordingTime, CameraActivity.getRecordingTime(this.recordingTime) + 1)
        }
    }
}
