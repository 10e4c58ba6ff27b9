/*
 * Robolectric and Compose tests of CameraActivity against a fake back camera and an AVC encoder
 * registered through shadows. Each test starts the activity, with or without permissions and in
 * photo or video mode, and waits for CameraX to bind its three use cases. It then drives the
 * Compose UI and checks CameraX state or the activity's result. CameraX completes work on other
 * threads and posts back to the main looper, which Robolectric does not run by itself, so
 * idleUntil polls and idles it. The process-wide camera provider is shut down after every test by
 * the rule chain.
 */
package com.galvara.android.wizard

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.os.Looper
import android.util.Size
import android.view.Surface
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.core.imagecapture.TakePictureManager
import androidx.camera.lifecycle.LifecycleCamera
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.VideoCapture
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ApplicationProvider
import com.galvara.camera.CameraState
import com.google.common.util.concurrent.ListenableFuture
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runners.model.Statement
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.SensorBuilder
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.StreamConfigurationMapBuilder

@RunWith(RobolectricTestRunner::class)
class CameraActivityTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * The order matters: the request check compares arrays element by element.
     */
    private val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    /**
     * The empty rule launches no activity; it finds the composition of whatever activity the test
     * starts.
     */
    private val rule = createEmptyComposeRule()

    /**
     * Shuts CameraX down and runs what is left on the main looper once the compose rule is done: Robolectric drops
     * that queue, and a post of Compose's per-JVM UI dispatcher lost there stalls snapshot updates in later tests.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule { base, _ ->
        object : Statement() {
            // The cleanup is in finally, so it runs even when a test fails. As the outer rule, it
            // runs after the compose rule has ended.
            override fun evaluate() = try { base.evaluate() } finally {
                await(ProcessCameraProvider.getInstance(app)).shutdownAsync().let { f -> idleUntil("shutdown") { f.isDone } }
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
    }.around(rule)

    private fun idleUntil(what: String, ms: Long = 5000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        // Each pass runs the posted main-looper work, then sleeps 5 ms of real time for CameraX's
        // own threads.
        while (!done() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5) }
        // The condition is checked once more after the loop; if it is still false, check throws
        // IllegalStateException with the message.
        check(done()) { "$what not after $ms ms" }
    }

    /**
     * Once isDone is true, get() does not block; a failed future throws ExecutionException here.
     */
    private fun <T : Any> await(f: ListenableFuture<T>): T { idleUntil("future") { f.isDone }; return f.get() }

    /** A back camera and an AVC encoder, as a device would have them (no frames come). */
    private fun registerCamera() {
        val fmt = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080)
        // This is a single encoder capability: H.264 High profile, level 5.1, taking input from a
        // surface.
        val caps = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(fmt).setIsEncoder(true)
            .setProfileLevels(arrayOf(MediaCodecInfo.CodecProfileLevel().apply { profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh; level = MediaCodecInfo.CodecProfileLevel.AVCLevel51 }))
            .setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)).build()
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.avc.encoder").setIsEncoder(true).setCapabilities(caps).build())
        val chars = ShadowCameraCharacteristics.newCameraCharacteristics()
        // The characteristics object has no public setters, so the values are set through its
        // shadow.
        Shadow.extract<ShadowCameraCharacteristics>(chars).apply {
            set(CameraCharacteristics.LENS_FACING, CameraMetadata.LENS_FACING_BACK)
            set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
            set(CameraCharacteristics.SENSOR_INFO_TIMESTAMP_SOURCE, CameraMetadata.SENSOR_INFO_TIMESTAMP_SOURCE_REALTIME)
            set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 4f)
            set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_FULL)
            set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, intArrayOf(CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE))
            set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder().apply {
                // Each of the three formats gets the same five sizes, from 1920x1080 down to
                // 176x144, 15 entries in all.
                for (f in intArrayOf(0x21, 0x22, 0x23)) for (sz in listOf(Size(1920, 1080), Size(1280, 720), Size(640, 480), Size(320, 240), Size(176, 144))) addOutputSize(f, sz)
            }.build())
        }
        // CameraX finds cameras through CameraManager, so the camera is registered under id 0 with
        // these characteristics.
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", chars)
    }

    private fun start(granted: Boolean = true, photo: Boolean = false): Activity {
        // The camera must exist before the activity starts, or CameraX would find none when it
        // binds.
        registerCamera()
        // Permissions granted before start let the activity go straight to the camera and skip the
        // prompt.
        if (granted) shadowOf(app).grantPermissions(*permissions)
        val intent = Intent(app, CameraActivity::class.java).putExtra(CameraState.PHOTO_MODE, photo)
        return Robolectric.buildActivity(CameraActivity::class.java, intent).setup().get()
    }

    /** The activity's camera: binding no further use case hands back the one already bound to the activity. */
    private fun boundCamera(activity: Activity): LifecycleCamera {
        val provider = await(ProcessCameraProvider.getInstance(app))
        // The cast is needed because bindToLifecycle takes a LifecycleOwner. The lambda binds
        // again on each poll, so it always reads the current use cases.
        val camera = { provider.bindToLifecycle(activity as CameraActivity, CameraSelector.DEFAULT_BACK_CAMERA) as LifecycleCamera }
        // Three means Preview, ImageCapture and VideoCapture, which are bound after start, not
        // during it.
        idleUntil("camera bound") { camera().useCases.size == 3 }
        return camera()
    }

    @Test fun withoutPermissionsThePromptAsksForBothThenTheCameraShows() {
        val activity = start(granted = false)
        rule.onNodeWithText("Allow camera and microphone to record your moments").assertExists()
        rule.onNodeWithContentDescription("Back").assertDoesNotExist()
        // The click should request both permissions together, which the shadow records as the last
        // request.
        rule.onNodeWithText("Allow").performClick()
        val request = shadowOf(activity).lastRequestedPermission
        assertTrue(request.requestedPermissions.contentEquals(permissions))
        // A permission result alone does not change what checkSelfPermission answers under
        // Robolectric; the shadow grant does.
        shadowOf(app).grantPermissions(*permissions)
        // Both 0 entries are PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(request.requestCode, permissions, intArrayOf(0, 0))
        rule.onNodeWithContentDescription("Back").assertExists()
        assertEquals(3, boundCamera(activity).useCases.size)
    }

    @Test fun bindsPreviewImageAndVideoCaptureToTheCamera() {
        val activity = start()
        val provider = await(ProcessCameraProvider.getInstance(app))
        val useCases = boundCamera(activity).useCases
        // The list is compared in order, so the use cases must be bound as preview, image, then
        // video.
        assertEquals(listOf(Preview::class.java, ImageCapture::class.java, VideoCapture::class.java), useCases.map { it.javaClass })
        assertTrue(useCases.all { provider.isBound(it) })
    }

    @Test fun zoomSliderSetsLinearZoomAndDoneResetsIt() {
        val zoom = boundCamera(start()).cameraInfo.zoomState
        // onNode fails unless exactly one node offers SetProgress, so this finds the zoom slider.
        val slider = rule.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
        // Setting progress to 0.5 should set the camera's linear zoom to 0.5, within the 0.01
        // tolerance below.
        slider.performSemanticsAction(SemanticsActions.SetProgress) { it(0.5f) }
        rule.waitForIdle()
        assertEquals(0.5f, zoom.value!!.linearZoom, 0.01f)
        rule.onNodeWithContentDescription("Done").performClick()
        rule.waitForIdle()
        assertEquals(0f, zoom.value!!.linearZoom, 0.01f)
        // Done sets the slider back to 0 in its 0..1 range as well as the camera zoom.
        slider.assert(SemanticsMatcher.expectValue(SemanticsProperties.ProgressBarRangeInfo, ProgressBarRangeInfo(0f, 0f..1f)))
    }

    @Test fun recordStartsTheTimerAndStopFinalizesAndCloses() {
        val activity = start()
        boundCamera(activity)
        // With auto-advance off, the Compose clock moves only through advanceTimeBy, so the timer
        // text is fixed.
        rule.mainClock.autoAdvance = false
        rule.onNodeWithText("00:00").assertExists()
        rule.onNodeWithContentDescription("Take photo").assertDoesNotExist()
        rule.onNodeWithContentDescription("Button icon").performClick()
        // At 2100 ms the timer shows whole seconds, so it reads 00:02.
        rule.mainClock.advanceTimeBy(2100)
        rule.onNodeWithText("00:02").assertExists()
        rule.onNodeWithContentDescription("Button icon").performClick()
        // Stopping resets the timer to 00:00.
        rule.mainClock.advanceTimeBy(100)
        rule.onNodeWithText("00:00").assertExists()
        // Finalizing runs on CameraX's threads, so the test waits in real time for the activity to
        // finish.
        idleUntil("Finalize") { activity.isFinishing }
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test fun photoModeShowsTheCaptureButtonWhichTakesAPicture() {
        // single() throws unless exactly one ImageCapture is bound.
        val imageCapture = boundCamera(start(photo = true)).useCases.filterIsInstance<ImageCapture>().single()
        // no frames come, so the capture stays in flight in ImageCapture's (package-private) request manager
        val requests = ImageCapture::class.java.getDeclaredMethod("getTakePictureManager").apply { isAccessible = true }
            .invoke(imageCapture) as TakePictureManager
        rule.onNodeWithText("00:00").assertDoesNotExist()
        assertFalse(requests.hasCapturingRequest())
        // The click must leave one request in flight; with no frames, it never completes.
        rule.onNodeWithContentDescription("Take photo").performClick()
        assertTrue(requests.hasCapturingRequest())
    }

    @Test fun backCloses() {
        val activity = start()
        // Back works as soon as the activity starts; the camera does not need to be bound first.
        rule.onNodeWithContentDescription("Back").performClick()
        assertTrue(activity.isFinishing)
    }

    @Test fun orientationTrackerSetsBothCapturesTargetRotation() {
        val accelerometer = SensorBuilder.newBuilder().setType(Sensor.TYPE_ACCELEROMETER).build()
        val sensors = shadowOf(app.getSystemService(SensorManager::class.java))
        // The sensor is added before the activity starts so that the orientation listener can find
        // it.
        sensors.addSensor(accelerometer)
        val useCases = boundCamera(start()).useCases
        // The lambda reads both target rotations again each time it is called.
        val rotations = { listOf(useCases.filterIsInstance<ImageCapture>().single().targetRotation, useCases.filterIsInstance<VideoCapture<*>>().single().targetRotation) }
        // Before any sensor event, both captures keep ROTATION_0.
        assertEquals(listOf(Surface.ROTATION_0, Surface.ROTATION_0), rotations())
        // gravity along -x: the device is turned 90 degrees
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(-9.8f, 0f, 0f)).build())
        // Both captures must follow the same event, so image and video rotations stay equal.
        assertEquals(listOf(Surface.ROTATION_270, Surface.ROTATION_270), rotations())
        // lying flat: the orientation is unknown and the last rotation stays
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(0f, 0f, -9.8f)).build())
        assertEquals(listOf(Surface.ROTATION_270, Surface.ROTATION_270), rotations())
    }
}
