/*
 * Checks under Robolectric that navBottomCompat reads only the navigation bar height, and that
 * setSystemInsets keeps the side padding while replacing the top and bottom padding with bar or
 * keyboard insets.
 */
package com.briterio.base

import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.test.core.app.ApplicationProvider
import com.briterio.base.util.navBottomCompat
import com.briterio.base.util.setSystemInsets
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InsetsUtilTest {
    /**
     * Status bars get only bars.top and navigation bars get only bars.bottom; the keyboard gets
     * ime unchanged.
     */
    private fun insets(bars: Insets, ime: Insets) = WindowInsetsCompat.Builder()
        .setInsets(WindowInsetsCompat.Type.statusBars(), Insets.of(0, bars.top, 0, 0))
        .setInsets(WindowInsetsCompat.Type.navigationBars(), Insets.of(0, 0, 0, bars.bottom))
        .setInsets(WindowInsetsCompat.Type.ime(), ime)
        .build()

    @Test fun navBottomIsTheNavigationBar() {
        // The keyboard's 300 is present, but only the navigation bar's 48 is expected.
        assertEquals(48, insets(Insets.of(0, 24, 0, 48), Insets.of(0, 0, 0, 300)).navBottomCompat)
    }

    @Test fun systemInsetsPadForBarsAndKeyboard() {
        val view = View(ApplicationProvider.getApplicationContext()).apply { setPadding(5, 1, 7, 2) }
        setSystemInsets(view)
        ViewCompat.dispatchApplyWindowInsets(view, insets(Insets.of(0, 24, 0, 48), Insets.NONE))
        // Padding 5,1,7,2 becomes 5,24,7,48: the sides are kept, and top and bottom are replaced
        // by the insets, not added to them.
        assertEquals(listOf(5, 24, 7, 48), listOf(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom))
        ViewCompat.dispatchApplyWindowInsets(view, insets(Insets.of(0, 24, 0, 48), Insets.of(0, 0, 0, 300)))
        // With the keyboard open, the expected bottom padding is the keyboard's 300 rather than
        // the bar's 48.
        assertEquals(300, view.paddingBottom)
    }
}
