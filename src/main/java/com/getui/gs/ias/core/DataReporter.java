/*
 * Uploads stored page events to a server in batches and fetches remote dynamic configuration.
 * uploadPageEvents loops over the event table: it reads the row count, queries max-id info and a
 * batch of rows, sends them through SecureClient, and deletes the batch only on a successful
 * reply. It then counts again and keeps going only while the count keeps changing. requestConfig
 * records the fetch time, posts an encrypted JSON request, then decodes and decrypts the reply; on
 * "ok" it stores the tag and applies the configs through ConfigStore. Both methods catch and log
 * any Throwable rather than throw it.
 */
package com.getui.gs.ias.core;

import android.text.TextUtils;
import android.util.Base64;

import com.getui.gs.ias.secure.SecureClient;
import com.getui.gs.ias.pagestat.AppInfo;
import com.getui.gs.ias.net.request.ConfigRequest;
import com.getui.gs.ias.pagestat.PageDataPayload;
import com.getui.gs.ias.response.DynamicConfigResponse;
import com.getui.gs.ias.net.response.UploadResponse;
import com.getui.gs.ias.database.table.ConfigStore;
import com.getui.gs.ias.database.table.PageEventDao;
import com.getui.gs.ias.util.CryptoUtil;
import com.getui.gis.sdk.net.HttpHelper;
import com.getui.gs.ias.util.Logger;

import java.util.HashMap;
import java.util.List;

public class DataReporter {

    private static DataReporter instance;

    private DataReporter() {
    }

    /**
     * Lazily creates the shared reporter on first call; the check is repeated inside the class
     * lock so that two first callers racing past the outer check do not each build one.
     */
    public static DataReporter getInstance() {
        if (instance == null) {
            synchronized (DataReporter.class) {
                if (instance == null) {
                    instance = new DataReporter();
                }
            }
        }

        return instance;
    }

    /**
     * Synchronized on the reporter so that two uploads cannot send and delete the same batch at
     * once.
     */
    public synchronized void uploadPageEvents(AppInfo appInfo) {
        try {
            // 截止目前page表数据总量
            int total = PageEventDao.getInstance().count();
            Logger.info("start upload page events.... total:" + total);

            // The count re-read after each batch decides whether to go on. For example, with 250
            // rows and a batch of 100 deleted, afterCount is 150, which becomes the new total. If
            // a send fails, nothing is deleted, afterCount equals total and the loop stops instead
            // of retrying forever.
            while (total > 0) {
                // 查询后的max数组
                HashMap maxIdInfo = PageEventDao.getInstance().queryMaxIds();

                // With no max-id info there is nothing to query or report, so the upload ends.
                if (maxIdInfo.size() < 1) {
                    return;
                }

                // page条数
                int count = AppConfig.PAGE_QUERY_LIMIT;
                List pageEvents = PageEventDao.getInstance()
                        .query(count, maxIdInfo);
                // build request and send
                PageDataPayload payload = new PageDataPayload(
                        appInfo, pageEvents, maxIdInfo);
                Logger.info("【request】 " + payload.toString());
                byte[] response = SecureClient.getInstance()
                        .send(AppConfig.UPLOAD_URL,
                                payload.toString());
                // response
                if (response != null) {
                    // Rows are removed only when both the outer code and the inner data code are
                    // 0. Any other reply keeps the rows for a later upload.
                    UploadResponse responsePayload = new UploadResponse(
                            new String(response));

                    // 无错误、body结果成功后，将记录删除
                    if (responsePayload.getCode() == 0
                            && responsePayload.getData() != null
                            && responsePayload.getData().getCode() == 0) {
                        Logger.info("delete upload success page events...");
                        PageEventDao.getInstance().delete(pageEvents);
                    }
                }

                int afterCount = PageEventDao.getInstance().count();
                Logger.info("total:" + total + ", count:" + afterCount);

                if (afterCount == total) {
                    Logger.info("break upload page events...");
                    break;
                } else {
                    total = afterCount;
                }
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    public void requestConfig() {
        try {
            Logger.info("thread id:" + Thread.currentThread().getId());

            // 设置全局变量中的最近一次配置拉取时间
            AppConfig.dynamicConfigTimestamp = System.currentTimeMillis();

            // The timestamp is set and saved before the request is sent, so it marks the attempt
            // even if the request or the parsing fails.
            ConfigStore.getInstance().saveDynamicTimestamp();

            // 组装请求参数
            String jsonData = new ConfigRequest(AppConfig.appId,
                    "GS-IAS-2.2.6.0", AppConfig.appKey,
                    AppConfig.dynamicTag).toJson().toString();

            Logger.info("【http request】 " + AppConfig.CONFIG_URL + "------"
                    + jsonData);
            // 发送获取配置请求
            byte[] data = HttpHelper.post(AppConfig.CONFIG_URL,
                    CryptoUtil.encrypt(jsonData.getBytes()), null, "application/octet-stream", false);

            // A null body leaves the tag and configs as they were; only the timestamp has changed.
            if (data != null) {
                // The body is Base64 text around an encrypted payload,
                // so it is decoded first, then decrypted.
                byte[] encryptData = Base64.decode(data, Base64.DEFAULT);
                byte[] decryptData = CryptoUtil.decrypt(encryptData);
                Logger.info("【http response】 " + new String(decryptData));

                // 解析返回结果
                DynamicConfigResponse configData = new DynamicConfigResponse(decryptData);
                // 返回结果为ok
                if ("ok".equalsIgnoreCase(configData.getResult())) {
                    // 更新本地tag存储
                    if (!TextUtils.isEmpty(configData.getTag())) {
                        // The tag is replaced only when the reply carries a non-empty one.
                        // Otherwise the previous tag is kept and goes into the next ConfigRequest.
                        AppConfig.dynamicTag = configData.getTag();
                        ConfigStore.getInstance().saveDynamicTagText();
                    }
                    // 更新本地结果存储
                    if (configData.getConfigs() != null) {
                        ConfigStore.getInstance().applyRemoteConfig(
                                configData.getConfigs());
                    }
                }
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }
}
