/*
 * Queues ad tracking events and sends them later. track launches an IO coroutine that stores the
 * event's tracking URLs and a signed request body as pending trackers, each with an expiration
 * time, unless SdkManager says to skip tracking. flush starts a single-thread scheduler that calls
 * triggerSend every 5 seconds. Each send job reads all pending trackers, deletes the expired ones
 * and, when a network is available, sends the rest, removing each one that succeeds. Nothing is
 * sent until flush has been called.
 */
package io.voodoo.ads.sdk.service.core

import android.content.Context
import io.voodoo.ads.sdk.logging.ErrorType
import io.voodoo.ads.sdk.logging.TrackingRequestBody
import io.voodoo.ads.sdk.data.remote.result.Result
import io.voodoo.ads.sdk.domain.model.Campaign
import io.voodoo.ads.sdk.domain.model.PendingTracker
import io.voodoo.ads.sdk.domain.repository.TrackerRepository
import io.voodoo.ads.sdk.domain.usecase.TrackerReader
import io.voodoo.ads.sdk.domain.usecase.TrackerRemover
import io.voodoo.ads.sdk.domain.usecase.TrackerSender
import io.voodoo.ads.sdk.domain.usecase.TrackerWriter
import io.voodoo.ads.sdk.log.Logger
import io.voodoo.ads.sdk.service.ad.BaseAd
import io.voodoo.ads.sdk.service.interfaces.SdkContextHolder
import io.voodoo.ads.sdk.service.params.TrackingUrlBuilder
import io.voodoo.ads.sdk.service.util.isNetworkAvailable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

