/*
 * Asks the server for the latest version name and store link, compares that version with the
 * installed versionName, and tells the listener whether an update is needed. compareVersions
 * orders dotted version strings part by part. If the installed version is equal or newer, it
 * replaces the server's value, which makes the update flag false.
 */
package com.calladex.cloud.net;

import android.content.Context;

import org.json.JSONObject;

public class GetVersionInfoTask extends RequestTask {

	public interface onGetVersionInfoListener {
		public void onGetVersion(String strCurrentVersion, String strLinkUrl, boolean bNeedUpdate);
	}

	onGetVersionInfoListener listener;
	Context context;
	
	public GetVersionInfoTask(Context context
							, boolean bShowDlg
							, onGetVersionInfoListener listener) {

		super(context, "http://app.sample-service.example/netproc/get_version/", null, null, bShowDlg);

		this.listener = listener;
		this.context = context;
	}

	public GetVersionInfoTask(Context context
							, onGetVersionInfoListener listener) {

		this(context, false,listener);
	}

	@Override
	void sendResult(JSONObject result) {
		// Stays null unless both server fields were read. In that case compareVersions throws
		// inside the second try, and the listener gets null with no update flagged.
		String strCurrentVersion = null;
		String strLinkUrl = null;

		try {
			// both values are taken only when both could be read
			String strVersionName = result.getString("VersionName");
			strLinkUrl = result.getString("LinkUrl");
			strCurrentVersion = strVersionName;
		} catch (Exception e) {
			e.printStackTrace();
			showUnknowFormat(context);
		}

		String strVersion = "";

		try {
			strVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			if (compareVersions(strVersion, strCurrentVersion) >= 0) {
				strCurrentVersion = strVersion;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// An update is flagged only when the server version was read and is newer. For example,
		// installed 1.2 against server 1.10 compares 2 with 10, giving -1, so 1.10 is kept and
		// differs from 1.2.
		if (listener != null) {
			listener.onGetVersion(strCurrentVersion, strLinkUrl, strCurrentVersion != null && !strVersion.equals(strCurrentVersion));
		}
	}

	/**
	 * Missing parts count as 0, so 1.2 equals 1.2.0. Numeric parts compare as numbers, and a part
	 * that does not parse as a long falls back to string order; for example, 2a against 10
	 * compares as text and returns a positive value.
	 */
	private static int compareVersions(String strA, String strB) {
		String[] partsA = strA.split("\\.");
		String[] partsB = strB.split("\\.");
		int n = Math.max(partsA.length, partsB.length);
		for (int i = 0; i < n; i++) {
			String a = i < partsA.length ? partsA[i] : "0";
			String b = i < partsB.length ? partsB[i] : "0";
			int c;
			try {
				c = Long.valueOf(a).compareTo(Long.valueOf(b));
			} catch (NumberFormatException e) {
				c = a.compareTo(b);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

}
