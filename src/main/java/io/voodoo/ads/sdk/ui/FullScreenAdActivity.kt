package io.voodoo.ads.sdk.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import io.voodoo.ads.sdk.domain.model.Campaign
import io.voodoo.ads.sdk.logging.ErrorType
import io.voodoo.ads.sdk.service.ad.AdFactory
import io.voodoo.ads.sdk.service.ad.FullScreenAd
import io.voodoo.ads.sdk.service.core.LogEventReporter
import io.voodoo.ads.sdk.service.interfaces.CreativeEventsListener
import io.voodoo.ads.sdk.ui.views.BannerAdView

/**
 * Shows a full-screen ad found by its id: the main creative, then the end one.
 */
class FullScreenAdActivity : Activity(), CreativeEventsListener {

    private var ad: FullScreenAd? = null
    private lateinit var container: FrameLayout
    private var showingEnd = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val found = intent.getStringExtra(EXTRA_AD_ID)?.let { AdFactory.find(it) } as? FullScreenAd
        val campaign = found?.getCampaign()
        if (found == null || campaign == null) {
            finish()
            return
        }
        ad = found
        container = FrameLayout(this)
        val root = FrameLayout(this).apply { setBackgroundColor(Color.BLACK) }
        root.addView(container, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        // The close control has no art: it is the letter X.
        val close = TextView(this).apply {
            text = "X"
            textSize = 24f
            setTextColor(Color.WHITE)
            setPadding(32, 16, 32, 16)
            setOnClickListener { close() }
        }
        root.addView(close, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        setContentView(root)
        showScene(campaign.assets.primary)
    }

    /** Shows the creative of the scene's first asset; false when there is none. */
    private fun showScene(scene: Campaign.CampaignAssets.AssetSet): Boolean {
        val asset = scene.assets.minByOrNull { it.position } ?: return false
        val creative = ad?.getCreativeControllers()?.get(asset.url) ?: return false
        container.removeAllViews()
        container.addView(creative.createView(this, this, true),
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        return true
    }

    private fun close() {
        ad?.dismiss()
        ad = null
        finish()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        close()
    }

    override fun onCreativeClicked() {
        val campaign = ad?.getCampaign() ?: return
        ad?.markClicked()
        BannerAdView.openClickUrl(this, campaign.assets.playbackConfig.url)
    }

    override fun onCreativeCompleted() {
        if (!showingEnd) {
            showingEnd = true
            ad?.getCampaign()?.let { showScene(it.assets.secondary) }
        }
    }

    override fun onCreativeError(errorType: ErrorType) {
        LogEventReporter.getOrCreate().logWarning("Full-screen creative failed", errorType, ad?.getCampaign())
    }

    companion object {
        private const val EXTRA_AD_ID = "io.voodoo.ads.sdk.AD_ID"

        fun newIntent(context: Context, adId: String): Intent =
            Intent(context, FullScreenAdActivity::class.java).putExtra(EXTRA_AD_ID, adId).apply {
                if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
    }
}
