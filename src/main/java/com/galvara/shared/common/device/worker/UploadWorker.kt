/*
 * Uploads one file to remote storage as a WorkManager coroutine job and records the outcome in the
 * media sync queue, keyed by the worker's remote URL input. doWork opens the input URI as a stream
 * and hands it to RemoteStorage.upload, with onUploadProgress as the progress callback. It then
 * maps Success to setUploaded, Failure to setFailed and Skipped to setSkipped, and returns a
 * successful Result for Skipped too. Progress writes are throttled through fields that the
 * callback reads and updates, and the finished flag stops them once the upload call returns.
 */
package com.galvara.shared.common.device.worker

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.util.Log

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.galvara.files.MediaFileSource
import com.galvara.media.MediaSyncQueue
import com.galvara.media.RemoteStorage
import com.galvara.work.WorkerInputs

import java.io.InputStream
import java.nio.file.Paths
import kotlin.io.path.inputStream

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

class UploadWorker(
    appContext: Context,
    workerParams: WorkerParameters,
    private val remoteStorage: RemoteStorage,
    private val mediaSyncQueue: MediaSyncQueue,
    private val mediaFileSource: MediaFileSource,
) : CoroutineWorker(appContext, workerParams) {
    /**
     * These fields hold the second and the progress fraction of the last report. Because both
     * start at zero, the first callback passes the time check and only needs progress above 0.05.
     */
    private var lastReportSeconds = 0L
    private var lastProgress = 0F
    /**
     * Set as soon as upload returns, so any later progress callback is dropped and cannot
     * overwrite the final status written by the mark functions.
     */
    private var finished: Boolean = false
    private val minIntervalSeconds = 1
    private val minProgressStep = 0.05F

    override suspend fun doWork(): Result {
        return try {
            val uri = Uri.parse(WorkerInputs.fileUri(this))
            val inputStream = openInputStream(uri)
            if (inputStream == null) {
                // if input stream is not present nothing will work
                return Result.failure().also {
                    Log.d("upload-worker", "🟥 no file inputStream")
                }
            }
            val remoteUrl = WorkerInputs.remoteUrl(this)
            val uploadResult = uploadFile(
                remoteUrl = remoteUrl,
                inputStream = inputStream,
                progressCallback = ::onUploadProgress,
            )

            finished = true

            when (uploadResult) {
                // SUCCESS
                RemoteStorage.UploadResult.Success -> {
                    Log.d("upload-worker", "✅ ${WorkerInputs.mediaName(this)} ${WorkerInputs.remoteUrl(this)} upload completed")
                    markUploaded(remoteUrl)
                    Result.success()
                }

                is RemoteStorage.UploadResult.Failure -> {
                    Log.d("upload-worker", "🟥 ${WorkerInputs.mediaName(this)} ${WorkerInputs.remoteUrl(this)} upload failed")
                    markFailed()
                    Result.failure()
                }

                // SKIPPED
                RemoteStorage.UploadResult.Skipped -> {
                    markSkipped()
                    Result.success()
                }
            }
        } catch (e: Throwable) {
            // If the coroutine was cancelled, ensureActive throws CancellationException here, so a
            // stopped worker skips logging and is not marked failed. Any other error is recorded
            // as failed and rethrown to WorkManager.
            currentCoroutineContext().ensureActive()
            Log.d("upload-worker", "🟥 $e unhandled worker fail")
            markFailed()
            throw e
        }
    }

    private fun markUploaded(remoteUrl: String) {
        mediaSyncQueue.setUploaded(WorkerInputs.remoteUrl(this), null, null)
    }

    private fun markSkipped() {
        mediaSyncQueue.setSkipped(WorkerInputs.remoteUrl(this))
    }

    private fun markFailed() {
        mediaSyncQueue.setFailed(WorkerInputs.remoteUrl(this))
    }


    private suspend fun uploadFile(
        remoteUrl: String,
        inputStream: InputStream,
        progressCallback: (read: Int, progress: Float) -> Unit,
    ): RemoteStorage.UploadResult {
        Log.d("upload-worker", "▶️ ${WorkerInputs.mediaName(this)} ${WorkerInputs.remoteUrl(this)} upload started")
        return remoteStorage.upload(
            inputStream = inputStream,
            remoteUrl = remoteUrl,
            progressCallback = progressCallback,
        )
    }

    private fun onUploadProgress(read: Int, progress: Float) {
        if (finished) return
        val tsSeconds = System.currentTimeMillis() / 1_000
        // Both limits are strict. Take lastReportSeconds 100 and lastProgress 0.10: a call at
        // second 101 with 0.30 is dropped because 1 is not above 1. A call at second 102 with 0.14
        // is dropped because the step is only 0.04. A call at second 102 with 0.16 is reported and
        // becomes the new baseline.
        if (tsSeconds - lastReportSeconds > minIntervalSeconds && progress - lastProgress > minProgressStep) {
            lastReportSeconds = tsSeconds
            lastProgress = progress
            reportProgress(progress)
        }
    }

    private fun reportProgress(progress: Float) {
        // A full 1.0 is never stored as progress; the entry's final state comes from the mark call
        // made after upload returns.
        if (progress == 1.0F) return
        mediaSyncQueue.setProgress(WorkerInputs.remoteUrl(this), progress)
    }

    /**
     * Content URIs are opened through the app's ContentResolver and file URIs through their path,
     * while any other scheme yields null. runCatching also turns any exception thrown while
     * opening into null, so doWork answers every one of these cases with Result.failure().
     */
    private fun openInputStream(uri: Uri): InputStream? {
        return runCatching {
            when (uri.scheme) {
                ContentResolver.SCHEME_CONTENT -> applicationContext.contentResolver.openInputStream(uri).also {
                    if (it == null) {
                        Log.d("upload-worker", "🟥 cannot open input stream")
                    }
                }
                ContentResolver.SCHEME_FILE -> {
                    Paths.get(uri.path!!).inputStream().also {
                        if (it == null) {
                            Log.d("upload-worker", "🟥 cannot open input stream")
                        }
                    }
                }
                else -> {
                    Log.d("upload-worker", "🟥 unknown scheme")
                    null
                }
            }
        }.getOrNull()
    }
}
