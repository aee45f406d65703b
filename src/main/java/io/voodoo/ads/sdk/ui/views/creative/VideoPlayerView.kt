package io.voodoo.ads.sdk.ui.views.creative

import android.content.Context
import android.net.Uri
import android.view.Gravity
import android.widget.VideoView
import io.voodoo.ads.sdk.logging.ErrorType
import io.voodoo.ads.sdk.service.creative.Creative

/**
 * Plays the cached video, or streams the asset url when it is not cached yet.
 */
internal class VideoPlayerView(context: Context, creative: Creative) : CreativeView(context, creative) {

    private val videoView = VideoView(context)

    init {
        addView(videoView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        videoView.setOnCompletionListener { eventListener?.onCreativeCompleted() }
        videoView.setOnErrorListener { _, _, _ ->
            eventListener?.onCreativeError(ErrorType.VIDEO_PLAYER_ERROR)
            true
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val file = creative.getFile()
        videoView.setVideoURI(if (file.exists()) Uri.fromFile(file) else Uri.parse(creative.asset.url))
        videoView.start()
    }

    override fun onDetachedFromWindow() {
        videoView.stopPlayback()
        super.onDetachedFromWindow()
    }
}
