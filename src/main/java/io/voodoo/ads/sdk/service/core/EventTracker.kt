/*
 * Defines the tracking contract and hands out one shared TrackerManager built from a context and
 * AppContext's tracker repository.
 */
package io.voodoo.ads.sdk.service.core

import android.content.Context
import io.voodoo.ads.sdk.domain.model.Campaign
import io.voodoo.ads.sdk.service.ad.BaseAd
import io.voodoo.ads.sdk.service.di.AppContext

internal interface EventTracker {

    fun track(context: Context, trackingEvent: Campaign.TrackingType, campaign: Campaign, ad: BaseAd, className: String)

    fun flush()

    companion object Factory {

        @Volatile
        private var instance: EventTracker? = null

        // Synchronized on the companion, so concurrent first calls build only one instance; a
        // context passed after that is ignored.
        fun getOrCreate(context: Context = AppContext.get().getContext()): EventTracker =
            synchronized(this) {
                instance ?: TrackerManager(context, AppContext.get().getTrackerRepository()).also { instance = it }
            }
    }
}
