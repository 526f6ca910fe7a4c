package com.zenbedor.browser;

import android.content.ContentResolver;
import android.webkit.WebIconDatabase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part: WebIconDatabase.getInstance() asks the WebView provider, which Robolectric
 * does not have (its WebView is a shadow). This hands BrowserActivity an icon database that keeps
 * nothing. Named in src/test/resources/robolectric.properties.
 */
@Implements(WebIconDatabase.class)
public class ShadowWebIconDatabase {

	/**
	 * Every override is empty, so a listener passed in is never called and nothing is stored
	 * between tests.
	 */
	private static final WebIconDatabase INSTANCE = new WebIconDatabase() {
		@Override public void open(String path) {}
		@Override public void close() {}
		@Override public void removeAllIcons() {}
		@Override public void requestIconForPageUrl(String url, IconListener listener) {}
		@Override public void bulkRequestIconForPageUrl(ContentResolver cr, String where, IconListener listener) {}
		@Override public void retainIconForPageUrl(String url) {}
		@Override public void releaseIconForPageUrl(String url) {}
	};

	/**
	 * One shared instance serves all tests, which is harmless because it holds no state.
	 */
	@Implementation
	protected static WebIconDatabase getInstance() {
		return INSTANCE;
	}
}
