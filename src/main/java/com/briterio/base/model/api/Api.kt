package com.briterio.base.model.api

import android.content.Context
import android.content.pm.PackageManager

object Api {
    /** The festival this app is built for: the manifest's "festival" meta-data. */
    @JvmStatic
    fun festival(context: Context): String? =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData?.getString("festival")
}
