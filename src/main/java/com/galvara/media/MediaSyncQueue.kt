package com.galvara.media

import java.util.concurrent.ConcurrentHashMap

/** The upload state of each medium, by its remote url: its progress and how its upload ended. */
class MediaSyncQueue {
    enum class Status { UPLOADING, UPLOADED, SKIPPED, FAILED }

    class Entry(val status: Status, val progress: Float = 0F, val remoteId: String? = null, val thumbnailUrl: String? = null)

    private val entries = ConcurrentHashMap<String, Entry>()

    fun get(remoteUrl: String): Entry? = entries[remoteUrl]

    fun setProgress(remoteUrl: String, progress: Float) {
        entries[remoteUrl] = Entry(Status.UPLOADING, progress)
    }

    fun setUploaded(remoteUrl: String, remoteId: String?, thumbnailUrl: String?) {
        entries[remoteUrl] = Entry(Status.UPLOADED, 1F, remoteId, thumbnailUrl)
    }

    fun setSkipped(remoteUrl: String) {
        entries[remoteUrl] = Entry(Status.SKIPPED)
    }

    fun setFailed(remoteUrl: String) {
        entries[remoteUrl] = Entry(Status.FAILED)
    }
}
