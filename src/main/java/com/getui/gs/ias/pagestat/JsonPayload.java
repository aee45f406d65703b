package com.getui.gs.ias.pagestat;

import org.json.JSONObject;

public abstract class JsonPayload {

	/**
	 * May return null; toString then gives an empty object.
	 */
	protected abstract JSONObject toJson();

	/**
	 * "{}" when toJson gives null, as PageDataPayload does on error.
	 */
	@Override
	public String toString() {
		JSONObject json = toJson();
		return json == null ? "{}" : json.toString();
	}
}
