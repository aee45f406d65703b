package io.voodoo.ads.sdk.ui.views.creative

import android.content.Context
import android.graphics.BitmapFactory
import android.widget.ImageView
import io.voodoo.ads.sdk.logging.ErrorType
import io.voodoo.ads.sdk.service.creative.Creative

/**
 * Shows the cached image of the creative.
 */
internal class StaticView(context: Context, creative: Creative) : CreativeView(context, creative) {

    private val imageView = ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }

    init {
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val file = creative.getFile()
        val bitmap = if (file.exists()) BitmapFactory.decodeFile(file.absolutePath) else null
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap)
            eventListener?.onCreativeCompleted()
        } else {
            eventListener?.onCreativeError(ErrorType.IMAGE_VIEW_ERROR)
        }
    }
}
