package com.calladex.cloud.net;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * Base of the server tasks: whether a loading dialog shows, and the messages for failed answers.
 */
public abstract class BaseNetTask extends AsyncTask<Object, Long, JSONObject> {
	protected boolean bShowDlg = true;

	protected void showNetworkError(Context c) {
		showToast(c, "네트워크 연결을 확인하세요.");
	}

	protected void showResultMsg(Context c, String msg) {
		showToast(c, msg);
	}

	protected void showUnknowFormat(Context c) {
		showToast(c, "서버 응답 형식을 알 수 없습니다.");
	}

	private static void showToast(Context c, String msg) {
		if (c != null && msg != null)
			Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
	}
}
