/*
 * Handles the result of one offer-wall request on a worker thread. If any campaigns passed the
 * adapter's filter, it caches them under the adapter's unit id and reports success; otherwise it
 * reports "no ads available". In both cases it then records which of the returned campaigns are
 * already installed. Success and failure go out as messages through the adapter's main-looper
 * handler, so listeners are called on the main thread.
 */
package com.mintegral.msdk.offerwall.adapter;

import android.text.TextUtils;

import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.base.utils.LogUtil;
import com.mintegral.msdk.offerwall.cache.CampaignCache;

import java.util.List;

final class AdsLoadTask implements Runnable {
    final OfferWallAdapter adapter;
    final List<CampaignEx> validCampaigns;
    final List<CampaignEx> allCampaigns;

    AdsLoadTask(OfferWallAdapter adapter, List<CampaignEx> validCampaigns, List<CampaignEx> allCampaigns) {
        this.adapter = adapter;
        this.validCampaigns = validCampaigns;
        this.allCampaigns = allCampaigns;
    }

    public final void run() {
        LogUtil.debug("OfferWallAdapter", "在子线程处理业务逻辑 开始");
        // 缓存
        if (validCampaigns != null && validCampaigns.size() > 0) {
            LogUtil.error("OfferWallAdapter", "onload load成功 size:" + validCampaigns.size());
            String unitId = adapter.unitId;
            if (!TextUtils.isEmpty(unitId) && CampaignCache.getInstance() != null && validCampaigns != null
                    && validCampaigns.size() > 0) {
                CampaignCache.getInstance().saveCampaigns(unitId, validCampaigns);
            }
            adapter.notifyLoadSuccess();
        } else {
            LogUtil.error("OfferWallAdapter", "onload load失败 size:0");
            adapter.sendLoadFailed("no ads available");
        }

        // Runs after a failure as well, because allCampaigns holds every ad the server returned,
        // including those the filter dropped.
        if (allCampaigns != null && allCampaigns.size() > 0) {
            adapter.updateInstalledCampaigns(allCampaigns);
        }
        LogUtil.debug("OfferWallAdapter", "在子线程处理业务逻辑 完成");
    }
}