internal class TrackerManager(
    private val context: Context,
    trackerRepository: TrackerRepository,
    private val sdkManager: SdkContextHolder = SdkManager
) : EventTracker {

    private val trackerReader = TrackerReader(trackerRepository)
    private val trackerWriter = TrackerWriter(trackerRepository)
    private val trackerRemover = TrackerRemover(trackerRepository)
    private val trackerSender = TrackerSender(trackerRepository)

    /**
     * Holds the most recent send job, so triggerSend can tell whether a send is still running.
     */
    private var sendJob: Job? = null

    private var scheduler: ScheduledExecutorService? = null

    /**
     * Every coroutine launched here runs on Dispatchers.IO as a child of this one job.
     */
    private val parentJob = Job()
    private val scope = CoroutineScope(Dispatchers.IO + parentJob)

    override fun flush() {
        // Only the first call creates the scheduler, and repeated calls do nothing.
        if (scheduler == null) {
            val service = Executors.newSingleThreadScheduledExecutor()
            // With an initial delay of 0, the first send attempt happens right away. Each tick
            // only launches a coroutine, so the scheduler thread is not held by the network work.
            service.scheduleAtFixedRate({ triggerSend() }, 0, 5000, TimeUnit.MILLISECONDS)
            scheduler = service
        }
    }

    override fun track(
        context: Context,
        trackingEvent: Campaign.TrackingType,
        campaign: Campaign,
        ad: BaseAd,
        className: String
    ) {
        if (SdkManager.shouldSkipTracking()) return
        scope.launch {
            // URLs are stored before the request body. Each store has its own try, so a failure in
            // one does not stop the other.
            storeTrackerUrls(campaign, trackingEvent, context, ad, className)
            storeTrackerEvent(context, campaign, ad, trackingEvent, className)
        }
    }

    private fun storeTrackerEvent(
        context: Context,
        campaign: Campaign,
        ad: BaseAd,
        trackingEvent: Campaign.TrackingType,
        className: String,
    ) {
        try {
            val request = TrackingRequestBody.buildSignedRequest(context, campaign, ad, trackingEvent)
            // For example, a tracker stored at time T with an expiration setting of E gets T + E,
            // and removeExpired drops it once the clock passes that value.
            val expiration = System.currentTimeMillis() + sdkManager.appSettings.getTrackerExpiration()
            trackerWriter.saveRequest(request, className, expiration)
        } catch (e: Exception) {
            LogEventReporter.getOrCreate().logError(e, ErrorType.TRACKER_ERROR, campaign)
        }
    }

    private fun storeTrackerUrls(
        campaign: Campaign,
        trackingEvent: Campaign.TrackingType,
        context: Context,
        ad: BaseAd,
        className: String
    ) {
        try {
            // Store tracker urls.
            campaign.getTrackingUrls(trackingEvent)?.takeIf { it.isNotEmpty() }?.let {
                val trackingUrls = TrackingUrlBuilder.buildTrackingUrls(
                    context,
                    it,
                    campaign,
                    trackingEvent,
                    ad.getExtra()
                )
                val expiration = System.currentTimeMillis() + sdkManager.appSettings.getTrackerExpiration()
                // Each built URL is saved as a separate pending tracker. A null result from the
                // builder saves none.
                trackingUrls?.forEach { trackerWriter.saveUrl(it, className, expiration) }
            }
        } catch (e: Exception) {
            LogEventReporter.getOrCreate().logError(e, ErrorType.TRACKER_ERROR, campaign)
        }
    }

    /**
     * Expired trackers are removed from the store and from the given list. Using iterator.remove
     * keeps the loop going while the list changes, and sendTrackers then gets only live entries.
     */
    private fun removeExpired(trackers: MutableList<PendingTracker>) {
        val iterator = trackers.iterator()
        while (iterator.hasNext()) {
            val tracker = iterator.next()

            // The clock is read again for each tracker. A tracker whose expiration equals the
            // current time is kept.
            if (tracker.getExpiration() < System.currentTimeMillis()) {
                LogEventReporter.getOrCreate().logWarning("Remove tracker : $tracker", ErrorType.TRACKER_ERROR)
                Logger.info(TAG, "[VoodooAds] Tracker failed after ${sdkManager.appSettings.getTrackerExpiration()} seconds expiration, aborting the tracker")
                trackerRemover.remove(tracker)
                iterator.remove()
            }
        }
    }

    private fun triggerSend() {
        // A new job starts only when none exists or the last one has finished, so a slow send
        // makes later ticks do nothing rather than run at the same time.
        if (sendJob == null || sendJob?.isActive == false) {

            sendJob = scope.launch {
                try {
                    val trackers = trackerReader.getAll().toMutableList()
                    removeExpired(trackers)

                    if (trackers.isNotEmpty()) {
                        Logger.debug(TAG, "[VoodooAds] checkTrackers : ${trackers.size} events to process")
                        sendTrackers(trackers)
                    } else {
                        Logger.debug(TAG, "[VoodooAds] checkTrackers : Tracker - No tracker to send")
                    }
                } catch (ex: Exception) {
                    // The exception is only logged, and the next scheduler tick tries again with
                    // whatever is still stored.
                    Logger.debugException(TAG, ex)
                }
            }
        }
    }

    private fun sendTrackers(trackers: List<PendingTracker>) {
        // Without a network, nothing is sent or removed, and trackers wait for later ticks until
        // they expire.
        if (context.isNetworkAvailable()) {
            if (trackers.isNotEmpty()) {
                trackers.forEach {
                    // Trackers are sent one after another in the order the reader returned them.
                    val result = trackerSender.send(it)
                    when (result) {
                        is Result.Success -> {
                            Logger.info(TAG, "[VoodooAds] sendTrackers : Tracker sent. Removing from queue.")
                            trackerRemover.remove(it)
                        }
                        is Result.Failure -> {
                            // A failed tracker stays in the store and is retried on later ticks
                            // until it is sent or expires.
                            Logger.info(TAG, "[VoodooAds] sendTrackers : Tracker not sent, will retry.")
                            LogEventReporter.getOrCreate().logError(result.exception)
                        }
                    }
                }
            } else {
                Logger.info(TAG, "[VoodooAds] sendPendingTrackers : Tracker - No trackers to send")
            }
        }
    }

    companion object TrackerFactory {
        private const val TAG = "Tracker"
    }
}
