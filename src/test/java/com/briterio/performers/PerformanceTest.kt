/*
 * Robolectric tests of Performance's time handling: parsing ISO-8601 start and end times to epoch
 * millis and to Calendars in a given zone, the 0 and null fallbacks for missing or bad times, and
 * the isNow range check.
 */
package com.briterio.performers

import com.briterio.performers.model.database.entity.Performance
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PerformanceTest {
    private fun performance(start: String?, end: String?) = Performance().apply { start_time = start; end_time = end }

    @Test fun timesFromIso8601() {
        val p = performance("2024-08-07T20:00:00+02:00", "2024-08-07T21:30:00Z")
        // 20:00+02:00 is 18:00 UTC on 2024-08-07, which is 1723053600000 ms. The end at 21:30Z is
        // 12600000 ms (3.5 h) later.
        assertEquals(1723053600000L, p.startMillis)
        assertEquals(1723066200000L, p.endMillis)
        // The zone changes only how the Calendar reports the time; the instant stays the same.
        val cal = p.getCal(p.start_time, "Europe/Budapest")!!
        assertEquals(1723053600000L, cal.timeInMillis)
        assertEquals("Europe/Budapest", cal.timeZone.id)
    }

    @Test fun missingOrBadTimesFallBack() {
        val p = performance(null, "not a date")
        // A null time and an unparsable one both give 0 instead of throwing.
        assertEquals(0L, p.startMillis)
        assertEquals(0L, p.endMillis)
        assertNull(p.getCal("not a date", null))
        assertNull(p.getCal(null, null))
        // With the end at 0, the range lies in the past, so isNow is false.
        assertFalse(p.isNow)
    }

    @Test fun isNowInsideTheRange() {
        val now = System.currentTimeMillis()
        val iso = { ms: Long -> java.time.Instant.ofEpochMilli(ms).toString() }
        assertTrue(performance(iso(now - 60_000), iso(now + 60_000)).isNow)
        // A missing start counts as 0, so a performance that only has a future end is treated as
        // running now.
        assertTrue(performance(null, iso(now + 60_000)).isNow)
        assertFalse(performance(iso(now + 60_000), iso(now + 120_000)).isNow)
    }
}
