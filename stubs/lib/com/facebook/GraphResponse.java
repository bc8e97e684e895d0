// Stand-in for the Facebook SDK's GraphResponse (sign-in service; a plain stand-in).
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
	private final JSONObject mObject;

	GraphResponse(JSONObject object) {
		mObject = object;
	}

	public JSONObject getJSONObject() {
		return mObject;
	}

	@Override
	public String toString() {
		return "{Response:  responseCode: 200, graphObject: " + mObject + ", error: null}";
	}
}
