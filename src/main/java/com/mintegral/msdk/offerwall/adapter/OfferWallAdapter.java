/*
 * Loads offer-wall campaigns for one unit id and later hands out the HTML URL of the first cached
 * campaign. load prunes expired cache entries and, on a cache hit, reports success at once. On a
 * miss it starts TtcFetchTask on a new thread to gather ttc and exclude ids and posts a 90-second
 * TimeoutTask. Whichever of the two finishes first sends the handler message that calls
 * requestAds. requestAds sends the request; its callback filters the ads and passes them to
 * AdsLoadTask for caching. Every listener call goes through mainHandler messages 3 (success) and 4
 * (failure), so listeners run on the main looper.
 */
package com.mintegral.msdk.offerwall.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mintegral.msdk.base.common.CommonConst;
import com.mintegral.msdk.base.common.net.RequestParams;
import com.mintegral.msdk.base.controller.SdkController;
import com.mintegral.msdk.base.db.ClickedCampaignDao;
import com.mintegral.msdk.base.db.DatabaseManager;
import com.mintegral.msdk.base.db.TtcIdDao;
import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.base.entity.CampaignUnit;
import com.mintegral.msdk.base.entity.InstalledApp;
import com.mintegral.msdk.base.utils.CommonMD5;
import com.mintegral.msdk.base.utils.CommonUtil;
import com.mintegral.msdk.base.utils.LogUtil;
import com.mintegral.msdk.base.utils.RequestParamUtil;
import com.mintegral.msdk.base.utils.StringUtil;
import com.mintegral.msdk.mtgjscommon.listener.CampaignLoadListener;
import com.mintegral.msdk.offerwall.cache.CampaignCache;
import com.mintegral.msdk.offerwall.config.OfferWallConfig;
import com.mintegral.msdk.offerwall.listener.OfferWallLoadListener;
import com.mintegral.msdk.offerwall.net.OfferWallRequest;
import com.mintegral.msdk.offerwall.net.OfferWallRequestCallback;
import com.mintegral.msdk.setting.AppSetting;
import com.mintegral.msdk.setting.SettingManager;
import com.mintegral.msdk.setting.UnitSetting;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * An instance serves one unit id. Its unitSetting is resolved once, in the constructor, so every
 * later load and request uses that same object.
 */
public final class OfferWallAdapter {
    Context context;
    /**
     * Package-private because AdsLoadTask reads it to key the campaigns it saves into
     * CampaignCache.
     */
    String unitId;

    private String tag;
    private String category;

    /**
     * Chooses the req_type parameter: true sends 2, false sends 3.
     */
    private boolean requestMode;
    /**
     * Set by requestAds (10 unless unitSetting gives a positive value) and read afterwards by
     * filterValidCampaigns as its cap, so it must be set before the response arrives.
     */
    private int tnum;
    private UnitSetting unitSetting;

    /**
     * Written by the fetch thread and read by the timeout task on the main thread, under the
     * adapter's lock. Each side checks the other's flag so that only one of them sends the
     * message that starts requestAds. load resets both before a new fetch.
     */
    private boolean ttcFetched = false;
    private boolean ttcTimedOut = false;

    /**
     * Written by TtcFetchTask on its own thread and copied by requestAds. On the timeout path, or
     * when there is no handler, requestAds sends whatever value the field holds at that moment.
     */
    private String ttcIds;
    private String excludeIds;
    /**
     * The caller's list from the latest load; buildExcludeIds appends it after the cached and
     * clicked ids.
     */
    private List<String> excludeList;

    /**
     * Kept so the fetch thread can remove the pending timeout from mainHandler once the ids are
     * ready.
     */
    private TimeoutTask timeoutTask;

    /**
     * Stays null if creating the handler throws. In that case notifyLoadSuccess and sendLoadFailed
     * send nothing, and load calls requestAds directly.
     */
    private Handler mainHandler;

    private OfferWallLoadListener loadListener;
    /**
     * Replaced on every load. The handler reads this field when it processes a message, so a
     * result is delivered to the listener current at that time.
     */
    private CampaignLoadListener jsListener;

