/*
 * Holds process-wide SDK settings in a singleton. initSdk stores the assets, falling back to a
 * default SdkAssets, and derives a file provider authority from the package name. It then starts
 * SdkSetup only when Koin has no global context. Reading either lateinit field before initSdk
 * throws.
 */
package com.galvara.android.app

import android.content.Context
import com.galvara.e.SdkSetup
import kotlin.jvm.JvmStatic
import org.koin.core.context.GlobalContext

object GetMomentsSdk {

    lateinit var fileProviderAuthority: String
    lateinit var sdkAssets: SdkAssets

    @JvmStatic
    fun initSdk(
        context: Context,
        appId: String,
        uuid: String? = null,
        sdkAssets: SdkAssets? = null
    ) {
        this.sdkAssets = sdkAssets ?: SdkAssets.Builder().build()
        // For a package named com.example.app this gives com.example.app.sdk.file.provider.
        fileProviderAuthority = context.packageName + ".sdk.file.provider"
        if (GlobalContext.getOrNull() == null) {
            SdkSetup.start(appId, context, uuid)
        }
    }
}
