/*
 * Uploads one local file as a multipart POST body, reports bytes sent through the listener and
 * returns the first element of the reply's result array. onPreExecute may show a loading dialog,
 * and doInBackground streams the file and parses the reply. onProgressUpdate forwards the total
 * and sent counts. onPostExecute dismisses the dialog, shows a message unless RtCode equals
 * RT_SUCCESS, then hands the object or null to onUpload.
 */
package com.calladex.cloud.net;

import android.content.Context;

import com.calladex.cloud.dialog.LoadingDialog;

import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadTask extends BaseNetTask {
	LoadingDialog dlgLoading = null;
	
	Context context;
	String strUrl;
	String strFile;
	String strPhotoIdx;
	onUploadListener uploadListener = null;
	
	public UploadTask(Context context, String strUrl, String strfile, String strPhotoIdx, onUploadListener listener) {
		super();
		
		this.context = context;
		this.strUrl = strUrl;
		this.strFile = strfile;
		this.strPhotoIdx = strPhotoIdx;
		this.uploadListener = listener;
	}
	
	public UploadTask(Context context, String strUrl, String strFile, onUploadListener listener) {
		super();
		
		this.context = context;
		this.strUrl = strUrl;
		this.strFile = strFile;
		this.uploadListener = listener;
		
		bShowDlg = false;
	}
	
	public UploadTask(Context context, String strUrl, String strfile, boolean bShowDlg,onUploadListener listener) {
		super();
		
		this.context = context;
		this.strUrl = strUrl;
		this.strFile = strfile;
		this.uploadListener = listener;
		
		this.bShowDlg = bShowDlg;
	}
	
	/**
	 * onPreExecute reads this flag, so it only takes effect when called before the task starts.
	 */
	public void showLoadingProgress(boolean bshow) {
		bShowDlg = bshow;
	}

	@Override
	protected void onPreExecute() {
		if (bShowDlg) {
			dlgLoading = new LoadingDialog(context);
			dlgLoading.show();
		}
	}

	@Override
	protected void onCancelled() {
		// Only the dialog is closed on cancellation; no listener method is called here.
		if (dlgLoading != null && dlgLoading.isShowing()) {
			dlgLoading.dismiss();
			dlgLoading = null;
		}
	}

	@Override
	protected JSONObject doInBackground(Object... arg) {
		HttpURLConnection connection = null;
		DataOutputStream dos = null;
		FileInputStream fileInputStream = null;
		InputStream io = null;
		try {
			File file = new File(strFile);
			if (!file.exists()) {
				// "file://" 접두어를 떼고 다시 시도한다.
				file = new File(strFile.substring(7));
			}
			
			long fullsize, readsize = 0; 
			fullsize = file.length();
			
			URL url = new URL(ServerInfo.toServerUrl(strUrl));
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(10000);

			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Connection", "Keep-Alive");

			String boundary = "*****";
			connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

			dos = new DataOutputStream(connection.getOutputStream());

			dos.writeBytes("--" + boundary + "\r\n");
			dos.writeBytes("Content-Disposition: form-data; name=\"uploadfile\"; filename=\""+ file.getName() + "\"" + "\r\n");
			dos.writeBytes("\r\n");

			fileInputStream = new FileInputStream(file);
			int bytesAvailable = fileInputStream.available(); // create a buffer of maximum size
			int maxBufferSize = 1024;
			// The buffer is the available byte count capped at 1024 and at least 1, so a 300-byte
			// file gets a 300-byte buffer, a 5000-byte file a 1024-byte one, and an empty file a
			// 1-byte buffer whose first read ends the loop.
			int bufferSize = Math.max(1, Math.min(bytesAvailable, maxBufferSize));
			byte[] buffer = new byte[bufferSize];

			int read = -1;
			while ((read = fileInputStream.read(buffer)) != -1) {
				// Listener 호출해주어 프로그레스 처리해준다. (readsize-누적크기, fullsize-파일크기)
				dos.write(buffer, 0, read);
				readsize += read;
				// The values arrive in onProgressUpdate as values[0] = file length and values[1] =
				// bytes written so far.
				publishProgress(fullsize, readsize);
			}

			dos.writeBytes("\r\n");
			dos.writeBytes("--" + boundary + "--" + "\r\n");

			fileInputStream.close();
			dos.flush(); // finish upload...
			
			// Asking for the response stream completes the request; the body is decoded as UTF-8
			// one character at a time.
			io = connection.getInputStream();
			
			StringBuilder sb = new StringBuilder();
			
			InputStreamReader reader = new InputStreamReader(io, "UTF-8");
			int data = -1;
			while ((data = reader.read()) != -1) {
				sb.append((char) data);
			}
			
			dos.close();
			
			JSONObject json = new JSONObject(sb.toString());
			// A missing result key, an empty array or a non-JSON body throws and ends in the null
			// return below.
			return json.getJSONArray("result").getJSONObject(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(io);
			closeQuietly(fileInputStream);
			closeQuietly(dos);
			if (connection != null)
				connection.disconnect();
		}
		
		return null;
	}

	@Override
	protected void onProgressUpdate(Long... values) {
		if (uploadListener != null)
			uploadListener.onProgress(values[0], values[1]);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		if (dlgLoading != null && dlgLoading.isShowing()) {
			dlgLoading.dismiss();
			dlgLoading = null;
		}
		
		// Null means the transfer or parsing failed, so the network error is shown and the
		// listener is not called.
		if (result == null) {
			showNetworkError(context);
			return;
		} else {
			String strRtCode = null;
			String strRtMsg = null;
			
			try {
				strRtCode = result.getString("RtCode");
				strRtMsg = result.getString("RtMsg");
				
				// Any other RtCode shows the server's RtMsg and turns the result into null before
				// it reaches the listener.
				if (strRtCode.equals(ServerInfo.RT_SUCCESS)) {
					// do nothing
				} else {
					showResultMsg(context, strRtMsg);
					result = null;
				}
			} catch (JSONException e) {
				// A reply without RtCode or RtMsg counts as an unknown format and is forwarded as
				// null.
				showUnknowFormat(context);
				result = null;
			}
		}
		
		sendResult(result);
	}

	void sendResult(JSONObject result)
	{
		
		if (uploadListener != null)
			uploadListener.onUpload(result);
	}
	
	/**
	 * Skips null streams and swallows close errors, so each later close in the finally block still
	 * runs.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException e) {
		}
	}
	
	
	public static interface onUploadListener {
		public void onUpload(JSONObject result);
		public void onProgress(Long total, Long uploaded);
		public void onCancel();
	}
}
