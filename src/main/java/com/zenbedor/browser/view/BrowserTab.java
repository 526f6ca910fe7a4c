package com.zenbedor.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbedor.browser.BrowserActivity;
import com.zenbedor.browser.webcomponents.WebViewContent;

import ourbrowser.zenbedor.web.R;

/**
 * The tab strip above the page: one item per tab, the selected one marked. A tap on an item
 * switches to its tab; its close control closes the tab and removes the item.
 */
public class BrowserTab extends HorizontalScrollView {

	/** One item of the strip and the tab it stands for. */
	public static class TabItem {
		protected View mView;
		protected TextView mTitle;
		protected WebViewContent mWebViewContent;

		public WebViewContent getWebViewContent() {
			return mWebViewContent;
		}
	}

	protected BrowserActivity mActivity;
	protected LinearLayout mTabLayout;
	protected TabItem mTabItem; // the selected item

	public BrowserTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mTabLayout = new LinearLayout(context);
		mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
		// The row wraps its items so it can grow wider than the screen and scroll; MATCH_PARENT
		// gives the items the strip's full height.
		addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setmActivity(BrowserActivity activity) {
		mActivity = activity;
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			TabItem item = (TabItem) v.getTag();
			WebViewContent content = item.getWebViewContent();
			// A click on the item itself, not on its close control, switches tabs.
			if (v == item.mView) {
				mActivity.switchWebViewWindow(content, true);
				selectItem(item);
			} else { // the close control
				mActivity.closeWebViewWindow(content);
				// The item is removed only if the controller no longer lists the tab after the
				// close.
				if (!mActivity.getWebViewController().getAllWebViewContent().contains(content)) {
					bottomTabDelete(content);
				}
			}
		}
	};

	/** Adds an item for a new tab and selects it. */
	public void addTab(WebViewContent content) {
		TabItem item = new TabItem();
		item.mWebViewContent = content;
		// Inflated against the row for its layout params but not attached; addView below attaches
		// it.
		item.mView = LayoutInflater.from(getContext()).inflate(R.layout.browser_tab_item, mTabLayout, false);
		item.mTitle = (TextView) item.mView.findViewById(R.id.tab_title);
		View close = item.mView.findViewById(R.id.tab_close);
		// Both views carry the same item, so the shared listener finds the tab from either one.
		item.mView.setTag(item);
		close.setTag(item);
		item.mView.setOnClickListener(mClickListener);
		close.setOnClickListener(mClickListener);
		mTabLayout.addView(item.mView);
		selectItem(item);
		// All titles are refreshed, not only the new item's.
		refreshTitle();
	}

	/** Selects the item of a tab chosen elsewhere (the window list). */
	public void bottomTabSync(WebViewContent content) {
		TabItem item = findItem(content);
		if (item != null) {
			selectItem(item);
		}
	}

	/** Removes the item of a closed tab and selects the item of the tab now current. */
	public void bottomTabDelete(WebViewContent content) {
		TabItem item = findItem(content);
		if (item != null) {
			mTabLayout.removeView(item.mView);
		}
		// Runs even when no item was found, so the selection still follows the current tab.
		bottomTabSync(mActivity.getWebViewController().getCurrentWebViewContent());
	}

	public TabItem getmTabItem() {
		return mTabItem;
	}

	/** Shows each tab's page title; a tab without one shows the app's name. */
	public void refreshTitle() {
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			// Every child is an item view tagged with its TabItem; any other kind of child would
			// fail this cast.
			TabItem item = (TabItem) mTabLayout.getChildAt(i).getTag();
			String title = item.getWebViewContent().getWebView().getTitle();
			if (title == null || "".equals(title)) {
				title = getContext().getString(R.string.app_name1);
			}
			item.mTitle.setText(title);
		}
	}

	private TabItem findItem(WebViewContent content) {
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			TabItem item = (TabItem) mTabLayout.getChildAt(i).getTag();
			// Compared by identity, since each tab has its own WebViewContent.
			if (item.getWebViewContent() == content) {
				return item;
			}
		}
		return null;
	}

	private void selectItem(final TabItem item) {
		// Only one item is selected at a time: the old one is cleared first.
		if (mTabItem != null) {
			mTabItem.mView.setSelected(false);
		}
		mTabItem = item;
		item.mView.setSelected(true);
		// Posted because a just-added view has no position until layout runs; getLeft() would
		// still be 0 before then.
		post(new Runnable() {
			@Override
			public void run() {
				smoothScrollTo(item.mView.getLeft(), 0);
			}
		});
	}
}
