package io.voodoo.ads.sdk.log

import android.util.Log

object Logger {
    fun info(tag: String, message: String) {
        Log.i(tag, message)
    }

    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun debugException(tag: String, throwable: Throwable) {
        Log.d(tag, throwable.message, throwable)
    }

    fun error(tag: String, message: String) {
        Log.e(tag, message)
    }

    /** Logs only in test mode. */
    fun log(tag: String, message: String, isTest: Boolean) {
        if (isTest) Log.d(tag, message)
    }
}
