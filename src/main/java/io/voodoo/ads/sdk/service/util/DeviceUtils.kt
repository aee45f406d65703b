package io.voodoo.ads.sdk.service.util

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.ConnectivityManager
import java.util.Locale

@Suppress("DEPRECATION")
private fun Context.activeNetwork() =
    (getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetworkInfo

@Suppress("DEPRECATION")
fun Context.isNetworkAvailable(): Boolean = activeNetwork()?.isConnected == true

/** wifi, cellular, ethernet, other or none. */
@Suppress("DEPRECATION")
fun Context.connectivity(): String {
    val info = activeNetwork()
    return when {
        info == null || !info.isConnected -> "none"
        info.type == ConnectivityManager.TYPE_WIFI -> "wifi"
        info.type == ConnectivityManager.TYPE_MOBILE -> "cellular"
        info.type == ConnectivityManager.TYPE_ETHERNET -> "ethernet"
        else -> "other"
    }
}

fun Context.locale(): Locale? = resources.configuration.locales.let { if (it.isEmpty) null else it[0] }

fun Context.orientation(): String = when (resources.configuration.orientation) {
    Configuration.ORIENTATION_PORTRAIT -> "portrait"
    Configuration.ORIENTATION_LANDSCAPE -> "landscape"
    else -> "unknown"
}

fun Context.deviceType(): String = if (resources.configuration.smallestScreenWidthDp >= 600) "tablet" else "phone"

fun Context.getAppName(): String = applicationInfo.loadLabel(packageManager).toString()

fun Context.appVersion(): String = try {
    packageManager.getPackageInfo(packageName, 0).versionName ?: "unknown"
} catch (e: PackageManager.NameNotFoundException) {
    "unknown"
}

/** The application's meta-data value for key, "" when absent. */
@Suppress("DEPRECATION")
fun Context.getMetaData(key: String): String = try {
    packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
        .metaData?.get(key)?.toString() ?: ""
} catch (e: PackageManager.NameNotFoundException) {
    ""
}
