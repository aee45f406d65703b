/*
 * Builds the JSON body for page visit records: the "pt" payload type, app identity from AppInfo
 * with version and channel taken from the extras map, and a "data" array holding one object per
 * PageEvent. The extras map is read under keys "v" and "q", the same keys
 * EventTable.queryChannelVersions fills.
 */
package com.getui.gs.ias.pagestat;

import com.getui.gs.ias.core.AppConfig;
import com.getui.gs.ias.util.Logger;
import com.getui.gs.ias.db.model.PageEvent;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 页面采集数据
 */
public class PageDataPayload extends JsonPayload {

	private final int payloadType = 0; // payload type
	private AppInfo appInfo;
	private List pageRecords;
	private Map extras;

	public PageDataPayload(AppInfo appInfo, List pageRecords, Map extras) {
		this.appInfo = appInfo;
		this.pageRecords = pageRecords;
		this.extras = extras;
	}

	@Override
	protected JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("pt", payloadType);

			// Whenever appInfo is set, extras must be non-null; a null extras throws here and,
			// like any failure below, makes toJson return null rather than a partial object.
			if (appInfo != null) {
				json.put("pt", payloadType);
				json.put("appid", appInfo.getAppId());
				json.put("gicid", appInfo.getGicId());
				json.put("sdkV", appInfo.getSdkVersion());
				json.put("appVC", appInfo.getAppVersionCode());
				json.put("appVN", extras.get("v"));
				json.put("channel", extras.get("q"));
				json.put("pkgName", AppConfig.context.getPackageName());
			}

			// Without a records list, the JSON carries no "data" key.
			if (pageRecords != null) {
				JSONArray array = new JSONArray();
				for (Object record : pageRecords) {
					// Every list element must be a PageEvent; any other type throws
					// ClassCastException, and the whole result becomes null.
					PageEvent event = (PageEvent) record;
					JSONObject pageRecordJson = new JSONObject();
					pageRecordJson.put("enterTime", event.getEnterTime()); // 进入时间
					pageRecordJson.put("exitTime", event.getExitTime()); // 退出时间
					pageRecordJson.put("page", event.getPageName()); // 页面标识
					pageRecordJson.put("from", event.getFrom()); // 上一个页面标识
					pageRecordJson.put("title", event.getTitle()); // 页面名称
					pageRecordJson.put("wvTitle", event.getWebviewTitle()); // WebView标题
					pageRecordJson.put("isExit", event.getIsExit()); // 是否退出点
					array.put(pageRecordJson);
				}
				json.put("data", array);
			}
		} catch (Throwable e) {
			Logger.error(e);
			json = null;
		}
		return json;
	}
}