    /**
     * When the settings manager has no setting for this app and unit, it falls back to the unit's
     * default setting, so unitSetting is non-null unless that default is null.
     */
    public OfferWallAdapter(Context cxt, String unitId, String tag, String category, boolean requestMode) {
        this.context = cxt;
        this.unitId = unitId;
        this.tag = tag;
        this.requestMode = requestMode;
        this.category = category;
        LogUtil.debug("OfferWallAdapter", "构造函数 mCategory:" + this.category);

        String appId = SdkController.getInstance().getAppId();
        unitSetting = SettingManager.getInstance().getUnitSetting(appId, unitId);
        if (unitSetting == null) {
            LogUtil.debug("OfferWallAdapter", "获取默认的unitsetting");
            unitSetting = UnitSetting.getDefaultUnitSetting(this.unitId);
        }

        try {
            // Bound to the main looper. Messages 1 (ids fetched) and 2 (fetch timed out) both
            // start requestAds. Message 3 tells both listeners about success; message 4 tells both
            // about failure.
            mainHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public final void handleMessage(android.os.Message msg) {
                    try {
                        switch (msg.what) {
                            case 1:
                                LogUtil.debug("OfferWallAdapter",
                                        "handler id获取成功 开始load mTtcIds:" + ttcIds + "  mExcludes:" + excludeIds);
                                requestAds();
                                break;
                            case 2:
                                LogUtil.debug("OfferWallAdapter",
                                        "handler id获取超时  开始load mTtcIds:" + ttcIds + "  mExcludes:" + excludeIds);
                                requestAds();
                                break;
                            case 3:
                                if (loadListener != null) {
                                    LogUtil.debug("OfferWallAdapter", "handler 数据load成功");
                                    loadListener.onLoadSuccess();
                                }
                                if (jsListener != null) {
                                    jsListener.onLoadCompaginSuccess();
                                }
                                break;
                            case 4:
                                // Falls back to an empty message when obj is missing or is not a
                                // String.
                                String errorMsg = "";
                                if (msg.obj != null && msg.obj instanceof String) {
                                    errorMsg = (String) msg.obj;
                                }
                                LogUtil.debug("OfferWallAdapter", "handler 数据load失败");
                                if (loadListener != null) {
                                    loadListener.onLoadFailed(errorMsg);
                                }
                                if (jsListener != null) {
                                    jsListener.onLoadCompaginFailed(errorMsg);
                                }
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            };
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void setLoadListener(OfferWallLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * Stores the listener and exclude list before the checks, so even the early failures below
     * reach this call's jsListener. The checks run in order: context, unit id, settings, request
     * count.
     */
    public final void load(List<String> excludes, CampaignLoadListener jsListener) {
        this.jsListener = jsListener;
        this.excludeList = excludes;
        if (this.context == null) {
            sendLoadFailed("context is null");
            return;
        }
        if (TextUtils.isEmpty(unitId)) {
            sendLoadFailed("unitid is null");
            return;
        }

        if (unitSetting == null) {
            sendLoadFailed("unitSetting is null please call load");
            return;
        }

        int apiRepNum = unitSetting.getApiRepNum();// 配置的单次请求个数
        // A configured count of zero or below means no request is made at all.
        if (apiRepNum <= 0) {
            LogUtil.debug("OfferWallAdapter", "aqn小于0 不请求 直接返回失败 apiRepNum：" + apiRepNum);
            sendLoadFailed("controller don't request ad");
            return;
        }

        LogUtil.debug("OfferWallAdapter", "load 开始清除过期数据");
        // Pruning first keeps stale entries from counting as a cache hit below.
        removeExpiredCampaigns();
        List<CampaignEx> campaigns = getCachedCampaigns();
        if (campaigns != null && campaigns.size() > 0) {
            LogUtil.debug("OfferWallAdapter", "load 本地已有缓存数量：" + campaigns.size());
            // On a hit no request is sent, so the excludes passed to this call are stored but not
            // used.
            notifyLoadSuccess();
        } else {
            // Both flags are reset before the thread starts, so a flag left over from a previous
            // load cannot decide this race.
            ttcFetched = false;
            ttcTimedOut = false;
            new Thread(new TtcFetchTask()).start();
            if (mainHandler != null) {
                timeoutTask = new TimeoutTask();
                // 90 * 1000 = 90 000 ms. If the ids are not ready by then, TimeoutTask starts the
                // request without waiting for them.
                mainHandler.postDelayed(timeoutTask, 90 * 1000);
            } else {
                LogUtil.debug("OfferWallAdapter", "handler 为空 直接load");
                // Requests at once with ttcIds and excludeIds as they stand; the fetch thread
                // keeps running but has no handler to notify.
                requestAds();
            }
        }
    }

    /**
     * Repeats load's checks because it runs later, from a handler message, rather than directly
     * inside load.
     */
    private void requestAds() {
        try {
            if (this.context == null) {
                sendLoadFailed("context is null");
                return;
            }
            if (StringUtil.isEmpty(unitId)) {
                sendLoadFailed("unitid is null");
                return;
            }

            if (unitSetting == null) {
                sendLoadFailed("unitSetting is null please call load");
                return;
            }

            LogUtil.debug("OfferWallAdapter", "load 开始准备请求参数");
            String appId = SdkController.getInstance().getAppId();
            // The signature is the MD5 of the app id concatenated with the app key.
            String sign = CommonMD5.getMD5(SdkController.getInstance().getAppId() + SdkController.getInstance().getAppKey());

            int reqType = 3;
            if (requestMode) {
                reqType = 2;
            }

            // Defaults used only when the setting is zero or negative. For example, a tnum setting
            // of 0 keeps 10, while a setting of 5 makes tnum 5 and limits filterValidCampaigns to
            // the first 5 ads.
            int adNum = 20;
            tnum = 10;

            if (unitSetting.getTnum() > 0) {
                tnum = unitSetting.getTnum();
            }

            if (unitSetting.getApiRepNum() > 0) {
                adNum = unitSetting.getApiRepNum();
            }

            // Copies the values produced by TtcFetchTask; these may still be unset if the timeout
            // won the race.
            String ttcIdsPar = this.ttcIds;
            String excludesPar = this.excludeIds;

            String installIds = buildInstallIds();

            String sessionId = getSessionId();
            String adType = "278";
            LogUtil.debug("OfferWallAdapter", "prepare mCategory:" + category);
            if (TextUtils.isEmpty(category)) {
                // The default is written back to the field, so later requests also send "0".
                category = "0";
            }
            String offset = "0";

            RequestParams params = new RequestParams();
            RequestParamUtil.addParam(params, "app_id", appId);
            RequestParamUtil.addParam(params, "unit_id", this.unitId);
            RequestParamUtil.addParam(params, "sign", sign);
            RequestParamUtil.addParam(params, "category", category);
            RequestParamUtil.addParam(params, "req_type", String.valueOf(reqType));
            RequestParamUtil.addParam(params, "ad_num", String.valueOf(adNum));
            RequestParamUtil.addParam(params, "tnum", "" + tnum);
            RequestParamUtil.addParam(params, "only_impression", "1");
            RequestParamUtil.addParam(params, "ping_mode", "1");
            RequestParamUtil.addParam(params, "ttc_ids", ttcIdsPar);
            RequestParamUtil.addParam(params, "display_cids", "");
            RequestParamUtil.addParam(params, "exclude_ids", excludesPar);
            RequestParamUtil.addParam(params, "install_ids", installIds);
            RequestParamUtil.addParam(params, "ad_source_id", "1");
            RequestParamUtil.addParam(params, "session_id", sessionId);
            RequestParamUtil.addParam(params, "ad_type", adType);
            RequestParamUtil.addParam(params, "offset", offset);
            // The success callback filters the ads and hands caching to a worker thread. Empty
            // responses, server errors and exceptions all end in sendLoadFailed.
            new OfferWallRequest(context).request(CommonConst.offerWallUrl, params, new OfferWallRequestCallback() {

                @Override
                public void onLoadSuccess(CampaignUnit campaignUnit) {
                    try {
                        LogUtil.debug("OfferWallAdapter", "onLoadCompaginSuccess 数据刚请求回来");
                        if (campaignUnit != null) {
                            String serverSessionId = campaignUnit.getSessionId();
                            if (StringUtil.isNotEmpty(serverSessionId)) {
                                LogUtil.debug("OfferWallAdapter", "onload sessionId:" + serverSessionId);
                                // Stored statically, so getSessionId sends it with every later
                                // request made by any adapter.
                                OfferWallConfig.sessionId = serverSessionId;
                            }
                        }
                        if (campaignUnit != null && campaignUnit.getAds() != null && campaignUnit.getAds().size() > 0) {
                            ArrayList<CampaignEx> ads = campaignUnit.getAds();
                            // 筛选有效的campaign
                            List<CampaignEx> validCampaigns = filterValidCampaigns(ads);
                            // Caching and the installed-app update run off this callback's thread.
                            // AdsLoadTask receives the full list as well as the filtered one.
                            new Thread(new AdsLoadTask(OfferWallAdapter.this, validCampaigns, ads)).start();
                            // Reports every returned ad, not only the ones that passed the filter.
                            CommonUtil.reportCampaigns(ads);

                        } else {
                            sendLoadFailed("no server ads available");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.debug("OfferWallAdapter", "onLoadCompaginSuccess 数据刚请求失败");
                        OfferWallAdapter.this.sendLoadFailed("can't show because unknow error");
                    }
                }

                @Override
                public void onLoadFailed(int errorCode, String msg) {
                    LogUtil.error("OfferWallAdapter", msg);
                    LogUtil.debug("OfferWallAdapter", "onLoadCompaginFailed load失败 errorCode:" + errorCode + " msg:" + msg);
                    sendLoadFailed(msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            this.sendLoadFailed("can't show because unknow error");
        }
    }

    /**
     * Runs on its own thread, started by load. It reads ttc ids from the database, builds the
     * exclude string, and then, under the adapter's lock, either gives way to a timeout that
     * already fired or cancels the pending timeout and claims the request.
     */
    public final class TtcFetchTask implements Runnable {

        @Override
        public final void run() {
            try {
                LogUtil.debug("OfferWallAdapter", "=====getTtcRunnable 开始获取 mTtcIds:" + ttcIds + "  mExcludes:" + excludeIds);
                if (context != null) {
                    DatabaseManager databaseManager = DatabaseManager.getInstance(context);
                    if (databaseManager != null) {
                        TtcIdDao ttcIdDao = TtcIdDao.getInstance(databaseManager);
                        // Expired ttc ids are removed before the read, so only current ids are
                        // sent.
                        ttcIdDao.cleanExpired();
                        ttcIds = ttcIdDao.getTtcIds(unitId);
                    }
                }
                // exclude ids 组装
                excludeIds = buildExcludeIds();
                LogUtil.debug("OfferWallAdapter", "=====getTtcRunnable 获取完毕 mTtcIds:" + ttcIds + "  mExcludes:" + excludeIds);

                synchronized (OfferWallAdapter.this) {
                    if (ttcTimedOut) {
                        LogUtil.debug("OfferWallAdapter", "=====getTtcRunnable 获取ttcid和excludeids超时 mIsGetTtcExcIdsTimeout："
                                + ttcTimedOut + " mIsGetTtcExcIdsSuccess:" + ttcFetched);
                        return;
                    }
                    LogUtil.debug("OfferWallAdapter", "=====getTtcRunnable 获取ttcid和excludeids没有超时 mIsGetTtcExcIdsTimeout:"
                            + ttcTimedOut + " mIsGetTtcExcIdsSuccess:" + ttcFetched);
                    if (timeoutTask != null) {
                        LogUtil.debug("OfferWallAdapter", "=====getTtcRunnable 删除 获取ttcid的超时任务");
                        // A timeout task that is already running waits for the lock, then sees
                        // ttcFetched and sends nothing.
                        mainHandler.removeCallbacks(timeoutTask);
                    }
                    // Set inside the same lock that TimeoutTask checks, so exactly one of the two
                    // sends a message that starts requestAds.
                    ttcFetched = true;
                }
                LogUtil.debug("OfferWallAdapter", "=====getTtcRunnable 给handler发送消息 mTtcIds:" + ttcIds + "  mExcludes:"
                        + excludeIds);
                if (mainHandler != null) {
                    mainHandler.sendEmptyMessage(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posted to mainHandler by load and run on the main looper after 90 seconds unless the fetch
     * thread removes it first. It claims the request only if the fetch has not already set
     * ttcFetched.
     */
    public final class TimeoutTask implements Runnable {

        @Override
        public final void run() {
            try {
                LogUtil.debug("OfferWallAdapter", "=====超时task 开始执行 mTtcIds:" + ttcIds + "  mExcludes:" + excludeIds);

                synchronized (OfferWallAdapter.this) {
                    if (ttcFetched) {
                        LogUtil.debug("OfferWallAdapter", "超时task 已经成功获取ttcid excludeids mIsGetTtcExcIdsTimeout:" + ttcTimedOut
                                + " mIsGetTtcExcIdsSuccess:" + ttcFetched + "超时task不做处理");
                        return;
                    }
                    LogUtil.debug("OfferWallAdapter", "获取ttcid excludeids超时 mIsGetTtcExcIdsTimeout:" + ttcTimedOut
                            + " mIsGetTtcExcIdsSuccess:" + ttcFetched);
                    // Tells a fetch thread that finishes later to send nothing, so the request is
                    // not made twice.
                    ttcTimedOut = true;
                }
                if (mainHandler != null) {
                    mainHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called from load on a cache hit and from AdsLoadTask on a worker thread. Either way the
     * listeners run on the main looper.
     */
    final void notifyLoadSuccess() {
        if (mainHandler != null) {
            mainHandler.sendEmptyMessage(3);
        }
    }

    /**
     * The message carries the error text in obj; the handler falls back to "" if obj is missing.
     */
    final void sendLoadFailed(String errorMsg) {
        try {
            if (mainHandler != null) {
                android.os.Message msg = android.os.Message.obtain();
                msg.obj = errorMsg;
                msg.what = 4;
                mainHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges the cached exclude ids for the unit, the clicked campaign ids and the caller's
     * excludes, in that order, and skips empty ids. Duplicates are kept: cache ["a"], clicked
     * ["b", ""] and caller ["a"] give ["a", "b", "a"]. It returns "" when nothing remains or any
     * exception occurs.
     */
    private String buildExcludeIds() {
        String result = "";
        try {

            List<String> ids = new ArrayList<String>();

            if (!TextUtils.isEmpty(unitId)) {
                List<String> cachedIds = CampaignCache.getInstance().getExcludeIds(unitId);

                // 获取填充的exclude
                if (cachedIds != null && cachedIds.size() > 0) {
                    ids.addAll(cachedIds);
                }

                List<String> clickedIds = ClickedCampaignDao.getInstance().getCampaignIds(this.unitId);

                if (clickedIds != null && clickedIds.size() >= 0) {
                    ids.addAll(clickedIds);
                }
            }

            // Added even when unitId is empty, unlike the two lists above.
            if (excludeList != null && excludeList.size() > 0) {
                ids.addAll(excludeList);
            }

            JSONArray array = new JSONArray();
            if (ids.size() > 0) {
                for (int i = 0; i < ids.size(); i++) {
                    String campaignId = ids.get(i);
                    if (!TextUtils.isEmpty(campaignId)) {
                        array.put(campaignId);
                    }
                }
            }

            if (array.length() > 0) {
                result = CommonUtil.jsonArrayToString(array);
            }
            LogUtil.debug("OfferWallAdapter", "get excludes:" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Collects the SDK's install ids as JSON numbers. It returns "" when there are none or on any
     * exception, so the request still goes out.
     */
    private static String buildInstallIds() {
        String installStr = "";
        try {
            JSONArray installArray = new JSONArray();
            List<Long> list = SdkController.getInstance().getInstallIds();
            if (list != null && list.size() > 0) {
                for (Long id : list) {
                    installArray.put(id.longValue());
                }
            }
            if (installArray.length() > 0) {
                installStr = CommonUtil.jsonArrayToString(installArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return installStr;
    }

    /**
     * Returns the session id saved from the last successful response, or "" if none has been saved
     * yet.
     */
    private static String getSessionId() {
        String result = "";
        try {
            if (StringUtil.isNotEmpty(OfferWallConfig.sessionId)) {
                result = OfferWallConfig.sessionId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Uses the app's campaign timeout, or the default app setting if the app has none, multiplied
     * by 1000; for example, 3600 becomes 3 600 000.
     */
    private void removeExpiredCampaigns() {
        if (CampaignCache.getInstance() != null) {
            String appId = SdkController.getInstance().getAppId();
            SettingManager settingManager = SettingManager.getInstance();

            AppSetting appSetting = settingManager.getAppSetting(appId);
            if (appSetting == null) {
                appSetting = settingManager.getDefaultAppSetting();
            }
            long timeout = appSetting.getCampaignTimeout() * 1000L;

            LogUtil.debug("OfferWallAdapter", "开始删除 超时的campaign");
            CampaignCache.getInstance().removeExpired(timeout, unitId);
        }
    }

    /**
     * Returns null when the cache instance is missing or reading it throws; callers check for both
     * null and empty.
     */
    private List<CampaignEx> getCachedCampaigns() {
        List<CampaignEx> campaigns = null;
        try {
            if (CampaignCache.getInstance() != null) {
                campaigns = CampaignCache.getInstance().getCampaigns(unitId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return campaigns;
    }

    /**
     * Examines ads in server order and stops after the first tnum entries. For example, with tnum
     * 10 and 20 ads, only ads 0–9 are checked, so at most 10 are kept. Exceptions keep whatever
     * was collected so far.
     */
    private List<CampaignEx> filterValidCampaigns(List<CampaignEx> ads) {
        List<CampaignEx> validCampaigns = new ArrayList<>();
        try {
            if (ads != null && ads.size() > 0) {
                LogUtil.debug("OfferWallAdapter", "onload 总共返回 的compaign有：" + ads.size());
                // tnum, as requestAds set it, with its default when unitSetting has none.
                int needAdsNum = tnum;
                for (int i = 0; i < ads.size(); i++) {
                    if (i >= tnum || validCampaigns.size() >= needAdsNum) {
                        break;
                    }
                    CampaignEx campaign = ads.get(i);
                    // Offer type 1 needs an encoded video URL; without one the ad is skipped.
                    if (campaign != null && campaign.getOfferType() == 1
                            && TextUtils.isEmpty(campaign.getVideoUrlEncode())) {
                        LogUtil.debug("OfferWallAdapter", "offertype=1 但是videourl为空");
                        continue;
                    }

                    // Skips null entries, ads with no HTML URL (getHtmlUrl needs one) and offer
                    // type 99.
                    if (campaign == null || TextUtils.isEmpty(campaign.getHtmlUrl())
                            || campaign.getOfferType() == 99) {
                        continue;
                    }
                    if (!CommonUtil.isAppInstalled(context, campaign.getPackageName())) {
                        validCampaigns.add(campaign);
                    } else {
                        // An app already on the device is shown only if the campaign is a
                        // retargeting offer or may be shown when installed.
                        if (CommonUtil.isRetargetOffer(campaign) || CommonUtil.canShowInstalled(campaign)) {
                            validCampaigns.add(campaign);
                        }
                    }

                }
                LogUtil.debug("OfferWallAdapter", "onload 返回有以下有效的compaign：" + validCampaigns.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return validCampaigns;
    }

    // 将本机已安装的campaign加入安装列表
    final void updateInstalledCampaigns(List<CampaignEx> campaigns) {
        LogUtil.debug("OfferWallAdapter", "onload 开始 更新本机已安装广告列表");
        if (context != null && campaigns != null && campaigns.size() != 0) {
            boolean updated = false;
            for (int index = 0; index < campaigns.size(); index++) {
                CampaignEx campaign = campaigns.get(index);
                if (campaign != null && CommonUtil.isAppInstalled(context, campaign.getPackageName())
                        && SdkController.getInstalledApps() != null) {
                    SdkController.getInstalledApps().add(new InstalledApp(campaign.getId(), campaign.getPackageName()));
                    updated = true;
                }
            }
            if (updated) {
                LogUtil.debug("OfferWallAdapter", "更新安装列表");
                SdkController.getInstance().updateInstalledApps();
            }
            return;
        }
        LogUtil.debug("OfferWallAdapter", "onload 列表为空 不做更新本机已安装广告列表");
    }

    /**
     * Prunes expired campaigns, then returns the HTML URL of the first cached campaign that has
     * one. It returns null for an empty unit id, an empty cache or any exception.
     */
    public final String getHtmlUrl() {
        try {
            if (TextUtils.isEmpty(unitId)) {
                return null;
            }

            // 清理过期
            removeExpiredCampaigns();

            List<CampaignEx> campaigns = getCachedCampaigns();
            if (campaigns != null && campaigns.size() > 0) {
                for (int index = 0; index < campaigns.size(); index++) {
                    CampaignEx campaign = campaigns.get(index);
                    if (campaign != null && !TextUtils.isEmpty(campaign.getHtmlUrl())) {
                        String htmlUrl = campaign.getHtmlUrl();
                        LogUtil.debug("OfferWallAdapter", "adapter htmlurl:" + htmlUrl + " id:" + campaign.getId());
                        return htmlUrl;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("OfferWallAdapter", "getHtmul 出错");
        }
        return null;

    }
}
