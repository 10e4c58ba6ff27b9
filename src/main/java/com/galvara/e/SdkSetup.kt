/*
 * Starts a global Koin container holding the app id, an optional uuid, one shared RemoteStorage,
 * MediaSyncQueue and MediaFileSource, and an UploadWorker definition that WorkManager builds
 * through Koin.
 */
package com.galvara.e

import android.content.Context
import com.galvara.files.MediaFileSource
import com.galvara.media.MediaSyncQueue
import com.galvara.media.RemoteStorage
import com.galvara.shared.common.device.worker.UploadWorker
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.workmanager.dsl.worker
import org.koin.androidx.workmanager.koin.workManagerFactory
import org.koin.core.context.startKoin
import org.koin.dsl.module

/** The SDK's set-up: starts the SDK's Koin container with the SDK's parts; WorkManager makes its workers through it. */
object SdkSetup {
    @JvmStatic
    fun start(appId: String, context: Context, uuid: String?) {
        // startKoin sets up a process-wide container, and a second call in the same process fails
        // because one is already started.
        startKoin {
            androidContext(context.applicationContext)
            // A null uuid leaves the property out instead of storing null.
            properties(listOfNotNull("appId" to appId, uuid?.let { "uuid" to it }).toMap())
            workManagerFactory()
            modules(module {
                single { RemoteStorage() }
                single { MediaSyncQueue() }
                single { MediaFileSource() }
                worker { UploadWorker(androidContext(), get(), get(), get(), get()) }
            })
        }
    }
}
