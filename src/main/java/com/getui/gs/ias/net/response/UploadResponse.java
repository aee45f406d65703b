/*
 * Parses a reply string once, in the constructor, into a top-level code and an optional nested
 * result code.
 */
package com.getui.gs.ias.net.response;

import com.getui.gs.ias.util.Logger;

import org.json.JSONObject;

/**
 * Upload reply: {"errno":0,"data":{"result":0}}. Missing codes read as -1, a missing data
 * object as null.
 */
public class UploadResponse {

	private int code = -1;
	private Data data;

	/**
	 * Null or malformed JSON is logged and leaves code at -1 and data null, so constructing never
	 * throws.
	 */
	public UploadResponse(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			code = obj.optInt("errno", -1);
			JSONObject d = obj.optJSONObject("data");
			// Data stays null when the reply has no "data" object, so callers check getData before
			// reading its code.
			if (d != null) {
				data = new Data(d.optInt("result", -1));
			}
		} catch (Throwable e) {
			Logger.error(e);
		}
	}

	public int getCode() {
		return code;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private final int code;

		Data(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}
}
