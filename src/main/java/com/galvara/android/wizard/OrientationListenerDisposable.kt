/*
 * Serves as the pause-or-dispose result of a resume/pause lifecycle effect, disabling the
 * OrientationTracker so it stops receiving orientation callbacks.
 */
package com.galvara.android.wizard

import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

class OrientationListenerDisposable(
    private val androidLifecycleOwner: LifecycleResumePauseEffectScope,
    private val orientationListener: OrientationTracker
) : LifecyclePauseOrDisposeEffectResult {
    override fun runPauseOrOnDisposeEffect() {
        orientationListener.disable()
    }
}
