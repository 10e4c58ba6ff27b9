/*
 * Drives a CalendarLineupView inside a Robolectric activity with made-up lineups. It checks that a
 * new list keeps the row nearest in time to the old top row, that the scroll position survives
 * saved state, that smooth scrolls snap to the top, how the bottom padding follows insets, and the
 * uri a row click opens.
 */
package com.briterio.calendar

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import co.novemberfive.android.application.util.ScreenUtils
import com.briterio.calendar.view.CalendarLineupView
import com.briterio.performers.model.database.entity.Performance
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Instant
import java.time.temporal.ChronoUnit

@RunWith(RobolectricTestRunner::class)
class CalendarLineupViewTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val view = CalendarLineupView(activity).also { activity.setContentView(it) }
    /**
     * Noon UTC; row i starts offset + i * minutes after it.
     */
    private val base = Instant.parse("2024-08-07T12:00:00Z")

    /** One performance every `minutes`, ids from `firstId`. */
    private fun lineup(count: Int, minutes: Long, offset: Long = 0, firstId: Int = 1) = (0 until count).map { i ->
        Performance().apply {
            id = firstId + i; artist_id = "a$i"; name = "Act $i"
            start_time = base.plus(offset + i * minutes, ChronoUnit.MINUTES).toString()
        }
    }

    /**
     * Idles three times so that work posted while idling, such as layout after a data change, also
     * runs.
     */
    private fun settle() = repeat(3) { shadowOf(Looper.getMainLooper()).idle() }

    private val firstVisible get() = (view.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

    @Test fun newListKeepsTheClosestInTimeOnTop() {
        view.setCollection(lineup(40, 60), null)
        settle()
        assertEquals("Act 0", view.getChildAt(0).findViewById<TextView>(R.id.txt_name).text)
        (view.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(10, 0)
        settle()
        assertEquals(10, firstVisible) // 22:00
        view.setCollection(lineup(80, 30, offset = 20, firstId = 100), null) // 12:20, 12:50, ...
        settle()
        // Row 19 is 12:20 plus 19 × 30 minutes = 21:50, 10 minutes early; row 20 at 22:20 is 20
        // minutes late.
        assertEquals(19, firstVisible) // 21:50 is the closest to 22:00
        // targetTimestamp is expected to be the chosen row's start time, not the old 22:00.
        assertEquals(view.collection!![19].startMillis, view.targetTimestamp)
    }

    @Test fun savesAndRestoresTheFirstVisiblePosition() {
        view.setCollection(lineup(40, 60), null)
        settle()
        (view.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(7, 0)
        settle()
        val state = android.util.SparseArray<android.os.Parcelable>()
        // Saved state is keyed by view id, so the saved view and the restored view share id 1.
        view.id = 1
        view.saveHierarchyState(state)
        val restored = CalendarLineupView(activity).also { it.id = 1; activity.setContentView(it) }
        // The collection is set before restoreHierarchyState is called.
        restored.setCollection(lineup(40, 60), null)
        restored.restoreHierarchyState(state)
        settle()
        assertEquals(7, (restored.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
    }

    @Test fun smoothScrollSnapsToStart() {
        view.setCollection(lineup(40, 60), null)
        settle()
        view.smoothScrollToPosition(12)
        // Moves the looper clock forward two seconds so the smooth scroll can finish.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        assertEquals(12, firstVisible)
        // A top of 0 means row 12 sits at the list's top edge, not just somewhere on screen.
        assertEquals(0, view.layoutManager!!.findViewByPosition(12)!!.top)
    }

    @Test fun bottomPaddingFromInsets() {
        view.setCollection(lineup(40, 60), null)
        settle()
        // With no insets, the bottom padding is expected to be the view height minus half the
        // screen width minus the content padding, e.g. 800 - 480/2 - 16 = 544.
        val expected = view.measuredHeight - ScreenUtils.getWidthPx(activity) / 2 -
            activity.resources.getDimensionPixelSize(com.briterio.base.R.dimen.content_padding)
        assertEquals(expected, view.paddingBottom)
        val tall = WindowInsetsCompat.Builder().setSystemWindowInsets(Insets.of(0, 0, 0, 5000)).build()
        ViewCompat.dispatchApplyWindowInsets(view, tall)
        // With a 5000 pixel bottom system inset, the padding is expected to equal that inset.
        assertEquals(5000, view.paddingBottom)
    }

    @Test fun rowClickOpensTheArtist() {
        view.setCollection(lineup(40, 60), null)
        settle()
        // Child 2 shows Act 2, with artist a2 and id 3, because ids start at 1.
        view.getChildAt(2).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The artist id goes in the path; the performance id, the tracking source and the menu
        // flag go in as query parameters.
        assertEquals(Uri.parse("briterio://artists/a2?performanceId=3&tracking=calendar&keep_current_menu_selection=true"), intent.data)
    }
}
