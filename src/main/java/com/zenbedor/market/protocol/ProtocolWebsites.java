package com.zenbedor.market.protocol;

import android.content.Context;
import android.os.AsyncTask;

import com.zenbedor.utils.HttpDownloader;
import com.zenbedor.utils.Trace;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Asks the server for the recommended websites newer than a version (a date string): the answer,
 * {"date":..., "websites":[...]}, reaches the observer as a JSONObject; no newer list, or a
 * failure, reaches it as an error code.
 */
public class ProtocolWebsites {

	private static final String logTag = "ProtocolWebsites:";
	private static final String WEBSITES_URL = "http://api.ourbrowser.example/websites?version=";

	public static final int ERROR_NETWORK = -1;
	public static final int ERROR_DATA = -2;
	public static final int ERROR_NO_NEWER = -3;

	private Context mContext;
	private IDataObserver mObserver;

	public ProtocolWebsites(Context context, IDataObserver observer) {
		mContext = context;
		mObserver = observer;
	}

	/**
	 * params[0] is the version held now ("" for none). Runs in the background.
	 */
	public void fetch(Object[] params) {
		new FetchTask().execute(params);
	}

	class FetchTask extends AsyncTask<Object, Void, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			try {
				// A null params[0] makes URLEncoder throw, which ends as ERROR_DATA.
				String body = HttpDownloader.httpGet(WEBSITES_URL + URLEncoder.encode((String) params[0], "UTF-8"));
				if (body == null) {
					return ERROR_NETWORK;
				}
				// A body that is not JSON, or has no "websites" array, throws and gives
				// ERROR_DATA.
				JSONObject json = new JSONObject(body);
				// An empty list means nothing is newer than the version held; it is no data to store.
				if (json.getJSONArray("websites").length() == 0) {
					// The int codes are boxed to Integer, which onPostExecute casts back.
					return ERROR_NO_NEWER;
				}
				return json;
			} catch (Exception e) {
				Trace.e(logTag, "fetch error", e);
				return ERROR_DATA;
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			// Runs on the main thread, so observers may touch views.
			if (result instanceof JSONObject) {
				mObserver.onDataReceived(result);
			} else {
				mObserver.onError((Integer) result);
			}
		}
	}
}
