/*
 * Opens an address in a started BrowserActivity and then plays the page's start and finish events
 * through the WebViewClient that the tab registered. The checks read the current tab, the address
 * bar text and the stock history from BookmarksProviderWrapper, once in normal mode and once in
 * incognito mode.
 */
package com.zenbedor.browser.webcomponents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zenbedor.browser.BrowserActivity;
import com.zenbedor.browser.bookmarkhistory.BookmarksProviderWrapper;
import com.zenbedor.browser.bookmarkhistory.HistoryItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ourbrowser.zenbedor.web.R;

/** Browsing: an address opens in the current tab; its page events reach the top bar and the history. */
@RunWith(RobolectricTestRunner.class)
public class WebViewContentTest {

	private BrowserActivity mBrowser;

	@Before
	public void setUp() {
		mBrowser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
	}

	/** Opens the address as navigateToUrl does and finishes its page through the tab's own WebViewClient. */
	private CustomWebView openPage(String url) {
		mBrowser.navigateToUrl(url);
		CustomWebView webView = mBrowser.getWebView();
		WebViewClient client = shadowOf(webView).getWebViewClient();
		// The events use the view's current URL, which can differ from the opened address after a
		// redirect. isLoading must be true between the two events.
		client.onPageStarted(webView, webView.getUrl(), null);
		assertTrue(webView.isLoading());
		client.onPageFinished(webView, webView.getUrl());
		return webView;
	}

	private boolean inHistory(String url) {
		// Looks only at the entries returned with a limit of 100, so an older entry beyond that
		// would not be found.
		for (HistoryItem item : BookmarksProviderWrapper.getStockHistoryWithLimit(mBrowser.getContentResolver(), 100)) {
			if (url.equals(item.getUrl())) return true;
		}
		return false;
	}

	@Test
	public void pageShowsInTheCurrentTabWithItsTitleAndIsRecorded() {
		CustomWebView webView = openPage("http://www.amazon.com");

		assertFalse(mBrowser.isHomePage());
		assertTrue(mBrowser.findViewById(R.id.webview_container).isShown());
		assertSame(mBrowser.getWebViewController().getCurrentWebViewContent().getWebView(), webView);
		assertEquals("http://Amazon.cn", webView.getUrl()); // RedirectUrl
		assertFalse(webView.isLoading());
		assertEquals(webView.getTitle(), ((TextView) mBrowser.findViewById(R.id.urlbar_urltext)).getText().toString());
		// History holds the redirect target rather than the opened address.
		assertTrue(inHistory("http://Amazon.cn"));
	}

	@Test
	public void incognitoLeavesNoHistory() {
		// Incognito is switched on before the page opens, so its finish event must write no
		// history.
		mBrowser.onIncognitomodechange(true);
		openPage("http://news.example/");

		assertFalse(inHistory("http://news.example/"));
	}
}
