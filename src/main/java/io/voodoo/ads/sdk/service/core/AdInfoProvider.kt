/*
 * Collects the identifiers that go into advertising tracking info. It reads the Play Services
 * advertising id and its limit-ad-tracking flag, and falls back to a fixed id with tracking
 * limited if that lookup throws. It signs the Android id joined to the current year and month, and
 * reads a device UUID from SettingsStorage. getTrackingInfo combines all of these and is marked
 * for worker threads. The synchronized companion keeps one shared instance.
 */
package io.voodoo.ads.sdk.service.core

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.support.annotation.WorkerThread
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import io.voodoo.ads.sdk.domain.model.AdvertisingInfo
import io.voodoo.ads.sdk.service.di.AppContext
import io.voodoo.ads.sdk.service.util.SignatureUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AdInfoProvider(private val context: Context, private val settingPrefs: SettingsStorage) {

    @SuppressLint("HardwareIds")
    private fun fetchAdvertisingIdInfo(): AdvertisingIdClient.Info {
        return try {
            // Any exception from the Play Services lookup, such as one thrown when it runs on the
            // main thread, lands in the catch below.
            AdvertisingIdClient.getAdvertisingIdInfo(context)
        } catch (ex: Exception) {
            AdvertisingIdClient.Info("00000000-0000-0000-0000-000000000000", true)
        }
    }

    @SuppressLint("HardwareIds")
    private fun getDeviceIdHash(): String {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        // The yyMM suffix changes the signed input each calendar month, so one device gets a
        // different hash in each month.
        val yyMM = SimpleDateFormat("yyMM", Locale.getDefault()).format(Date())
        return SignatureUtils.sign("$androidId$yyMM")
    }

    private fun getDeviceUuid(): String {
        return settingPrefs.getDeviceUuid()
    }

    @WorkerThread
    fun getTrackingInfo(): AdvertisingInfo {
        val adInfo = fetchAdvertisingIdInfo()

        return AdvertisingInfo(
            adInfo.id,
            this.getDeviceIdHash(),
            this.getDeviceUuid(),
            adInfo.isLimitAdTrackingEnabled
        )
    }

    companion object AdInfoFactory {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: AdInfoProvider? = null

        @Synchronized
        fun getInstance(context: Context = AppContext.get().getContext(),
                        settingPrefs: SettingsStorage = ServiceLocator.getOrCreate().settings
        ): AdInfoProvider {
            // Only the first call's arguments are used, and later calls get that same instance
            // whatever they pass.
            if (instance == null) {
                instance = AdInfoProvider(
                    context,
                    settingPrefs
                )
            }
            return instance ?: throw NullPointerException()
        }
    }
}
