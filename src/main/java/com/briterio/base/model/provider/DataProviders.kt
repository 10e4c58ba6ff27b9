/*
 * Caches one instance per requested class, building it by reflection through its (Context)
 * constructor on first get and returning the same instance on later calls.
 */
package com.briterio.base.model.provider

import android.content.Context
import com.briterio.base.CoreApp

/** The app's providers, each made once from its (Context) constructor. */
class DataProviders(private val context: Context) {
    private val providers = HashMap<Class<*>, Any>()

    /**
     * getConstructor throws when the class has no public (Context) constructor.
     */
    fun <T : Any> get(type: Class<T>): T =
        type.cast(providers.getOrPut(type) { type.getConstructor(Context::class.java).newInstance(context) })!!

    companion object {
        @JvmStatic
        fun from(context: Context): DataProviders = CoreApp.from(context).dataProviders
    }
}
