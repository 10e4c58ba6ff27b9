package com.galvara.camera

import android.content.Intent

/** What the camera screen is opened for: a photo when the starting intent's [PHOTO_MODE] extra is true, else a video. */
class CameraState(intent: Intent) {
    val isPhotoMode = intent.getBooleanExtra(PHOTO_MODE, false)

    companion object {
        const val PHOTO_MODE = "com.galvara.camera.PHOTO_MODE"
    }
}
