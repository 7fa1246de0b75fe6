/*
 * Sends a form-encoded POST with ten-second connect and read limits and returns the open response
 * stream on success. Failures are logged through Print and come back as null rather than
 * exceptions.
 */
package com.solvemex.gamesdk.util;

import android.content.Context;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpUtils {

	/**
	 * Used for both the connect and the read timeout, so one request can take up to about twenty
	 * seconds before giving up.
	 */
	private static final int TIMEOUT = 10 * 1000;

	/**
	 * Posts params form-url-encoded to url and returns the response body, or null when there is
	 * no answer (no url, connection error, timeout or a status other than 200). name only labels
	 * the request in the log.
	 */
	public static InputStream postByHttp(Context context, String name, String url,
			HashMap<String, Object> params) {
		if (url == null || url.equals("")) {
			Print.out(name + ": no url");
			return null;
		}
		try {
			StringBuilder body = new StringBuilder();
			if (params != null) {
				// Pairs follow HashMap iteration order, which is not fixed, and both keys and
				// values are URL-encoded. For example, "a b" becomes "a+b", and a null value is
				// sent as an empty value.
				for (Map.Entry<String, Object> entry : params.entrySet()) {
					if (body.length() > 0) {
						body.append('&');
					}
					Object value = entry.getValue();
					body.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
					body.append('=');
					body.append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
				}
			}
			// Content-Length is set from this byte array, so multi-byte UTF-8 characters are
			// counted correctly.
			byte[] data = body.toString().getBytes("UTF-8");

			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setRequestProperty("Content-Length", String.valueOf(data.length));
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.flush();
			out.close();

			int code = conn.getResponseCode();
			Print.out(name + ": " + url + " -> " + code);
			// On 200 the connection stays open, because the returned stream is read by the caller.
			if (code == HttpURLConnection.HTTP_OK) {
				return conn.getInputStream();
			}
			conn.disconnect();
		} catch (Exception e) {
			// The error is only logged, so every failure reaches callers as the null below.
			Print.out(name + ": " + url + " failed: " + e);
		}
		return null;
	}
}
