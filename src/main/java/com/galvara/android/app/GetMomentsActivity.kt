package com.galvara.android.app

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

/**
 * The SDK's screen: the background that initSdk set for the light or dark theme, with the logo when one is set.
 */
open class GetMomentsActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val assets = GetMomentsSdk.sdkAssets
        val night = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        setContentView(FrameLayout(this).apply {
            setBackgroundResource(if (night) assets.sdkBackgroundDark else assets.sdkBackgroundLight)
            assets.sdkLogo?.let { logo ->
                addView(ImageView(context).apply { setImageResource(logo) },
                    FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            }
        })
    }
}
