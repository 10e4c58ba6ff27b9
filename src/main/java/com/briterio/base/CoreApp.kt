package com.briterio.base

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.briterio.base.model.provider.DataProviders
import java.util.UUID

/**
 * The festival app's Application: creates the app's modules and navigation managers and hands uris to them.
 */
open class CoreApp : Application() {

    val dataProviders by lazy { DataProviders(this) }

    private val modules: List<IModule> = listOf(com.briterio.getmoments.Module())
    private val navigationManagers: List<INavigationManager> = listOf(com.briterio.getmoments.NavigationManager())

    /** Made once per install and kept in the app's preferences. */
    val generatedUUID: String by lazy {
        val prefs = getSharedPreferences("core", Context.MODE_PRIVATE)
        prefs.getString("uuid", null) ?: UUID.randomUUID().toString().also { prefs.edit().putString("uuid", it).apply() }
    }

    /** A new builder for a uri of this app, e.g. setPath("artists/12") gives <scheme>://artists/12. */
    val uriBuilder: UriBuilder
        get() = UriBuilder(getString(R.string.app_scheme))

    override fun onCreate() {
        super.onCreate()
        modules.forEach { it.onCreateWithUi(this) }
    }

    /** The first navigation manager that handles the uri takes it; a uri that none takes goes to Android as a view intent. */
    fun open(context: Context, uri: Uri, options: Bundle?): Boolean {
        if (navigationManagers.any { it.handle(context, uri, options) }) return true
        context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        return true
    }

    class UriBuilder(private val scheme: String) {
        private var path = ""
        private val params = LinkedHashMap<String, String>()

        fun setPath(path: String) = apply { this.path = path }

        fun setParam(key: String, value: String) = apply { params[key] = value }

        fun build(): Uri = Uri.parse("$scheme://$path").buildUpon()
            .apply { params.forEach { (key, value) -> appendQueryParameter(key, value) } }
            .build()
    }

    companion object {
        @JvmStatic
        fun from(context: Context): CoreApp = context.applicationContext as CoreApp
    }
}
