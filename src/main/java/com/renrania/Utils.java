/*
 * Helper bound to a Context that turns strings into hex ciphertext and back through an Encryption
 * instance, reads the app label and OS version, checks connectivity, and looks up the device's
 * public IP location over HTTP. getDetails calls httpGet. httpGet returns the body on status 200,
 * the sentinel "ERROR" on any other status, and null when an exception is thrown. On either
 * failure getDetails tries a second service and maps that service's differently named JSON keys
 * into the same Details fields. Errors in encryption, decryption, HTTP and JSON parsing are caught
 * and logged, and the method returns null instead of throwing.
 */
package com.renrania;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

	private Context ctx = null;
	/**
	 * Created once per Utils and shared by encryptData and decryptData.
	 */
	private Encryption encryption;
	public static final String RENRANIA_SHARED_PREF = "mobiads";
	public static final String RENRANIA_CREDITED = "credited";
	public static final String RENRANIA_REF = "REFVALUE";
	public static final String RENRANIA_KEY = "doseraads";
	private static final String tag = "RENRANIA-Utils";

	public Utils(Context ctx) {
		this.ctx = ctx;
		this.encryption = new Encryption();
	}

	/**
	 * Returns the hex form of the bytes produced by encrypt, or null if encryption throws.
	 */
	public String encryptData(String str) {

		String encryptedHex = null;

		try {
			encryptedHex = Encryption.bytesToHex(encryption.encrypt(str));
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("RENRANIA-Utils", "Utils : encryptData exception :"
					+ e.getLocalizedMessage());
		}
		return encryptedHex;

	}

	/**
	 * The input goes to decrypt as given, with no hex decoding here, and the result is wrapped in
	 * a new String; returns null if decryption throws.
	 */
	public String decryptData(String str) {

		String decryptedData = null;

		try {
			decryptedData = new String(encryption.decrypt(str));

		} catch (Exception e) {
			e.printStackTrace();
			Log.i("RENRANIA-Utils", "Utils : decryptedData exception :"
					+ e.getLocalizedMessage());
		}

		return decryptedData;

	}

	/**
	 * labelRes is 0 when the manifest label is a literal string rather than a resource (or is
	 * missing); loadLabel then gives that string (or the class or package name).
	 */
	public String getApplicationName() {
		// get application name
		ApplicationInfo applicationInfo = ctx.getApplicationInfo();
		int stringId = applicationInfo.labelRes;
		return stringId == 0 ? applicationInfo.loadLabel(ctx.getPackageManager()).toString() : ctx.getString(stringId);
	}

	/**
	 * Produces text such as "Android SDK: 19 (4.4.2)", with the API level first and the release
	 * name in parentheses.
	 */
	public String getAndroidVersion() {
		// get android version
		String release = Build.VERSION.RELEASE;
		int sdkVersion = Build.VERSION.SDK_INT;
		return "Android SDK: " + sdkVersion + " (" + release
				+ ")";
	}

	public Details getDetails() {

		Details details = null;
		// The second service is tried when this call returns null (an exception was thrown) or
		// "ERROR" (a non-200 reply).
		String strVal = httpGet("http://ip-api.com/json");

		try {

			if (strVal == null || strVal.equals("ERROR")) {

				strVal = httpGet("http://www.telize.com/geoip");

				// If the fallback also threw, strVal is null and null is returned; if it answered
				// "ERROR", parsing that text throws JSONException and null is returned as well.
				if (strVal != null) {

					JSONObject jsonObject = new JSONObject(strVal);

					if (jsonObject != null) {

						details = new Details();

						// getString throws when a key is absent, so a missing key jumps to the
						// catch after details was created, and an empty Details is returned.
						String country = jsonObject.getString("country");

						String ipAddress = jsonObject.getString("ip");

						String state = jsonObject.getString("region");

						String city = jsonObject.getString("city");

						if (city != null) {
							details.setCity(city);
						}
						if (country != null) {
							details.setCountry(country);
						}

						if (ipAddress != null) {
							details.setIp(ipAddress);
						}

						if (state != null) {
							details.setState(state);
						}

					}
				}

			} else {

				// The primary service reports the address under "query" and the region under
				// "regionName", while the fallback uses "ip" and "region".
				JSONObject jsonObject = new JSONObject(strVal);

				if (jsonObject != null) {

					details = new Details();

					String country = jsonObject.getString("country");

					String ipAddress = jsonObject.getString("query");

					String state = jsonObject.getString("regionName");

					String city = jsonObject.getString("city");

					if (city != null) {
						details.setCity(city);
					}
					if (country != null) {
						details.setCountry(country);
					}

					if (ipAddress != null) {
						details.setIp(ipAddress);
					}

					if (state != null) {
						details.setState(state);
					}
				}

			}

		} catch (JSONException e) {
			Log.i(tag, "JSONException:" + e.getLocalizedMessage());
		}

		return details;

	}

	/**
	 * A new client is built for every call and its connection manager is shut down in finally, so
	 * connections are released on success and on every caught exception.
	 */
	public String httpGet(String hostUrl) {

		String strResult = null;

		HttpClient httpclient = null;
		try {
			HttpGet httpRequest = new HttpGet(hostUrl);
			httpclient = new DefaultHttpClient();

			// Execute HTTP Get Request
			HttpResponse response = httpclient.execute(httpRequest);

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				strResult = EntityUtils.toString(response.getEntity());
			} else {
				// The sentinel lets callers tell a reachable server with a non-200 reply apart
				// from a failed request, which yields null.
				strResult = "ERROR";
			}
		} catch (ClientProtocolException cpe) {
			Log.i(tag, " ClientProtocolException :"
					+ cpe.getLocalizedMessage());

		} catch (IOException ioe) {
			Log.i(tag, " IOException :" + ioe.getLocalizedMessage());
		} catch (Exception e) {
			Log.i(tag, " Exception :" + e.getLocalizedMessage());
		} finally {
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}

		return strResult;

	}

	/**
	 * A network that is still connecting already counts as online.
	 */
	public boolean isOnline() {

		boolean status = false;
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// This is null when there is no active default network, which gives false.
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			status = true;
		} else {
			status = false;
		}
		return status;
	}

	static public void log(String tag, String msg) {

		Log.i(tag, "RENRANIA -" + msg);

	}

}
