/*
 * Robolectric tests of the app start and the GetMoments SDK screen for the festival the app is
 * built for. They check the SDK assets, file provider and Koin that CoreApp sets up, and what a
 * second start with another festival value changes. They also check that a getmoments link is
 * routed to SdkActivity and what that screen draws in the light and dark themes. sdkScreen opens
 * the activity with a deep-link intent and hands back its root view for the view tests.
 */
package com.briterio.getmoments

import android.content.Intent
import android.net.Uri
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.test.core.app.ApplicationProvider
import com.briterio.base.CoreApp
import com.galvara.android.app.GetMomentsSdk
import com.galvara.android.app.SdkAssets
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class GetMomentsTest {
    /**
     * Robolectric creates the manifest's application and runs its onCreate before each test, so
     * the SDK setup is already done when a test begins.
     */
    private val app = ApplicationProvider.getApplicationContext<CoreApp>()

    /** The SDK screen's root view, opened as Android opens it. */
    private fun sdkScreen(): FrameLayout {
        val intent = Intent(app, SdkActivity::class.java).setData(Uri.parse("briterio://getmoments/home"))
        // setup() drives the activity through create, start and resume, so its content view is in
        // place when it is read.
        val activity = Robolectric.buildActivity(SdkActivity::class.java, intent).setup().get()
        // android.R.id.content holds the view given to setContentView; the cast throws if the
        // screen's root is not a FrameLayout.
        return activity.findViewById<FrameLayout>(android.R.id.content).getChildAt(0) as FrameLayout
    }

    @Test fun appStartSetsUpTheSdkForSziget() {
        val assets = GetMomentsSdk.sdkAssets
        assertEquals(R.drawable.ic_sziget_error, assets.appIcons.alert)
        assertEquals(R.drawable.ic_sziget_error, assets.appIcons.popup)
        assertEquals(R.drawable.ic_sziget_add_circle, assets.appIcons.addMoreMedia)
        // The palette is compared by value with the JSON of a freshly made Module, so both must
        // give equal strings.
        assertEquals(Module().customColorPaletteJson, assets.sdkPalette)
        assertEquals(R.drawable.sziget_background_light, assets.sdkBackgroundLight)
        assertEquals(R.drawable.sziget_background_dark, assets.sdkBackgroundDark)
        assertEquals(R.drawable.sziget_logo, assets.sdkLogo)
        // A non-null result shows that a provider with this authority is declared in the merged
        // manifest.
        assertNotNull(app.packageManager.resolveContentProvider(GetMomentsSdk.fileProviderAuthority, 0))
        assertNotNull(GlobalContext.getOrNull())
    }

    @Test fun anotherFestivalGetsTheDefaultsAndNoSecondContainer() {
        // The running Koin is kept so that the second start below can be checked against it.
        val koin = GlobalContext.get()
        // The meta-data is changed in place, then onCreate runs the app start again, as under a
        // build whose festival value differs.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
            .applicationInfo!!.metaData.putString("festival", "otherfestival")
        app.onCreate()
        assertEquals(SdkAssets.Builder().build(), GetMomentsSdk.sdkAssets)
        // The second start keeps the Koin already running and does not replace it with a new one.
        assertSame(koin, GlobalContext.get())
        assertEquals(0, sdkScreen().childCount) // no logo
    }

    @Test fun getMomentsLinkOpensTheSdkScreen() {
        val uri = Uri.parse("briterio://getmoments/moments/7")
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // open returns true when the uri is handled; the shadow records the started intent instead
        // of launching it.
        assertTrue(app.open(activity, uri, null))
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(SdkActivity::class.java.name, started.component!!.className)
        assertEquals(uri, started.data)
        // A link outside getmoments is not claimed by this handler.
        assertFalse(NavigationManager().handle(app, Uri.parse("briterio://artists/1"), null))
    }

    @Test fun sdkScreenShowsBackgroundAndLogo() {
        val root = sdkScreen()
        // createdFromResId tells which resource a drawable was loaded from; the default
        // configuration is the light theme.
        assertEquals(R.drawable.sziget_background_light, shadowOf(root.background).createdFromResId)
        assertEquals(R.drawable.sziget_logo, shadowOf((root.getChildAt(0) as ImageView).drawable).createdFromResId)
    }

    /**
     * The night qualifier runs this test in dark mode, so the screen must choose its background by
     * the ui mode.
     */
    @Config(qualifiers = "night")
    @Test fun sdkScreenInDarkThemeShowsTheDarkBackground() {
        assertEquals(R.drawable.sziget_background_dark, shadowOf(sdkScreen().background).createdFromResId)
    }
}
