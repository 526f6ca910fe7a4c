/*
 * Fetches search suggestions for typed text from one of two public suggestion endpoints, and turns
 * each returned string into a search-suggestion item. Both methods percent-encode the input into
 * the request URL. They return null on a failed request or an unusable reply, and print any
 * exception without rethrowing it.
 */
package com.zenbedor.browser;

import com.zenbedor.browser.bookmarkhistory.UrlSuggestionItem;
import com.zenbedor.utils.HttpDownloader;
import com.zenbedor.utils.Trace;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Suggestion {

	// parameter %s is url encoded
	protected final static String URL_GOOGLE_SUGGESTION = "http://www.google.com/complete/search?output=firefox&hl=en&q=%s";

	protected final static String URL_BAIDU_SUGGESTION = "http://suggestion.baidu.com/su?wd=%s&json=1&p=3&cb=dachie";

	/**
	 * Expects a two-element JSON array, the echoed query and then an array of strings; for
	 * example, ["ab",["abc","abd"]] for input ab gives two items. The reply is dropped unless the
	 * echo equals the input exactly, so a stale reply yields null, and an empty second array
	 * yields an empty list.
	 */
	public static ArrayList<UrlSuggestionItem> getGoogleSuggestion(String input) {
		String url;
		String result;
		try {
			url = String.format(URL_GOOGLE_SUGGESTION,
					URLEncoder.encode(input, "utf-8"));
			InputStream is = HttpDownloader.getInputStream(url);
			// A null stream means the request failed; result stays null and the method returns
			// null.
			if (is != null) {
				byte[] bt = HttpDownloader.readStream(is);
				result = new String(bt, "GBK");
				Trace.i("Suggest", "result " + result);
			} else {
				result = null;
			}
			if (result != null && result.length() > 0) {
				JSONArray ja = new JSONArray(result);
				if (ja.length() == 2) {
					String search_input = ja.getString(0);
					if (search_input.equals(input)) {
						ArrayList<UrlSuggestionItem> list = new ArrayList<UrlSuggestionItem>();
						ja = ja.getJSONArray(1);
						int len = ja.length();
						for (int i = 0; i < len; i++) {
							list.add(new UrlSuggestionItem(null, ja.getString(i), null, UrlSuggestionItem.TYPE_SEARCH_SUGGESTION));
						}
						return list;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The reply is wrapped in a JSONP callback, so the JSON object is taken from between the first
	 * "(" and the last ")". Suggestions sit in its "s" array.
	 */
	public static ArrayList<UrlSuggestionItem> getBaiduSuggestion(String input) {
		String url;
		String result;
		try {
			url = String.format(URL_BAIDU_SUGGESTION,
					URLEncoder.encode(input, "utf-8"));
			result = HttpDownloader.httpGet(url);
			if (result != null && result.length() > 0) {
				int startIndex = result.indexOf("(");
				int endIndex = result.lastIndexOf(")");
				// The callback body is cut out only when a "(" comes before a ")"; otherwise the
				// method returns null.
				if (startIndex >= 0 && endIndex >= 0 && endIndex > startIndex) {
					result = result.substring(startIndex + 1, endIndex);
					JSONObject jo = new JSONObject(result);
					JSONArray ja = jo.getJSONArray("s");
					int len = ja.length();
					// An empty "s" array gives null, never an empty list.
					if (len > 0) {
						ArrayList<UrlSuggestionItem> list = new ArrayList<UrlSuggestionItem>();

						for (int i = 0; i < len; i++) {
							list.add(new UrlSuggestionItem(null, ja.getString(i), null, UrlSuggestionItem.TYPE_SEARCH_SUGGESTION));
						}

						return list;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
