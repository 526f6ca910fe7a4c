package com.zenbedor.browser.bookmarkhistory;

import android.graphics.Bitmap;

/**
 * A history row: a bookmark row's fields and the last visit, in epoch ms.
 */
public class HistoryItem extends BookmarkItem {

	/**
	 * Epoch ms of the last visit, as updateHistory stores System.currentTimeMillis().
	 */
	private long mDate;

	public HistoryItem(long id, String title, String url, Bitmap favicon, long date) {
		super(id, title, url, favicon);
		mDate = date;
	}

	public long getDate() {
		return mDate;
	}
}
