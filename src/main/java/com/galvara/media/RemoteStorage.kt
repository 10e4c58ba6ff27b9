package com.galvara.media

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Stores media at remote urls over HTTP: a PUT of the stream that asks the storage to keep an object it
 * already holds (If-None-Match: *).
 */
class RemoteStorage {
    sealed class UploadResult {
        object Success : UploadResult()
        class Failure(val cause: Exception) : UploadResult()
        /** The storage already holds the object at that url. */
        object Skipped : UploadResult()
    }

    /** Sends the stream to remoteUrl, calling progressCallback(bytes sent, share sent) as bytes go out. */
    suspend fun upload(
        inputStream: InputStream,
        remoteUrl: String,
        progressCallback: (read: Int, progress: Float) -> Unit,
    ): UploadResult = withContext(Dispatchers.IO) {
        try {
            inputStream.use { input ->
                val total = input.available().toLong()
                val connection = URL(remoteUrl).openConnection() as HttpURLConnection
                try {
                    connection.requestMethod = "PUT"
                    connection.doOutput = true
                    connection.setRequestProperty("If-None-Match", "*")
                    connection.setChunkedStreamingMode(BUFFER_SIZE)
                    connection.outputStream.use { output ->
                        val buffer = ByteArray(BUFFER_SIZE)
                        var sent = 0L
                        while (true) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            sent += read
                            progressCallback(read, if (total > 0) sent.toFloat() / total else 0F)
                        }
                    }
                    when (val code = connection.responseCode) {
                        in 200..299 -> UploadResult.Success
                        HttpURLConnection.HTTP_PRECON_FAILED -> UploadResult.Skipped
                        else -> UploadResult.Failure(IOException("HTTP $code from $remoteUrl"))
                    }
                } finally {
                    connection.disconnect()
                }
            }
        } catch (e: IOException) {
            UploadResult.Failure(e)
        }
    }

    private companion object {
        const val BUFFER_SIZE = 8192
    }
}
