package io.voodoo.ads.sdk.logging

import android.util.Log

/**
 * Developer messages, written to the log under the SDK tag when visible.
 */
object WarningDisplay {
    private const val TAG = "io.voodooads.sdk"

    fun info(tag: String, message: String, isVisible: Boolean = true) {
        if (isVisible) Log.i(tag, message)
    }

    fun warn(message: String, isVisible: Boolean) {
        if (isVisible) Log.w(TAG, message)
    }

    fun show(message: String, isVisible: Boolean) {
        if (isVisible) Log.w(TAG, message)
    }
}
