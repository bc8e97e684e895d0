// Stand-in for the Facebook SDK's GraphRequest (sign-in service; a plain stand-in).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/** The /me request: answers, on the main thread, the token's user with the asked fields (default id,name) that it has. */
public class GraphRequest {
	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	private final AccessToken mToken;
	private final GraphJSONObjectCallback mCallback;
	private Bundle mParameters = new Bundle();

	private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
		mToken = token;
		mCallback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		return new GraphRequest(accessToken, callback);
	}

	public void setParameters(Bundle parameters) {
		mParameters = parameters;
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				JSONObject me = new JSONObject();
				try {
					for (String field : mParameters.getString("fields", "id,name").split(",")) {
						String value = "id".equals(field) ? mToken.userId : "name".equals(field) ? mToken.name
								: "email".equals(field) ? mToken.email : null;
						if (value != null && !value.isEmpty()) me.put(field, value);
					}
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				if (mCallback != null) mCallback.onCompleted(me, new GraphResponse(me));
			}
		});
	}
}
