/*
 * Parses a key-fetch reply with the same envelope as AccessTokenResponse: errno 0, then
 * data.result 0, then etype, expire, key and sid read from data.data. parse returns null on a
 * missing layer, a nonzero status, an absent field or a parse error, since each of these either
 * skips construction or throws into the catch. The expire value is turned into an absolute time
 * during parsing.
 */
package com.getui.gs.ias.response;

import com.getui.gs.ias.util.Logger;

import org.json.JSONObject;

public class FetchKeyResponse {
	private String sid;
	private long expire; // 过期时间
	private String etype; // 加密方式
	private String key;

	private FetchKeyResponse() {
	}

	public static FetchKeyResponse parse(byte[] responseData) {
		FetchKeyResponse response = null;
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
									response = new FetchKeyResponse();
									response.setEtype(dataData.getString("etype"));
									response.setExpire(
											dataData.getLong("expire") + System.currentTimeMillis());
									response.setKey(dataData.getString("key"));
									response.setSid(dataData.getString("sid"));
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

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public long getExpire() {
		return expire;
	}

	public void setExpire(long expire) {
		this.expire = expire;
	}

	public String getEtype() {
		return etype;
	}

	public void setEtype(String etype) {
		this.etype = etype;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public String toString() {
		return "FetchKeyResponse{" + "sid='" + sid + '\'' + ", expire=" + expire + ", etype='" + etype + '\'' + ", key='"
				+ key + '\'' + '}';
	}
}
