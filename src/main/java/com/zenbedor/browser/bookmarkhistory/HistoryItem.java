package com.zenbedor.browser.bookmarkhistory;

import android.graphics.Bitmap;

/**
 * A history row; date is the last visit in epoch ms, selected only the mark of the manage mode.
 */
public class HistoryItem {

	private long mId;
	private String mTitle;
	private String mUrl;
	private Bitmap mFavicon;
	private long mDate;
	private boolean mSelected = false;

	public HistoryItem(long id, String title, String url, Bitmap favicon, long date) {
		mId = id;
		mTitle = title;
		mUrl = url;
		mFavicon = favicon;
		mDate = date;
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

	public long getDate() {
		return mDate;
	}

	public boolean isSelected() {
		return mSelected;
	}

	public void setSelected(boolean selected) {
		mSelected = selected;
	}
}
