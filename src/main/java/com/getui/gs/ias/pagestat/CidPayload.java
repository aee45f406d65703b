/*
 * Wraps one client id as the JSON object {"cid": value} for the JsonPayload base class.
 */
package com.getui.gs.ias.pagestat;

import com.getui.gs.ias.util.Logger;

import org.json.JSONObject;

public class CidPayload extends JsonPayload {

	private String cid;

	@Override
	protected JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			// org.json removes the key when put receives null, so an unset cid yields an empty
			// object.
			json.put("cid", cid);
		} catch (Throwable e) {
			Logger.error(e);
		}
		return json;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}
}
