/*
 * Configures and starts the GetMoments SDK when the host app creates its UI. For the festival id
 * "szigetfestival" it builds a themed icon set and an SdkAssets bundle from Sziget drawables and
 * the JSON palette in customColorPaletteJson. For any other id it passes null, and
 * GetMomentsSdk.initSdk then uses a default SdkAssets instead. The client id comes from a string
 * resource and the uuid comes from CoreApp. Both go to initSdk together with the chosen assets.
 */
package com.briterio.getmoments

import android.content.Context
import com.briterio.base.CoreApp
import com.briterio.base.IModule
import com.briterio.base.model.api.Api
import com.galvara.android.app.GetMomentsSdk
import com.galvara.android.app.SdkAssets
import com.galvara.android.shared.ui.AppIcons

class Module : IModule {
    /**
     * Runs the base implementation first, then picks assets and starts the SDK.
     * customColorPaletteJson is declared further down, but as a property it is set while the
     * object is constructed, so it already holds its string when this method reads it.
     */
    override fun onCreateWithUi(context: Context) {
        super.onCreateWithUi(context)

        // The when yields either a built SdkAssets or null, so customAssets is nullable, and a
        // non-matching festival simply leaves the SDK defaults in place.
        val customAssets = when(Api.festival(context)) {
            "szigetfestival" -> {
                // Maps each SDK icon slot to a Sziget drawable. Some slots share one: alert and
                // popup both use ic_sziget_error, and createVideoClip and addMoreMedia both use
                // ic_sziget_add_circle.
                val icons = AppIcons.Builder()
                    .check(R.drawable.ic_sziget_check)
                    .calendar(R.drawable.ic_sziget_calendar)
                    .close(R.drawable.ic_sziget_close)
                    .alert(R.drawable.ic_sziget_error)
                    .popup(R.drawable.ic_sziget_error)
                    .exit(R.drawable.ic_sziget_log_out)
                    .notificationOutlined(R.drawable.ic_sziget_notification_bell)
                    .notificationFilled(R.drawable.ic_sziget_notification_bell_filled)
                    .play(R.drawable.ic_sziget_play)
                    .settings(R.drawable.ic_sziget_settings)
                    .delete(R.drawable.ic_sziget_trash)
                    .upload(R.drawable.ic_sziget_upload)
                    .person(R.drawable.ic_sziget_user_profil)
                    .video(R.drawable.ic_sziget_video)
                    .preparing(R.drawable.ic_sziget_preparing_video)
                    .createVideoClip(R.drawable.ic_sziget_add_circle)
                    .addMoreMedia(R.drawable.ic_sziget_add_circle)
                    .back(R.drawable.ic_sziget_chevron)
                    .approved(R.drawable.ic_sziget_approved)
                    .message(R.drawable.ic_sziget_message)
                    .build()

                // Replaces every Builder default: the palette string, both theme backgrounds, the
                // logo (which would otherwise stay null) and the icon set built above.
                SdkAssets.Builder()
                    .sdkPalette(customColorPaletteJson)
                    .sdkBackgroundLight(R.drawable.sziget_background_light)
                    .sdkBackgroundDark(R.drawable.sziget_background_dark)
                    .sdkLogo(R.drawable.sziget_logo)
                    .appIcons(icons)
                    .build()
            }
            else -> null
        }


        // initSdk stores these assets on every call but starts the SDK only if no Koin context
        // exists yet.
        GetMomentsSdk.initSdk(
            context,
            context.getString(R.string.getMomentsClientId),
            uuid = CoreApp.from(context).generatedUUID,
            sdkAssets = customAssets
        )
    }

