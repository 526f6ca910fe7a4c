package com.zenbedor.browser.webcomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebView;

import java.lang.reflect.Method;

/**
 * The web view of one tab. A fresh tab loads nothing, so getUrl() stays null and BrowserActivity
 * shows the home page for it; getLoadedUrl() is null as well until an address is loaded.
 */
public class CustomWebView extends WebView {

	/**
	 * Told of every scroll of the page, with the new and old offsets as onScrollChanged gets them.
	 */
	public interface ScrollInterface {
		void onScrollChanged(int l, int t, int oldl, int oldt);
	}

	/**
	 * Set by both loadUrl and notifyPageStarted, so it follows redirects and links within the page
	 * too.
	 */
	private String mLoadedUrl;
	/**
	 * Set by notifyPageStarted and cleared by notifyPageFinished; it is only as current as those
	 * calls.
	 */
	private boolean mIsLoading = false;
	private ScrollInterface mScrollInterface;

	public CustomWebView(Context context) {
		super(context);
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCustomScrollChangeListener(ScrollInterface scrollInterface) {
		mScrollInterface = scrollInterface;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The platform's handling runs first; the listener then sees the offsets after the scroll.
		super.onScrollChanged(l, t, oldl, oldt);
		if (mScrollInterface != null) {
			mScrollInterface.onScrollChanged(l, t, oldl, oldt);
		}
	}

	@Override
	public void loadUrl(String url) {
		// Recorded before loading, so getLoadedUrl is set even if the page never starts.
		mLoadedUrl = url;
		super.loadUrl(url);
	}

	/**
	 * The address last loaded or started (links followed inside the page count too); null for a
	 * fresh tab.
	 */
	public String getLoadedUrl() {
		return mLoadedUrl;
	}

	/** Called by the tab's WebViewClient when a page starts. */
	public void notifyPageStarted(String url) {
		mLoadedUrl = url;
		mIsLoading = true;
	}

	/** Called by the tab's WebViewClient when a page has finished. */
	public void notifyPageFinished() {
		mIsLoading = false;
	}

	public boolean isLoading() {
		return mIsLoading;
	}

	public void doOnResume() {
		onResume();
	}

	public void doOnPause() {
		onPause();
	}

	/**
	 * setFindIsUp is a hidden WebView method of older platforms; where it does not exist nothing
	 * happens.
	 */
	public void doSetFindIsUp(boolean isUp) {
		try {
			// Looked up on every call; a missing method or a failed invoke is swallowed.
			Method m = WebView.class.getMethod("setFindIsUp", Boolean.TYPE);
			m.invoke(this, isUp);
		} catch (Exception e) {
		}
	}

	public static void clearCache(Context context) {
		// A throwaway WebView is enough, since the cache belongs to the app's WebViews as a whole;
		// true also deletes the files on disk.
		WebView webView = new WebView(context);
		webView.clearCache(true);
		webView.destroy();
	}

	public static void clearCookies(Context context) {
		// Removes every cookie held for the app's WebViews.
		CookieManager.getInstance().removeAllCookie();
	}
}
