/*
 * Find-in-page bar inflated from XML; after inflation it binds its close, next and previous
 * buttons and its search field. Typing non-empty text searches the attached web view. On API 16
 * and up the search is asynchronous and results come through a WebView.FindListener that forwards
 * to mCustomFindListener. Below that level the synchronous match count is passed in directly.
 * Either result enables or disables next and previous and updates the count label. setWebView
 * resets the bar and registers the listener, so it must be called before typing has any effect.
 */
package com.zenbedor.browser;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbedor.browser.webcomponents.CustomWebView;
import com.zenbedor.utils.Trace;

import ourbrowser.zenbedor.web.R;

public class WebPageFindView extends RelativeLayout implements View.OnClickListener {
	protected static final String logTag = "WebPageFindView:";
	protected CustomWebView mWebView;
	private View mCloseFindView;
	private View mFindNext;
	private View mFindPrev;
	private EditText mSearchInput;
	private TextView mFindItems;
	private Context mContext;

	/**
	 * Two callbacks, one per API path: the three-argument one for asynchronous results, the
	 * count-only one for the synchronous fallback.
	 */
	private IFindListener mCustomFindListener = new IFindListener() {
		@Override
		public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
			Trace.i(logTag, "activeMatchOrdinal:" + activeMatchOrdinal + " numberOfMatches:" + numberOfMatches
					+ " isDoneCounting:" + isDoneCounting);
			// Async results can arrive before counting finishes. The label changes only on the
			// final result; no match shows 0/0 and disables the buttons.
			if (isDoneCounting) {
				mFindNext.setEnabled(numberOfMatches > 0);
				mFindPrev.setEnabled(numberOfMatches > 0);
				// The format string receives the ordinal first, then the total. WebView counts the
				// ordinal from 0; the label counts from 1.
				String text = String.format(
						mContext.getResources().getString(R.string.webpage_find_index_items),
						numberOfMatches > 0 ? activeMatchOrdinal + 1 : 0, numberOfMatches);
				mFindItems.setText(text);
			}
		}

		@Override
		public void onFindResultReceived(int numberOfMatches) {
			Trace.i(logTag, " numberOfMatches:" + numberOfMatches);
			mFindNext.setEnabled(numberOfMatches > 0);
			mFindPrev.setEnabled(numberOfMatches > 0);
			// The older path knows only the total, so the label shows just that number and no
			// current ordinal.
			String text = String.format(mContext.getResources().getString(R.string.webpage_find_items), numberOfMatches);
			mFindItems.setText(text);
		}
	};

	// Holds a WebView.FindListener on API 16+, stays null below
	private Object mFindListener = null;

	public WebPageFindView(Context context) {
		this(context, null);
	}

	public WebPageFindView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WebPageFindView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Child views are not looked up here because they do not exist until inflation finishes;
		// onFinishInflate does that.
		mContext = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
		initEvents();
	}

	private void initViews() {
		mCloseFindView = findViewById(R.id.webpage_find_close);
		mFindNext = findViewById(R.id.webpage_find_next_layout);
		// Both navigation buttons start disabled and are enabled only once a search reports at
		// least one match.
		mFindNext.setEnabled(false);
		mFindPrev = findViewById(R.id.webpage_find_last_layout);
		mFindPrev.setEnabled(false);
		mFindItems = (TextView) findViewById(R.id.webpage_search_item);
		mSearchInput = (EditText) findViewById(R.id.webpage_search_input);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initEvents() {
		mCloseFindView.setOnClickListener(this);
		mFindNext.setOnClickListener(this);
		mFindPrev.setOnClickListener(this);
		mSearchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the field starts no search and clears nothing, so old highlights and
				// the label stay until the next search or reset.
				if (s.length() > 0) {
					if (mWebView != null) {
						FindString(s.toString());
					}
				}
			}
		});

		// WebView.FindListener exists only from API 16, so the instance is created only behind
		// this check and kept as a plain Object.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mFindListener = new WebView.FindListener() {
				@Override
				public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
					mCustomFindListener.onFindResultReceived(activeMatchOrdinal, numberOfMatches, isDoneCounting);
				}
			};
		}
	}

	private void resetViews() {
		mFindNext.setEnabled(false);
		mFindPrev.setEnabled(false);
		// Emptying the field fires afterTextChanged with length 0, which does not search.
		mSearchInput.setText("");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// The starting label has the same shape as each path's results: "ordinal/total" for
			// asynchronous search, a bare total for the older one.
			mFindItems.setText("0/0");
		} else {
			mFindItems.setText("0");
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void setNightMode(boolean nightMode) {
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void setWebView(CustomWebView webView) {
		// Passing null is accepted: the views are reset but no listener is registered.
		mWebView = webView;
		resetViews();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && mWebView != null) {
			// mFindListener is created under the same version check in initEvents, so
			// onFinishInflate must have run before this call.
			mWebView.setFindListener((WebView.FindListener) mFindListener);
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void FindString(String str) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mWebView.findAllAsync(str);
		} else {
			// findAll blocks and returns the match count, which is fed straight to the count-only
			// callback.
			mCustomFindListener.onFindResultReceived(mWebView.findAll(str));
		}
		mWebView.doSetFindIsUp(true);
	}

	@Override
	public void onClick(View v) {
		if (v == mCloseFindView) {
			// Closing hides the bar and clears highlights; the typed text and the label stay until
			// the next setWebView.
			this.setVisibility(View.GONE);
			if (mWebView != null) {
				mWebView.clearMatches();
			}
		} else if (v == mFindNext) {
			if (mWebView != null) {
				mWebView.findNext(true);
			}
		} else if (v == mFindPrev) {
			mWebView.findNext(false);
		}
	}

	/**
	 * Lets both API paths report results through one object that updates the buttons and the
	 * label.
	 */
	interface IFindListener {

		void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting);

		void onFindResultReceived(int numberOfMatches);
	}
}
