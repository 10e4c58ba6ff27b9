package com.galvara.work

import androidx.work.ListenableWorker

/** The input data keys of the SDK's workers and their readers. */
object WorkerInputs {
    const val FILE_URI = "fileUri"
    const val REMOTE_URL = "remoteUrl"
    const val MEDIA_NAME = "mediaName"

    fun fileUri(worker: ListenableWorker): String? = worker.inputData.getString(FILE_URI)

    fun remoteUrl(worker: ListenableWorker): String = worker.inputData.getString(REMOTE_URL).orEmpty()

    fun mediaName(worker: ListenableWorker): String? = worker.inputData.getString(MEDIA_NAME)
}
