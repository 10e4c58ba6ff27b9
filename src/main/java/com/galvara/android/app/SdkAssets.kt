/*
 * Bundles the SDK's visual customisation into an immutable data class built through a chained
 * Builder: a raw palette string, light and dark background drawables, an optional logo and an icon
 * set.
 */
package com.galvara.android.app

import androidx.annotation.DrawableRes
import app.shared.R
import com.galvara.android.shared.ui.AppIcons

data class SdkAssets(
    val sdkPalette: String?,
    @DrawableRes val sdkBackgroundLight: Int,
    @DrawableRes val sdkBackgroundDark: Int,
    @DrawableRes val sdkLogo: Int?,
    val appIcons: AppIcons,
) {
    class Builder {
        private var sdkPalette: String? = null
        /**
         * Unset values fall back to shared default backgrounds and a default AppIcons, while
         * palette and logo stay null.
         */
        @DrawableRes private var sdkBackgroundLight: Int = R.drawable.default_bg_light
        @DrawableRes private var sdkBackgroundDark: Int = R.drawable.default_bg
        @DrawableRes private var sdkLogo: Int? = null
        private var appIcons: AppIcons = AppIcons.Builder().build()

        /**
         * Each setter uses apply to return the same Builder, so calls can be chained in any order.
         */
        fun sdkPalette(value: String) = apply { sdkPalette = value }
        fun sdkLogo(value: Int) = apply { sdkLogo = value }
        fun appIcons(value: AppIcons) = apply { appIcons = value }

        fun sdkBackgroundLight(sdkBackgroundLight: Int) = apply { this.sdkBackgroundLight = sdkBackgroundLight }
        fun sdkBackgroundDark(sdkBackgroundDark: Int) = apply { this.sdkBackgroundDark = sdkBackgroundDark }

        /**
         * Passes fields by position, so their order must match the SdkAssets constructor
         * parameters.
         */
        fun build() = SdkAssets(
            sdkPalette,
            sdkBackgroundLight,
            sdkBackgroundDark,
            sdkLogo,
            appIcons
        )
    }
}
