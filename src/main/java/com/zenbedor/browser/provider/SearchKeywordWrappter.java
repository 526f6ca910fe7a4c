package com.zenbedor.browser.provider;

import java.util.ArrayList;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zenbedor.browser.bookmarkhistory.UrlSuggestionItem;
import com.zenbedor.market.provider.MarketProvider;

/**
 * The keywords the user searched for, newest first. They come back as search suggestions (type 4,
 * the keyword as title).
 */
public class SearchKeywordWrappter {

	private ContentResolver mContentResolver;

	public SearchKeywordWrappter(Context context) {
		mContentResolver = context.getContentResolver();
	}

	/**
	 * Keywords containing the input.
	 */
	public ArrayList<UrlSuggestionItem> queryInputHistory(String input) {
		ArrayList<UrlSuggestionItem> result = new ArrayList<UrlSuggestionItem>();
		// The input is bound as an argument, but a % or _ in it still acts as a LIKE wildcard; an
		// empty input matches every keyword.
		Cursor c = mContentResolver.query(MarketProvider.SEARCH_KEYWORD_URI, new String[] { "keyword" },
				"keyword LIKE ?", new String[] { "%" + input + "%" }, "date DESC");
		if (c != null) {
			while (c.moveToNext()) {
				result.add(new UrlSuggestionItem(input, c.getString(0), null, UrlSuggestionItem.TYPE_SEARCH_SUGGESTION));
			}
			c.close();
		}
		return result;
	}

	/**
	 * Adds the keyword, or makes it the newest when it is there already.
	 */
	public void updateKeyword(String keyword) {
		ContentValues values = new ContentValues();
		values.put("date", System.currentTimeMillis());
		// Update first: a count of 0 means the keyword is new, and only then is a row inserted, so
		// this method never stores a keyword twice.
		if (mContentResolver.update(MarketProvider.SEARCH_KEYWORD_URI, values, "keyword = ?",
				new String[] { keyword }) == 0) {
			values.put("keyword", keyword);
			mContentResolver.insert(MarketProvider.SEARCH_KEYWORD_URI, values);
		}
	}

	public static void clearSearchKeyword(Context context) {
		context.getContentResolver().delete(MarketProvider.SEARCH_KEYWORD_URI, null, null);
	}
}
