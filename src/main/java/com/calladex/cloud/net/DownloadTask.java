/*
 * Downloads a file from a server URL to a local path in an AsyncTask, and can show a LoadingDialog
 * while it runs. onPreExecute shows the dialog, and doInBackground streams the body to disk and
 * publishes byte counts. onProgressUpdate passes those counts to the progress listener on the UI
 * thread. onPostExecute closes the dialog and gives the Boolean result to the download listener.
 * If the task is cancelled, onCancelled closes the dialog instead and the download listener is not
 * called.
 */
package com.calladex.cloud.net;

import android.content.Context;
import android.os.AsyncTask;

import com.calladex.cloud.dialog.LoadingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask<Object, Long, Boolean> {
	Context context = null;
	LoadingDialog dlgLoading = null;
	boolean bShowDlg = false;
	
	public interface onDownloadListener {
        public void onDownload(Boolean result);
    }
	public interface onProgressListener {
		public void onProgress(Long dxTotal, Long dxCurrent);
	}
	
	onDownloadListener downloadListener = null;
	onProgressListener progressListener = null;
	
	String strUrl;
	String strFile;
	
	public DownloadTask(Context context, final String strUrl, final String strFile, onDownloadListener downloadListener ) {
		this.context = context;
		this.strUrl = strUrl;
		this.strFile = strFile;
		this.downloadListener = downloadListener;
	}
	
	public DownloadTask(Context context, final String strUrl, final String strFile, onDownloadListener downloadListener, onProgressListener progressListener ) {
		this.context = context;
		this.strUrl = strUrl;
		this.strFile = strFile;
		this.downloadListener = downloadListener;
		this.progressListener = progressListener;
	}
	
	public DownloadTask(Context context, final String strUrl, final String strFile, onDownloadListener downloadListener, onProgressListener progressListener, boolean bShowDlg) {
		this.context = context;
		this.strUrl = strUrl;
		this.strFile = strFile;
		this.downloadListener = downloadListener;
		this.progressListener = progressListener;
		this.bShowDlg = bShowDlg;
	}
	
	/**
	 * Returns this so the call can be chained before execute(); the flag must be set before
	 * execution because onPreExecute reads it.
	 */
	public DownloadTask showLoadingProgress(boolean isShow) {
		bShowDlg = isShow;
		return this;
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
		if (dlgLoading != null && dlgLoading.isShowing()) {
			dlgLoading.dismiss();
			dlgLoading = null;
		}
	}
	
	@Override
	protected Boolean doInBackground(Object... args) {
		Boolean success = false;
	    
	    // An empty URL gives false without touching the file.
	    if (strUrl.equals("")) {
	    	return success;
	    }
	    
	    HttpURLConnection c = null;
	    InputStream in = null;
	    FileOutputStream fos = null;
	    try{
	    	long nTotalSize = 0;
	    	long nCurrentSize = 0;
	    	File fDownload = new File(strFile);
	    	if (fDownload.exists()) {
	    		return true;//존재하는 파일이면 다운로드 작업을 하지 않는다.
	    	}
	    	
	        // The stored URL goes through ServerInfo.toServerUrl before the connection opens;
	        // connecting gives up after 5 seconds, and a stalled read after 10.
	        URL u = new URL(ServerInfo.toServerUrl(strUrl));
	        c = (HttpURLConnection)u.openConnection();
	        c.setConnectTimeout(5000);
	        c.setReadTimeout(10000);
	        
	        // getContentLength returns -1 when the server sends no length, so progress listeners
	        // may see a total of -1.
	        nTotalSize = c.getContentLength();
	        
	        in = c.getInputStream();
	        // The buffer size is the bytes available right after connecting plus one, so it always
	        // holds at least one byte.
	        byte[] buffer = new byte[in.available() + 1];
	        
	        fos = new FileOutputStream(fDownload);
	
	        int len1 = 0;
	        while ( ( len1 = in.read(buffer)) > 0 ) {
	        	nCurrentSize += len1;
	        	
	        	// Progress is published before each write with running totals, e.g. chunks of 4096
	        	// and 1000 bytes give (total, 4096) and then (total, 5096).
	        	publishProgress(nTotalSize, nCurrentSize);
	            fos.write(buffer, 0, len1);
	        }
	        
	        in.close();
	        fos.close();
	        
	        c.disconnect();
	        success = true;
	    }catch(Exception e){
	    	e.printStackTrace();
	    	
	    	//다운로드를 실패하면 파일을 삭제한다.
	    	File fDownload = new File(strFile);
	    	if (fDownload.exists()) {
	    		fDownload.delete();
	    	}
	    } catch(OutOfMemoryError e) {
	    	e.printStackTrace();
	    	
	    	//다운로드를 실패하면 파일을 삭제한다.
	    	File fDownload = new File(strFile);
	    	if (fDownload.exists()) {
	    		fDownload.delete();
	    	}
	    } finally {
	    	// Closes the streams again for paths that threw before the normal closes ran; errors
	    	// from closing are ignored.
	    	try { if (in != null) in.close(); } catch (Exception e) {}
	    	try { if (fos != null) fos.close(); } catch (Exception e) {}
	    	if (c != null) c.disconnect();
	    }
	    
	    return success;
	}
	
	@Override
	protected void onProgressUpdate(Long... values) {
		if (progressListener != null) {
			progressListener.onProgress(values[0], values[1]);
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (dlgLoading != null && dlgLoading.isShowing()) {
			dlgLoading.dismiss();
			dlgLoading = null;
		}
		
		sendResult(result);
	}
	
	void sendResult(Boolean result) {
		if (downloadListener != null) {
			downloadListener.onDownload(result);
		}
	}
}