    /**
     * The palette is a JSON array of name, hex and opacity entries, mostly in Dark and Light pairs
     * plus tonal scales. It is passed on as raw text and not parsed here, and trimIndent strips
     * the common leading whitespace.
     */
    val customColorPaletteJson = """[
  {"name": "buttonPrimaryTextDark", "hex": "#0B0C0E", "opacity": 1},
  {"name": "buttonPrimaryBkgDark", "hex": "#B5FF00", "opacity": 1},
  {"name": "buttonSecondaryTextDark", "hex": "#B5FF00", "opacity": 1},
  {"name": "buttonSecondaryBkgDark", "hex": "#0B0C0E", "opacity": 1},
  {"name": "buttonSecondaryBorderDark", "hex": "#B5FF00", "opacity": 1},
  {"name": "buttonLinkDark", "hex": "#B5FF00", "opacity": 1},
  {"name": "buttonSocialBkgDark", "hex": "#FFFFFF", "opacity": 0.12},
  {"name": "buttonSocialBorderDark", "hex": "#40424A", "opacity": 1},
  {"name": "headerBackgroundDark", "hex": "#002340", "opacity": 1},
  {"name": "selectedTabTintDark", "hex": "#B5FF00", "opacity": 1},

  {"name": "buttonPrimaryTextLight", "hex": "#FFFFFF", "opacity": 1},
  {"name": "buttonPrimaryBkgLight", "hex": "#002340", "opacity": 1},
  {"name": "buttonSecondaryTextLight", "hex": "#002340", "opacity": 1},
  {"name": "buttonSecondaryBkgLight", "hex": "#FFFFFF", "opacity": 1},
  {"name": "buttonSecondaryBorderLight", "hex": "#002340", "opacity": 1},
  {"name": "buttonLinkLight", "hex": "#79B800", "opacity": 1},
  {"name": "buttonSocialBkgLight", "hex": "#00234033", "opacity": 0.2},
  {"name": "buttonSocialBorderLight", "hex": "#192E38", "opacity": 1.0},
  {"name": "headerBackgroundLight", "hex": "#FCFCFC", "opacity": 1},
  {"name": "selectedTabTintLight", "hex": "#002340", "opacity": 1},

  {"name": "neutral800", "hex": "#002340", "opacity": 1},

  {"name": "primary50", "hex": "#C4DFE9", "opacity": 1},
  {"name": "primary200", "hex": "#E7FF90", "opacity": 1},
  {"name": "primary300", "hex": "#D2FF50", "opacity": 1},
  {"name": "primary400", "hex": "#B5FF00", "opacity": 1},
  {"name": "primary500", "hex": "#9DE600", "opacity": 1},
  {"name": "primary600", "hex": "#79B800", "opacity": 1},
  {"name": "primary800", "hex": "#496D07", "opacity": 1},
  {"name": "primary900", "hex": "#3E5C0B", "opacity": 1},

  {"name": "primaryDesat200", "hex": "#CFD3CA", "opacity": 1},
  {"name": "primaryDesat400", "hex": "#AAAEA3", "opacity": 1},
  {"name": "primaryDesat600", "hex": "#7B7E74", "opacity": 1},
  {"name": "primaryDesat700", "hex": "#707964", "opacity": 1},
  {"name": "primaryDesat800", "hex": "#313A22", "opacity": 1},

  {"name": "accent50", "hex": "#EEF8FF", "opacity": 1},
  {"name": "accent100", "hex": "#F3FFC4", "opacity": 1},
  {"name": "accent300", "hex": "#B5FF00", "opacity": 1},
  {"name": "accent500", "hex": "#79B800", "opacity": 1},
  {"name": "accent600", "hex": "#5B8B00", "opacity": 1},
  {"name": "accent700", "hex": "#496D07", "opacity": 1},
  {"name": "accent800", "hex": "#3E5C0B", "opacity": 1},

  {"name": "accentDesat100", "hex": "#D8E2C2", "opacity": 1},
  {"name": "accentDesat300", "hex": "#A4B08A", "opacity": 1},
  {"name": "accentDesat500", "hex": "#5E6945", "opacity": 1},
  {"name": "accentDesat600", "hex": "#4E5837", "opacity": 1},
  {"name": "accentDesat700", "hex": "#3A4326", "opacity": 1},
]""".trimIndent()
}
