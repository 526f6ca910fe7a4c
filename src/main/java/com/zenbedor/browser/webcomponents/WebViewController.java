package com.zenbedor.browser.webcomponents;

import com.zenbedor.browser.BrowserActivity;
import com.zenbedor.browser.view.BrowserTab;
import com.zenbedor.browser.webview.listener.ISettingChangeListener;

import java.util.ArrayList;

/**
 * Holds the open tabs (at most MAX_WINDOWS) and which one is current. Once the first tab is added
 * a current tab always exists: the last one cannot be removed.
 */
public class WebViewController implements ISettingChangeListener {

	public static final int MAX_WINDOWS = 8;

	protected BrowserActivity mActivity;
	protected ArrayList<WebViewContent> mWebViewContents = new ArrayList<WebViewContent>();
	protected WebViewContent mCurrentWebViewContent;

	public WebViewController(BrowserActivity activity) {
		mActivity = activity;
	}

	/**
	 * Opens a new tab and makes it current. Returns the new number of tabs, or -1 when
	 * MAX_WINDOWS are open already.
	 */
	public int addWebViewContent() {
		// Example: with 8 tabs open, the ninth call returns -1 and the current tab stays as it
		// was.
		if (mWebViewContents.size() >= MAX_WINDOWS) {
			return -1;
		}
		// Every new tab becomes current, even when the caller only wants it opened.
		mCurrentWebViewContent = new WebViewContent(mActivity);
		mWebViewContents.add(mCurrentWebViewContent);
		return mWebViewContents.size();
	}

	public WebViewContent getCurrentWebViewContent() {
		return mCurrentWebViewContent;
	}

	public void setCurrentWebViewContent(WebViewContent content) {
		mCurrentWebViewContent = content;
	}

	/**
	 * Removes a tab. When it was the current one, the tab now at its place (or the one before it)
	 * becomes current. Returns the number of tabs left, or -1 when nothing was removed (an unknown
	 * tab, or the last one).
	 */
	public int removeWebViewContent(WebViewContent content) {
		int index = mWebViewContents.indexOf(content);
		// A lone tab is never removed, so mCurrentWebViewContent cannot become null here.
		if (index < 0 || mWebViewContents.size() <= 1) {
			return -1;
		}
		mWebViewContents.remove(index);
		if (content == mCurrentWebViewContent) {
			// Example: with tabs A, B, C and C current at index 2, the size drops to 2 and min(2,
			// 1) picks B. Removing current A at 0 picks B, now at 0.
			mCurrentWebViewContent = mWebViewContents.get(Math.min(index, mWebViewContents.size() - 1));
		}
		// The web view is destroyed only after neither the list nor the current tab refers to it.
		content.getWebView().destroy();
		return mWebViewContents.size();
	}

	/** Makes the tab of the strip's selected item current. */
	public void renewCurrentWebViewContent(BrowserTab.TabItem tabItem) {
		setCurrentWebViewContent(tabItem.getWebViewContent());
	}

	public ArrayList<WebViewContent> getAllWebViewContent() {
		// This is the controller's own list, not a copy; adding through it bypasses MAX_WINDOWS.
		return mWebViewContents;
	}

	// The settings changes reach every tab. BrowserActivity skins its own views itself: calling
	// back into initSkins would set WebConfig again and come back here.
	@Override
	public void onNightModeChange(boolean nightMode) {
		for (WebViewContent content : mWebViewContents) {
			content.setNightMode(nightMode);
		}
	}

	@Override
	public void onBrowserUAChange(int ua) {
		for (WebViewContent content : mWebViewContents) {
			content.setUserAgent(ua);
		}
	}

	@Override
	public void onFontSizeChange(int type) {
		for (WebViewContent content : mWebViewContents) {
			content.setFontSize(type);
		}
	}
}
