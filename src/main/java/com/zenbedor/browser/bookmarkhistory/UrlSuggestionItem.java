package com.zenbedor.browser.bookmarkhistory;

/**
 * A row of the url input list. A search suggestion (type 4) has only its text, in the title;
 * bookmark and history rows carry a url.
 */
public class UrlSuggestionItem {

	public static final int TYPE_BOOKMARK = 1;
	public static final int TYPE_HISTORY = 2;
	/**
	 * Values are 1, 2 and 4; BookmarksProviderWrapper produces only the first two.
	 */
	public static final int TYPE_SEARCH_SUGGESTION = 4;

	private String mPattern;
	private String mTitle;
	private String mUrl;
	private int mType;

	/**
	 * pattern is the text the row was found for.
	 */
	public UrlSuggestionItem(String pattern, String title, String url, int type) {
		mPattern = pattern;
		mTitle = title;
		mUrl = url;
		mType = type;
	}

	public String getTitle() {
		// For a search suggestion this is its only text.
		return mTitle;
	}

	public String getUrl() {
		return mUrl;
	}

	public int getType() {
		return mType;
	}
}
