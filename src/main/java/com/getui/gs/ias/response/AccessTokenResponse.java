/*
 * Parses a token reply wrapped in two status layers: the top-level errno must be 0, then
 * data.result must be 0, and the token is read from data.data.accessToken. parse returns null when
 * any layer is missing or nonzero or when parsing throws, so callers check for null instead of
 * catching exceptions.
 */
package com.getui.gs.ias.response;

import com.getui.gs.ias.util.Logger;

import org.json.JSONObject;

public class AccessTokenResponse {
	private String accessToken;

	private AccessTokenResponse() {
	}

	public static AccessTokenResponse parse(byte[] responseData) {
		AccessTokenResponse response = null;
		try {
			JSONObject json = new JSONObject(new String(responseData));
			if (json.has("errno")) {
				if (json.getInt("errno") == 0) {
					if (json.has("data")) {
						JSONObject data = json.getJSONObject("data");
						if (data.has("result")) {
							if (data.getInt("result") == 0) {
								if (data.has("data")) {
									JSONObject dataData = data.getJSONObject("data");
									response = new AccessTokenResponse();
									// getString throws if accessToken is absent, and the catch
									// then sets the result back to null.
									response.setAccessToken(dataData.getString("accessToken"));
								}
							}
						}
					}
				}
			}

		} catch (Throwable e) {
			Logger.error(e);
			response = null;
		}
		return response;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
}
