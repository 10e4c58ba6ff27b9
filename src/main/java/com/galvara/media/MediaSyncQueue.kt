package com.galvara.media

import java.util.concurrent.ConcurrentHashMap

/** The upload of each medium, by its remote url: the last progress reported and how it ended (null while it runs). */
class MediaSyncQueue {
    enum class End { UPLOADED, SKIPPED, FAILED }

    data class Entry(val progress: Float = 0F, val end: End? = null, val remoteId: String? = null, val thumbnailUrl: String? = null)

    private val entries = ConcurrentHashMap<String, Entry>()

    fun get(remoteUrl: String): Entry? = entries[remoteUrl]

    fun setProgress(remoteUrl: String, progress: Float) {
        entries[remoteUrl] = Entry(progress)
    }

    fun setUploaded(remoteUrl: String, remoteId: String?, thumbnailUrl: String?) =
        end(remoteUrl) { it.copy(end = End.UPLOADED, remoteId = remoteId, thumbnailUrl = thumbnailUrl) }

    fun setSkipped(remoteUrl: String) = end(remoteUrl) { it.copy(end = End.SKIPPED) }

    fun setFailed(remoteUrl: String) = end(remoteUrl) { it.copy(end = End.FAILED) }

    private fun end(remoteUrl: String, change: (Entry) -> Entry) {
        entries.compute(remoteUrl) { _, entry -> change(entry ?: Entry()) }
    }
}
