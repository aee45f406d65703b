/*
 * Holds four request values and turns them into a JSON object under short keys (appid, sdkV,
 * appkey, tag).
 */
package com.getui.gs.ias.net.request;

import com.getui.gs.ias.util.Logger;

import org.json.JSONObject;

public class ConfigRequest {

	private final String appId;
	private final String sdkVersion;
	private final String appKey;
	private final String tag;

	public ConfigRequest(String appId, String sdkVersion, String appKey, String tag) {
		this.appId = appId;
		this.sdkVersion = sdkVersion;
		this.appKey = appKey;
		this.tag = tag;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			// A null field leaves its key out, because JSONObject.put with a null value removes
			// the mapping instead of storing it.
			json.put("appid", appId);
			json.put("sdkV", sdkVersion);
			json.put("appkey", appKey);
			json.put("tag", tag);
		} catch (Throwable e) {
			Logger.error(e);
		}
		return json;
	}
}
