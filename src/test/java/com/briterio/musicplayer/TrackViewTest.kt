/*
 * Robolectric tests of TrackView: binding a MusicTrack fills the artist and title texts, and the
 * image goes through Picasso from a progress drawable to a bitmap. Selection recolours both texts,
 * and setData restores the unselected colours. awaitBitmap moves the fake clock and waits real
 * time so that Picasso's worker threads can finish.
 */
package com.briterio.musicplayer

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.briterio.base.model.model.MusicTrack
import com.briterio.musicplayer.view.radio.TrackView
import com.squareup.picasso.Picasso
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TrackViewTest {
    init {
        // This creates the provider and calls its onCreate, which gives Picasso the context that
        // Picasso.get() needs.
        Robolectric.setupContentProvider(PicassoProvider::class.java) // as Android does at start
        // Robolectric ends the previous test's loader thread: drop the singleton that holds it
        Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
    }
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * The parent is null, so the layout's root must itself be a TrackView, or the cast throws.
     */
    private val view = activity.layoutInflater.inflate(R.layout.musicplayer_view_track, null) as TrackView
    private val image = view.findViewById<ImageView>(R.id.img_track)
    private val artist = view.findViewById<TextView>(R.id.txt_artist)
    private val title = view.findViewById<TextView>(R.id.txt_track)

    /** Waits for Picasso's background load to reach the view; the clock moves so that its batching delay passes. */
    private fun awaitBitmap() {
        // Each round runs 50 ms of fake time and 10 ms of real sleep, for 500 rounds (about 5 s
        // real). If no bitmap comes, it returns quietly and the caller's assertion fails.
        for (i in 0 until 500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (image.drawable is BitmapDrawable) return
            // Idling the looper does not run Picasso's own threads, so some real time is needed
            // for the decode.
            Thread.sleep(10)
        }
    }

    @Test fun bindsTrackWithoutImage() {
        // With no image url, the view still ends on a bitmap drawable.
        view.bind(MusicTrack(null, "The Artist", "The Title"))
        assertEquals("The Artist", artist.text)
        assertEquals("The Title", title.text)
        awaitBitmap()
        assertTrue(image.drawable is BitmapDrawable)
    }

    @Test fun imageUrlShowsProgressThenFallbackOnError() {
        // This url cannot be loaded, so the view must go from the progress drawable to a bitmap
        // fallback.
        view.setData(MusicTrack("http://127.0.0.1:9/missing.png", "A", "T"))
        // The progress drawable is set at once inside setData, before any looper time passes.
        assertTrue(image.drawable is CircularProgressDrawable)
        awaitBitmap()
        assertTrue(image.drawable is BitmapDrawable)
    }

    @Test fun selectedColourAndBack() {
        // 0xFF79B800 is too large for an Int literal, so Kotlin reads it as a Long; toInt gives
        // the negative ARGB int that currentTextColor returns.
        val selected = 0xFF79B800.toInt()
        view.isSelected = true
        assertEquals(selected, artist.currentTextColor)
        assertEquals(selected, title.currentTextColor)
        // Binding a new track brings back the unselected colours, so a recycled view does not keep
        // the selected look.
        view.setData(MusicTrack(null, "A", "T"))
        assertEquals(0xFF666666.toInt(), artist.currentTextColor)
        assertEquals(0xFF000000.toInt(), title.currentTextColor)
    }
}
