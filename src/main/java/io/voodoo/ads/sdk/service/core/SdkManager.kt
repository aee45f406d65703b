/*
 * Holds the process-wide SDK state: the host app's identity, the settings store and feature flags,
 * filled once by initialize and read by other components through SdkContextHolder.
 */
package io.voodoo.ads.sdk.service.core

import android.content.Context
import io.voodoo.ads.sdk.domain.model.AdSessionStore
import io.voodoo.ads.sdk.service.di.AppContext
import io.voodoo.ads.sdk.service.interfaces.SdkContextHolder
import io.voodoo.ads.sdk.service.request.SyncManager
import io.voodoo.ads.sdk.service.util.appVersion
import io.voodoo.ads.sdk.service.util.getAppName
import io.voodoo.ads.sdk.service.util.getMetaData

object SdkManager : SdkContextHolder {
    private val VERSION = "3.1.0"
    private val TAG = "VoodooAds"

    /**
     * These lateinit values throw if read before initialize has run.
     */
    override lateinit var appBundleId : String
        private set
    override lateinit var appName : String
        private set
    override lateinit var appVersion : String
        private set
    override lateinit var appSettings: AdSessionStore
    override lateinit var publisherId : String
        private set

    override var isInitialized = false
    override val version : String
        get() = VERSION

    override val isAppCreated : Boolean
        get() = appSettings.isAppCreated
    val tag : String
        get() = TAG
    override var isTrackingEnabled = false
    override var isAdsDisabled = false
    override var isTestMode: Boolean = false

    fun initialize(context: Context, isTrackingEnabled : Boolean = true, isAdsDisabled : Boolean = false) {
        // Later calls return at once, so the flags passed with them are ignored.
        if(!isInitialized) {
            val appContext = context.applicationContext
            // The application context is registered first, since other components fetch their
            // default context from AppContext.
            AppContext.get().setContext(appContext)
            appSettings = AdSessionStore()
            this.isTrackingEnabled = isTrackingEnabled
            this.isAdsDisabled = isAdsDisabled
            appBundleId = appContext.packageName
            appName = appContext.getAppName()
            appVersion = appContext.appVersion()
            publisherId = appContext.getMetaData("VoodooAdsPublisherId")
            // The flag is set before SyncManager starts, so code it runs already sees the SDK as
            // initialized.
            isInitialized = true
            SyncManager().start(appContext)
        }
    }
    /**
     * With the defaults (tracking on, ads not disabled) this is false; turning tracking off or
     * disabling ads makes it true.
     */
    fun shouldSkipTracking(): Boolean = (!isTrackingEnabled || isAdsDisabled)

}
