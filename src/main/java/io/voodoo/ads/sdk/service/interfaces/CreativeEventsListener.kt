package io.voodoo.ads.sdk.service.interfaces

import io.voodoo.ads.sdk.logging.ErrorType

internal interface CreativeEventsListener {
    fun onCreativeClicked()
    fun onCreativeCompleted()
    fun onCreativeError(errorType: ErrorType)
}
