package com.zenbedor.browser.navigate;

/**
 * A search engine: its name, its search URI (ending in "{searchTerms}"), and its icon and logo
 * as "assets://" paths.
 */
public class SearchEngine {
	private final String mName;
	private final String mUri;
	private final String mIcon;
	private final String mLogo;

	/**
	 * All four values are kept as given; nothing here checks the names, paths or the URI's
	 * placeholder.
	 */
	public SearchEngine(String name, String uri, String icon, String logo) {
		mName = name;
		mUri = uri;
		mIcon = icon;
		mLogo = logo;
	}

	public String getSearchEngineName() {
		return mName;
	}

	public String getSearchUri() {
		return mUri;
	}

	public String getSearchIcon() {
		return mIcon;
	}

	public String getSearchLogo() {
		return mLogo;
	}
}
