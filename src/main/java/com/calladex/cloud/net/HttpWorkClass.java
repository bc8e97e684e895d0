/*
 * Builds a URL-encoded form body from the Bundle and posts it to the server form of the url. It
 * reads the whole answer as UTF-8 text on the calling thread, so it must not be called from
 * Android's main thread.
 */
package com.calladex.cloud.net;

import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends one request synchronously and returns the answer's body; "" on any failure.
 */
public class HttpWorkClass {
	String strUrl;
	Bundle params;

	public HttpWorkClass(String url, Bundle params) {
		this.strUrl = url;
		this.params = params;
	}

	// 일반 POST 방식으로 HTTP 요청을 합니다. (application/x-www-form-urlencoded, UTF-8)
	public String callHttpPost() {
		HttpURLConnection connection = null;
		try {
			StringBuilder body = new StringBuilder();
			if (params != null) {
				for (String key : params.keySet()) {
					Object value = params.get(key);
					// Null values are dropped and every other value is sent through toString(), so
					// {a=1, b=null} becomes "a=1".
					if (value == null)
						continue;
					if (body.length() > 0)
						body.append('&');
					body.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value.toString(), "UTF-8"));
				}
			}

			connection = (HttpURLConnection) new URL(ServerInfo.toServerUrl(strUrl)).openConnection();
			// Waits up to 5 s to connect and 10 s per read; a timeout ends in the catch and
			// returns "".
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(10000);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

			OutputStream os = connection.getOutputStream();
			os.write(body.toString().getBytes("UTF-8"));
			os.close();

			// For an HTTP error status this throws, so error answers also come back as "".
			InputStream is = connection.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = is.read(buffer)) != -1)
				bos.write(buffer, 0, read);
			is.close();
			connection.disconnect();

			return bos.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null)
				connection.disconnect();
		}
		// An empty body and a failure both give "".
		return "";
	}
}
