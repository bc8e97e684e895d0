package com.bramerel.helper;

public class GoogleTranslateHelper {
	private static String after = "";
	
	public static String getTranslate( String q, String ln_to ) {
		return after;
	}

}
