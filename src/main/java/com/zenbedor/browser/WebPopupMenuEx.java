/*
 * Builds the browser's main menu popup: six text items with icons above a shadow mask. The
 * constructor inflates the layout, finds the views, attaches listeners and applies the app's
 * default font. Tapping the mask hides the popup. Each item goes through one shared listener to
 * onPageMenuClick, which opens history or bookmarks, downloads or settings, clears cached data or
 * exits, then hides the popup. setNightMode swaps the bar background and the whole icon set
 * between a dark and a light variant.
 */
package com.zenbedor.browser;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbedor.JWApp;
import com.zenbedor.browser.bookmarkhistory.BookmarkHistoryActivity;
import com.zenbedor.browser.config.WebConfig;
import com.zenbedor.browser.filemanager.FileManagerActivity;
import com.zenbedor.browser.utils.Util;

import ourbrowser.zenbedor.web.R;

public class WebPopupMenuEx {

	protected BrowserActivity mActivity;

	protected Context mContext;
	protected View mRootView;

	protected TextView mHistory;
	protected TextView mBookmarks;
	protected TextView mDownloadManager;
	protected TextView mClearData;
	protected TextView mSettings;
	protected TextView mExit;
	protected View mMenuBar;
	protected View mShadowView;

	protected WebConfig mWebConfig;

	public WebPopupMenuEx(BrowserActivity activity) {

		mContext = activity.getApplicationContext();
		mActivity = activity;
		mWebConfig = WebConfig.getInstance();
		mRootView = LayoutInflater.from(mContext).inflate(R.layout.kui_menubar_layout_stub, null);

		initViews();
		initEvents();

		// Runs after inflation so the whole inflated view tree gets the default font.
		Util.setAppFont((ViewGroup)mRootView, JWApp.getInstance().getDefaultFont());
	}

	private final void initViews() {
		mMenuBar = mRootView.findViewById(R.id.menu_bar);
		mShadowView = mRootView.findViewById(R.id.menu_bg_mask);
		mHistory = (TextView) mRootView.findViewById(R.id.menu_item_his);
		mBookmarks = (TextView) mRootView.findViewById(R.id.menu_item_bookmark);
		mDownloadManager = (TextView) mRootView.findViewById(R.id.menu_item_download);
		mSettings = (TextView) mRootView.findViewById(R.id.menu_item_setting);
		mExit = (TextView) mRootView.findViewById(R.id.menu_item_quit);
		mClearData = (TextView) mRootView.findViewById(R.id.menu_item_security_privacy);
	}

	private final void initEvents() {
		mShadowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The mask lies outside the menu bar, so tapping outside the items closes the
				// popup.
				mActivity.HidePopupWindow();
			}
		});
		// mPageMenuClickListener is declared lower in the class, but field initializers run before
		// the constructor body, so it is already non-null here.
		mHistory.setOnClickListener(mPageMenuClickListener);
		mBookmarks.setOnClickListener(mPageMenuClickListener);
		mDownloadManager.setOnClickListener(mPageMenuClickListener);
		mSettings.setOnClickListener(mPageMenuClickListener);
		mExit.setOnClickListener(mPageMenuClickListener);
		mClearData.setOnClickListener(mPageMenuClickListener);
	}

	final public View getRootView() {
		return mRootView;
	}

	public void setNightMode(boolean bNightMode) {
		// Both branches follow the same steps: set the bar color, then load each item's icon and
		// place it above the text.
		Resources res = mContext.getResources();
		if (bNightMode) {
			mMenuBar.setBackgroundColor(mContext.getResources().getColor(R.color.black));
			Drawable drawable = res.getDrawable(R.mipmap.kui_menubar_history_dark);
			// Every icon in this branch is sized from the first icon's minimum width and height.
			// setCompoundDrawables draws with the bounds already set, so without setBounds the
			// icons would not show at their size.
			int w = drawable.getMinimumWidth();
			int h = drawable.getMinimumHeight();
			drawable.setBounds(0, 0, w, h);
			mHistory.setCompoundDrawables(null, drawable, null, null);

			drawable = res.getDrawable(R.mipmap.kui_menubar_bookmark_dark);
			drawable.setBounds(0, 0, w, h);
			mBookmarks.setCompoundDrawables(null, drawable, null, null);

			drawable = res.getDrawable(R.mipmap.kui_menubar_download_dark);
			drawable.setBounds(0, 0, w, h);
			mDownloadManager.setCompoundDrawables(null, drawable, null, null);

			drawable = res.getDrawable(R.mipmap.kui_menubar_clean_dark);
			drawable.setBounds(0, 0, w, h);
			mClearData.setCompoundDrawables(null, drawable, null, null);

			drawable = res.getDrawable(R.mipmap.kui_menubar_setting_dark);
			drawable.setBounds(0, 0, w, h);
			mSettings.setCompoundDrawables(null, drawable, null, null);

			drawable = res.getDrawable(R.mipmap.kui_menubar_quit_dark);
			drawable.setBounds(0, 0, w, h);
			mExit.setCompoundDrawables(null, drawable, null, null);

		} else {
			mMenuBar.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			Drawable drawable = res.getDrawable(R.mipmap.kui_menubar_history);
			int w = drawable.getMinimumWidth();
			int h = drawable.getMinimumHeight();
			drawable.setBounds(0, 0, w, h);
			mHistory.setCompoundDrawables(null, drawable, null, null);

			drawable = res.getDrawable(R.mipmap.kui_menubar_bookmark);
			drawable.setBounds(0, 0, w, h);
			mBookmarks.setCompoundDrawables(null, drawable, null, null);

			drawable = res.getDrawable(R.mipmap.kui_menubar_download);
			drawable.setBounds(0, 0, w, h);
			mDownloadManager.setCompoundDrawables(null, drawable, null, null);

			drawable = res.getDrawable(R.mipmap.kui_menubar_clean);
			drawable.setBounds(0, 0, w, h);
			mClearData.setCompoundDrawables(null, drawable, null, null);

			drawable = res.getDrawable(R.mipmap.kui_menubar_setting);
			drawable.setBounds(0, 0, w, h);
			mSettings.setCompoundDrawables(null, drawable, null, null);

			drawable = res.getDrawable(R.mipmap.kui_menubar_quit);
			drawable.setBounds(0, 0, w, h);
			mExit.setCompoundDrawables(null, drawable, null, null);
		}
	}


	/**
	 * One listener shared by all six items; it forwards to onPageMenuClick, which tells them apart
	 * by identity.
	 */
	protected View.OnClickListener mPageMenuClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onPageMenuClick(v);
		}
	};

	private void onPageMenuClick(View v) {
		// Views are compared by reference against the fields set in initViews; a view matching
		// none of them only hides the popup.
		if (v == mHistory) {
			// History and bookmarks open the same activity, each on its own page.
			BookmarkHistoryActivity.startActivity(mActivity, BookmarkHistoryActivity.PAGE_HISTORY);
		} else if (v == mBookmarks) {
			BookmarkHistoryActivity.startActivity(mActivity, BookmarkHistoryActivity.PAGE_BOOKMARK);
		} else if (v == mDownloadManager) {
			FileManagerActivity.startActivity(mActivity);
		} else if (v == mClearData) {
			BrowserSettingsActivity.wipeCacheData(mActivity);
		} else if (v == mSettings) {
			BrowserSettingsActivity.startActivity(mActivity);
		} else if (v == mExit) {
			// Even after exitApp the code falls through and still hides the popup.
			mActivity.exitApp();
		}

		// Runs after every item, so the menu closes whichever action was taken.
		mActivity.HidePopupWindow();
	}
}
