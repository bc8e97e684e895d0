package com.bramerel.helper;

import android.os.Bundle;

import com.calladex.cloud.net.HttpWorkClass;

import org.json.JSONObject;

public class GoogleTranslateHelper {
	private static String after = "";
	// Translate API key: none is made here; left empty.
	public static String API_KEY = "";
	
	// Google Translate REST v2; called from setTranslate's background task. "" on any failure.
	public static String getTranslate( String q, String ln_to ) {
		String strResult = "";
		Bundle params = new Bundle();
		params.putString("key", API_KEY);
		params.putString("q", q);
		params.putString("target", ln_to);
		params.putString("format", "text");
		try {
			strResult = new JSONObject(new HttpWorkClass("https://translation.googleapis.com/language/translate/v2", params).callHttpPost())
					.getJSONObject("data").getJSONArray("translations").getJSONObject(0).getString("translatedText");
		} catch (Exception e) {
			e.printStackTrace();
		}
		after = strResult;
		return strResult;
	}

}
