package com.zenbedor.browser.website;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * A recommended website: its tile shows the title and the icon (an asset path such as
 * "websites/google.png"); a tap opens the url.
 */
public class Website {

	private int mId;
	private String mTitle;
	private String mUrl;
	private String mIcon;

	/**
	 * Returns null for an entry without a title or url, which could not be shown or opened.
	 */
	public static Website parseWebsite(JSONObject json) {
		Website website = new Website();
		// A missing id reads as 0 and a missing icon as "", not null.
		website.mId = json.optInt("id");
		website.mTitle = json.optString("title");
		website.mUrl = json.optString("url");
		website.mIcon = json.optString("icon");
		// Callers must skip the null returned here.
		if (TextUtils.isEmpty(website.mTitle) || TextUtils.isEmpty(website.mUrl)) {
			return null;
		}
		return website;
	}

	public int getId() {
		return mId;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getUrl() {
		return mUrl;
	}

	public String getIcon() {
		return mIcon;
	}
}
