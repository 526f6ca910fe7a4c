package com.zenbedor.browser.webcomponents;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenbedor.baseview.BottomView;
import com.zenbedor.browser.BrowserActivity;
import com.zenbedor.browser.bookmarkhistory.BookmarksProviderWrapper;
import com.zenbedor.browser.config.Constants;
import com.zenbedor.browser.config.WebConfig;
import com.zenbedor.browser.dlg.DlgWebUrlLongClick;
import com.zenbedor.browser.utils.Util;

import ourbrowser.zenbedor.web.R;

/**
 * One tab: its CustomWebView inside the swipeRefreshLayout of its own layout. Page events go to
 * BrowserActivity while this tab is the current one; visits are recorded in the history unless
 * the trace (incognito) mode is on.
 */
public class WebViewContent {

	/** Font size codes 0 small, 1 normal, 2 large, as WebConfig stores them. */
	private static final WebSettings.TextSize[] TEXT_SIZES = { WebSettings.TextSize.SMALLER,
			WebSettings.TextSize.NORMAL, WebSettings.TextSize.LARGER };

	protected BrowserActivity mActivity;
	protected WebConfig mWebConfig;
	protected View mRootView;
	protected CustomWebView mWebView;

	public WebViewContent(BrowserActivity activity) {
		mActivity = activity;
		mWebConfig = WebConfig.getInstance();
		// Inflated without a parent, so the root has no layout params until the caller adds it to
		// a container.
		mRootView = LayoutInflater.from(activity).inflate(R.layout.web_view_content, null);
		mWebView = (CustomWebView) mRootView.findViewById(R.id.webview);
		// Settings are applied before the listeners, so the first page loaded already uses the
		// configured agent, font size and image mode.
		initSettings();
		initEvents();
	}

	public CustomWebView getWebView() {
		return mWebView;
	}

	public View getRootView() {
		return mRootView;
	}

	public void LoadUrl(String url) {
		mWebView.loadUrl(url);
	}

	private void initSettings() {
		WebSettings settings = mWebView.getSettings();
		setUserAgent(mWebConfig.getUserAgent());
		setFontSize(mWebConfig.getFontSize());
		settings.setLoadsImagesAutomatically(!mWebConfig.isNoImage());
		setNightMode(mWebConfig.isNightMode());
	}

	/** 1 is the desktop agent; any other value the web view's own. */
	public void setUserAgent(int ua) {
		mWebView.getSettings().setUserAgentString(
				ua == 1 ? Constants.USER_AGENT_DESKTOP : Constants.USER_AGENT_DEFAULT);
	}

	public void setFontSize(int type) {
		// type must be 0, 1 or 2; any other value throws ArrayIndexOutOfBoundsException.
		mWebView.getSettings().setTextSize(TEXT_SIZES[type]);
	}

	public void setNightMode(boolean nightMode) {
		// Only the root's background changes; the page content stays as the site draws it.
		mRootView.setBackgroundResource(nightMode ? R.drawable.bg_web_homecontent_night
				: R.drawable.bg_web_homecontent);
	}

	/**
	 * Only the current tab updates the activity's address bar, title and progress. Background tabs
	 * still record history.
	 */
	private boolean isCurrent() {
		return mActivity.getWebViewContent() == this;
	}

	private void initEvents() {
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				mWebView.notifyPageStarted(url);
				// No-image mode has no change listener, so it is read again for every page.
				view.getSettings().setLoadsImagesAutomatically(!mWebConfig.isNoImage());
				if (isCurrent()) {
					mActivity.onPageStart(url);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mWebView.notifyPageFinished();
				// In trace mode neither the history row nor its favicon is written.
				if (!mWebConfig.getTraceMode()) {
					BookmarksProviderWrapper.updateHistory(mActivity.getContentResolver(),
							view.getTitle(), url);
					// A favicon that came before the row was made (a first visit) is stored now.
					if (view.getFavicon() != null) {
						BookmarksProviderWrapper.updateFavicon(mActivity.getContentResolver(), url,
								view.getFavicon());
					}
				}
				if (isCurrent()) {
					mActivity.onPageFinish(url);
					// onPageStart showed "loading": a page from the cache may not report its
					// title again.
					mActivity.onReceivedTitle(view.getTitle());
				}
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (isCurrent()) {
					mActivity.onProgressChanged(newProgress);
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (isCurrent()) {
					mActivity.onReceivedTitle(title);
				}
			}

			@Override
			public void onReceivedIcon(WebView view, Bitmap icon) {
				// The icon is stored for background tabs too; only the activity's display waits
				// until the tab is current.
				if (!mWebConfig.getTraceMode()) {
					BookmarksProviderWrapper.updateFavicon(mActivity.getContentResolver(),
							view.getUrl(), icon);
				}
				if (isCurrent()) {
					mActivity.onReceivedIcon(icon);
				}
			}
		});

		mWebView.setOnCustomScrollChangeListener(new CustomWebView.ScrollInterface() {
			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				// An equal t, as in a purely sideways scroll, sends no event.
				if (t < oldt) { // 向上滑屏 -> 显示控件
					mActivity.onScrollWebViewEvent(1);
				} else if (t > oldt) { // 向下滑屏 -> 隐藏控件
					mActivity.onScrollWebViewEvent(2);
				}
			}
		});

		mWebView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The hit test describes the element under the last touch, so it is read when the
				// long click fires.
				WebView.HitTestResult result = mWebView.getHitTestResult();
				if (result == null) {
					return false;
				}
				int type = result.getType();
				// Only links and images get the menu; other hits keep the web view's own handling.
				if (type != WebView.HitTestResult.SRC_ANCHOR_TYPE
						&& type != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE
						&& type != WebView.HitTestResult.IMAGE_TYPE) {
					return false;
				}
				DlgWebUrlLongClick dlg = new DlgWebUrlLongClick(mActivity,
						mWebConfig.isNightMode(), result);
				BottomView bottomView = new BottomView(mActivity, R.style.BottomViewTheme_Defalut,
						dlg.getRootView());
				dlg.setBottomView(bottomView);
				bottomView.setAnimation(R.style.BottomToTopAnim);
				bottomView.showBottomView(true);
				// true consumes the long click, so the web view does not also run its own
				// handling.
				return true;
			}
		});

		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition,
					String mimetype, long contentLength) {
				// userAgent, contentDisposition and mimetype are dropped; only the url and length
				// reach the download.
				Util.doStartDownload(mActivity, url, contentLength);
			}
		});
	}
}
