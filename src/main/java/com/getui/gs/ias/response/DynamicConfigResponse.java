/*
 * Parses a config reply in the constructor into result, tag and a flat string map of the "config"
 * object's entries. Errors are only logged, so a failed or partial parse leaves the later fields
 * null, and callers must null-check each getter.
 */
package com.getui.gs.ias.response;

import com.getui.gs.ias.util.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class DynamicConfigResponse {
	private String result;
	private String tag;
	private Map configs;

	public DynamicConfigResponse(byte[] responseData) {
		try {
			// Decodes with the default charset; null input throws here and leaves every field
			// null.
			JSONObject json = new JSONObject(new String(responseData));

			if (json.has("result")) {
				result = json.getString("result");
			}
			if (json.has("tag")) {
				tag = json.getString("tag");
			}
			if (json.has("config")) {
				// The map is assigned before the loop, so a failure on one entry leaves configs
				// holding only the entries read so far.
				configs = new HashMap();
				JSONObject config = json.getJSONObject("config");
				Iterator keys = config.keys();
				while (keys.hasNext()) {
					String key = (String) keys.next();
					configs.put(key, config.getString(key));
				}
			}

		} catch (Throwable e) {
			Logger.error(e);
		}
	}

	public String getResult() {
		return result;
	}

	public String getTag() {
		return tag;
	}

	public Map getConfigs() {
		return configs;
	}

	@Override
	public String toString() {
		return "DynamicConfigResponse{" + "result='" + result + '\'' + ", tag='" + tag + '\'' + ", configs=" + configs
				+ '}';
	}
}
