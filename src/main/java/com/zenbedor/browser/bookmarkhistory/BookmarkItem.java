/*
 * Holds one bookmark row as BookmarksProviderWrapper reads it: the row's _id, title, url and
 * favicon, which is null when the row stores none.
 */
package com.zenbedor.browser.bookmarkhistory;

import android.graphics.Bitmap;

/**
 * A bookmark row; selected is only the mark of the manage mode.
 */
public class BookmarkItem {

	private long mId;
	private String mTitle;
	private String mUrl;
	private Bitmap mFavicon;
	/**
	 * Starts false; only setSelected changes it.
	 */
	private boolean mSelected = false;

	public BookmarkItem(long id, String title, String url, Bitmap favicon) {
		mId = id;
		mTitle = title;
		mUrl = url;
		mFavicon = favicon;
	}

	public long getId() {
		return mId;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getUrl() {
		return mUrl;
	}

	public Bitmap getFavicon() {
		return mFavicon;
	}

	public boolean isSelected() {
		return mSelected;
	}

	public void setSelected(boolean selected) {
		mSelected = selected;
	}
}
