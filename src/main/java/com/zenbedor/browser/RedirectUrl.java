/*
 * Maps a URL whose end contains one of two fixed domains to a fixed replacement URL, and returns
 * any other URL unchanged. The two static lists are parallel: entry i of one pairs with entry i of
 * the other, so they must grow together.
 */
package com.zenbedor.browser;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.util.ArrayList;

public class RedirectUrl {
	private static ArrayList<String> mOriginalUrlMap = new ArrayList<String>();
	private static ArrayList<String> mRedirectUrlMap = new ArrayList<String>();
	static {
		mOriginalUrlMap.add("amazon.com");
		mRedirectUrlMap.add("http://Amazon.cn");

		mOriginalUrlMap.add("taobao.com");
        mRedirectUrlMap.add("http://jd.com");

        

	}

	@SuppressLint("DefaultLocale")
	public static String getRedirectUrl(String originalUrl) {
		String resultUrl = originalUrl;
		if (!TextUtils.isEmpty(originalUrl)) {
			String surl = originalUrl.toLowerCase();
			for (int i = 0; i < mOriginalUrlMap.size(); i++) {
				// For example, a 10-character domain found at index 11 of a 22-character URL
				// leaves 11, within 10 + 5, so it matches. Found at index 7 of a 31-character URL,
				// it leaves 24 and does not match.
				String originalPart = mOriginalUrlMap.get(i);
				// only match when the known domain sits near the end of the url
				if (surl.contains(originalPart)
						&& (surl.length() - surl.indexOf(originalPart)) <= (originalPart
								.length() + 5)) {
					return mRedirectUrlMap.get(i);
				}
			}
		}
		return resultUrl;
	}

	
}
