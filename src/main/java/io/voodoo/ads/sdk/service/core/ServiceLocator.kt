/*
 * Keeps one shared settings store and asset cache, both built once from the context given to the
 * first getOrCreate call; later contexts are ignored.
 */
package io.voodoo.ads.sdk.service.core

import android.content.Context
import io.voodoo.ads.sdk.service.di.AppContext

class ServiceLocator(context: Context) {

    companion object {
        @Volatile
        private var instance: ServiceLocator? = null

        fun getOrCreate(context: Context = AppContext.get().getContext()): ServiceLocator =
            synchronized(this) {
                instance ?: ServiceLocator(context).also { instance = it }
            }
    }

    val settings = SettingsStorage(context)
    val cache = AssetCachePrefs(context)
}
