package com.galvara.shared.common.device.worker

import android.content.Context
import android.net.Uri
import android.os.Looper
import androidx.core.content.FileProvider
import androidx.test.core.app.ApplicationProvider
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.workDataOf
import com.galvara.android.app.GetMomentsSdk
import com.galvara.media.MediaSyncQueue
import com.galvara.media.MediaSyncQueue.End
import com.galvara.stubs.StorageServer
import com.galvara.work.WorkerInputs
import java.io.File
import kotlin.random.Random
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Uploads go through the app's own start: CoreApp -> initSdk -> SdkSetup.start -> Koin's worker factory -> WorkManager. */
@RunWith(RobolectricTestRunner::class)
class UploadWorkerTest {
    private val app = ApplicationProvider.getApplicationContext<Context>()
    private val storage = File(app.cacheDir, "storage") // the server's folder
    private val server = StorageServer(storage, quota = 1L shl 20).start()

    @After
    fun tearDown() {
        server.stop()
        freshProcess()
    }

    private fun url(name: String) = "http://127.0.0.1:${server.port}/media/$name"

    /** Runs an UploadWorker through WorkManager; gives its end state and what the queue holds for the url. */
    private fun upload(fileUri: String, name: String): Pair<WorkInfo.State, MediaSyncQueue.Entry?> {
        val request = OneTimeWorkRequestBuilder<UploadWorker>().setInputData(workDataOf(
            WorkerInputs.FILE_URI to fileUri, WorkerInputs.REMOTE_URL to url(name), WorkerInputs.MEDIA_NAME to name,
        )).build()
        val workManager = WorkManager.getInstance(app)
        workManager.enqueue(request)
        var info = workManager.getWorkInfoById(request.id).get()!!
        for (i in 0 until 1000) { // the worker runs on other threads; WorkManager starts it on the main looper
            if (info.state.isFinished) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
            info = workManager.getWorkInfoById(request.id).get()!!
        }
        return info.state to GlobalContext.get().get<MediaSyncQueue>().get(url(name))
    }

    private fun file(dir: File, size: Int) = File(dir, "clip.mp4").apply { writeBytes(Random.nextBytes(size)) }

    @Test
    fun fileUploadReachesStorageByteForByte() {
        val clip = file(app.cacheDir, 40 * 8192)
        val (state, entry) = upload(Uri.fromFile(clip).toString(), "a.mp4")
        assertEquals(WorkInfo.State.SUCCEEDED, state)
        assertArrayEquals(clip.readBytes(), File(storage, "media/a.mp4").readBytes())
        // read 8 KiB at a time: 2/40 = 0.05 is no gain above 0.05, 3/40 is; the later reads follow it
        // within a second, too soon to be written
        assertEquals(MediaSyncQueue.Entry(3 / 40F, End.UPLOADED), entry)
    }

    @Test
    fun contentUploadThroughSdkFileProvider() {
        val clip = file(app.filesDir, 5000)
        val uri = FileProvider.getUriForFile(app, GetMomentsSdk.fileProviderAuthority, clip)
        val (state, entry) = upload(uri.toString(), "b.mp4")
        assertEquals(WorkInfo.State.SUCCEEDED, state)
        assertArrayEquals(clip.readBytes(), File(storage, "media/b.mp4").readBytes())
        // all of it went in one read: a progress of 1.0 is never written
        assertEquals(MediaSyncQueue.Entry(0F, End.UPLOADED), entry)
    }

    @Test
    fun missingFileFails() {
        val (state, _) = upload(Uri.fromFile(File(app.cacheDir, "gone.mp4")).toString(), "c.mp4")
        assertEquals(WorkInfo.State.FAILED, state)
        assertFalse(File(storage, "media/c.mp4").exists())
    }

    @Test
    fun serverErrorMarksFailed() {
        val clip = file(app.cacheDir, (1 shl 20) + 1) // over the server's quota: 413
        val (state, entry) = upload(Uri.fromFile(clip).toString(), "d.mp4")
        assertEquals(WorkInfo.State.FAILED, state)
        assertEquals(End.FAILED, entry!!.end)
        assertFalse(File(storage, "media/d.mp4").exists())
    }

    @Test
    fun objectAlreadyStoredIsSkipped() {
        val stored = File(storage, "media/e.mp4").apply { parentFile!!.mkdirs(); writeText("kept") }
        val (state, entry) = upload(Uri.fromFile(file(app.cacheDir, 100)).toString(), "e.mp4")
        assertEquals(WorkInfo.State.SUCCEEDED, state)
        assertEquals(End.SKIPPED, entry!!.end)
        assertEquals("kept", stored.readText())
    }

    companion object {
        /** Koin and WorkManager live in statics that outlast a test: drop them so each app start makes its own. */
        @BeforeClass
        @JvmStatic
        fun freshProcess() {
            stopKoin()
            WorkManagerImpl.setDelegate(null)
            WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        }
    }
}
