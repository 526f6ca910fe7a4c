package com.zenbedor.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain GETs over HttpURLConnection (which follows the JVM's proxy setting).
 */
public class HttpDownloader {

	/**
	 * In milliseconds, for connecting and for each read separately.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * The connection of a GET that answered 200, or null.
	 */
	public static HttpURLConnection openGet(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// getResponseCode sends the request; any status but 200, such as 204 or an unfollowed
			// redirect, gives null.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return conn;
			}
			Trace.e("HttpDownloader", url + " answered " + conn.getResponseCode());
			conn.disconnect();
		} catch (Exception e) {
			Trace.e("HttpDownloader", "GET " + url, e);
		}
		return null;
	}

	/**
	 * The body of a GET, or null on any failure.
	 */
	public static InputStream getInputStream(String url) {
		HttpURLConnection conn = openGet(url);
		try {
			// The connection stays open; the caller must close the stream.
			return conn == null ? null : conn.getInputStream();
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * The body of a GET as text in the charset its Content-Type names (UTF-8 if none), or null.
	 */
	public static String httpGet(String url) {
		HttpURLConnection conn = openGet(url);
		if (conn == null) {
			return null;
		}
		String charset = "UTF-8";
		String type = conn.getContentType();
		if (type != null && type.toLowerCase().contains("charset=")) {
			// Found case-insensitively but cut from the original text: "text/html; Charset=GBK; q"
			// gives "GBK". An unknown name makes the read fail, returning null.
			charset = type.substring(type.toLowerCase().indexOf("charset=") + 8).split(";")[0].trim();
		}
		try {
			return new String(readStream(conn.getInputStream()), charset);
		} catch (Exception e) {
			Trace.e("HttpDownloader", "read " + url, e);
			return null;
		}
	}

	/**
	 * Reads the stream to its end and closes it.
	 */
	public static byte[] readStream(InputStream is) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = is.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			is.close();
		}
	}
}
