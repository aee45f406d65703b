package io.voodoo.ads.sdk.ui.views.creative

import android.content.Context
import android.widget.FrameLayout
import io.voodoo.ads.sdk.service.creative.Creative
import io.voodoo.ads.sdk.service.interfaces.CreativeEventsListener

/**
 * Shows one creative; a tap is reported to the listener.
 */
internal abstract class CreativeView(context: Context, protected val creative: Creative) : FrameLayout(context) {

    var eventListener: CreativeEventsListener? = null

    init {
        setOnClickListener { eventListener?.onCreativeClicked() }
    }
}
