package com.zenbedor.browser.bookmarkhistory;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.zenbedor.market.provider.MarketProvider;

/**
 * Bookmarks and history, kept in one table as the stock browser kept them: a row is a bookmark
 * when bookmark = 1 and part of the history when visits > 0.
 */
public final class BookmarksProviderWrapper {

	/**
	 * Columns are read by name, so their order here does not matter.
	 */
	private static final String[] COLUMNS = new String[] { "_id", "title", "url", "visits", "date", "created",
			"bookmark", "favicon" };

	private static final String HISTORY_WHERE = "visits > 0";

	private BookmarksProviderWrapper() {
	}

	/**
	 * The limit is passed as the MarketProvider.QUERY_LIMIT parameter of the uri.
	 */
	private static Uri withLimit(int limit) {
		return MarketProvider.BOOKMARKS_URI.buildUpon()
				.appendQueryParameter(MarketProvider.QUERY_LIMIT, String.valueOf(limit)).build();
	}

	private static Bitmap getFavicon(Cursor c) {
		byte[] data = c.getBlob(c.getColumnIndex("favicon"));
		// decodeByteArray returns null for bytes it cannot decode, so callers may get null either
		// way.
		return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	private static ArrayList<HistoryItem> getHistory(ContentResolver cr, String sortOrder, int limit) {
		ArrayList<HistoryItem> result = new ArrayList<HistoryItem>();
		Cursor c = cr.query(withLimit(limit), COLUMNS, HISTORY_WHERE, null, sortOrder);
		if (c != null) {
			while (c.moveToNext()) {
				result.add(new HistoryItem(c.getLong(c.getColumnIndex("_id")), c.getString(c.getColumnIndex("title")),
						c.getString(c.getColumnIndex("url")), getFavicon(c), c.getLong(c.getColumnIndex("date"))));
			}
			c.close();
		}
		return result;
	}

	/**
	 * sortMode 0: newest bookmark first; any other: by title.
	 */
	public static ArrayList<BookmarkItem> getStockBookmarks(ContentResolver cr, int sortMode) {
		ArrayList<BookmarkItem> result = new ArrayList<BookmarkItem>();
		// COLLATE NOCASE sorts titles regardless of letter case.
		String sortOrder = sortMode == 0 ? "created DESC" : "title COLLATE NOCASE";
		Cursor c = cr.query(MarketProvider.BOOKMARKS_URI, COLUMNS, "bookmark = 1", null, sortOrder);
		if (c != null) {
			while (c.moveToNext()) {
				result.add(new BookmarkItem(c.getLong(c.getColumnIndex("_id")), c.getString(c.getColumnIndex("title")),
						c.getString(c.getColumnIndex("url")), getFavicon(c)));
			}
			c.close();
		}
		return result;
	}

	/**
	 * A bookmark that is also in the history only loses its bookmark flag.
	 */
	public static void deleteStockBookmark(ContentResolver cr, long id) {
		String[] args = new String[] { String.valueOf(id) };
		// Order matters: the delete removes the row only when it has no visits; the update then
		// clears the flag on a row kept for the history, or matches nothing.
		cr.delete(MarketProvider.BOOKMARKS_URI, "_id = ? AND visits = 0", args);
		ContentValues values = new ContentValues();
		values.put("bookmark", 0);
		cr.update(MarketProvider.BOOKMARKS_URI, values, "_id = ?", args);
	}

	/**
	 * Sets or clears the bookmark flag of the row with that id, or, for id -1, of the row with
	 * that url; a new bookmark gets a row of its own when there is none.
	 */
	public static void setAsBookmark(ContentResolver cr, long id, String title, String url, boolean isBookmark) {
		if (id == -1) {
			long[] row = findByUrl(cr, url);
			if (row != null) {
				id = row[0];
			}
		}
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("bookmark", isBookmark ? 1 : 0);
		// created is set only when bookmarking, so sort mode 0 puts it first; the title is
		// overwritten either way.
		if (isBookmark) {
			values.put("created", System.currentTimeMillis());
		}
		// Clearing a bookmark for a url that has no row does nothing.
		if (id != -1 || isBookmark) {
			saveRow(cr, id, url, values);
		}
	}

	/** The _id and visits of the row with that url, or null when there is none. */
	private static long[] findByUrl(ContentResolver cr, String url) {
		long[] row = null;
		Cursor c = cr.query(MarketProvider.BOOKMARKS_URI, new String[] { "_id", "visits" }, "url = ?",
				new String[] { url }, null);
		if (c != null) {
			// With several rows for the url, only the first is used.
			if (c.moveToFirst()) {
				row = new long[] { c.getLong(0), c.getLong(1) };
			}
			c.close();
		}
		return row;
	}

	/** Updates the row with that id, or for id -1 adds a row with that url. */
	private static void saveRow(ContentResolver cr, long id, String url, ContentValues values) {
		if (id != -1) {
			cr.update(MarketProvider.BOOKMARKS_URI, values, "_id = ?", new String[] { String.valueOf(id) });
		} else {
			values.put("url", url);
			cr.insert(MarketProvider.BOOKMARKS_URI, values);
		}
	}

	/**
	 * Newest visit first.
	 */
	public static ArrayList<HistoryItem> getStockHistoryWithLimit(ContentResolver cr, int limit) {
		return getHistory(cr, "date DESC", limit);
	}

	/**
	 * Most visits first.
	 */
	public static ArrayList<HistoryItem> getMostVisitsHistoryWithLimit(ContentResolver cr, int limit) {
		return getHistory(cr, "visits DESC, date DESC", limit);
	}

	/**
	 * A record that is also a bookmark only leaves the history.
	 */
	public static void deleteHistoryRecord(ContentResolver cr, long id) {
		String[] args = new String[] { String.valueOf(id) };
		// Same order as deleteStockBookmark: delete when not a bookmark, else zero visits and date
		// so HISTORY_WHERE no longer matches.
		cr.delete(MarketProvider.BOOKMARKS_URI, "_id = ? AND bookmark = 0", args);
		ContentValues values = new ContentValues();
		values.put("visits", 0);
		values.put("date", 0);
		cr.update(MarketProvider.BOOKMARKS_URI, values, "_id = ?", args);
	}

	/**
	 * Bookmarks and history whose title or url contains the pattern, bookmarks first.
	 */
	public static ArrayList<UrlSuggestionItem> getUrlSuggestions(ContentResolver cr, String pattern) {
		ArrayList<UrlSuggestionItem> result = new ArrayList<UrlSuggestionItem>();
		// % and _ in the pattern act as LIKE wildcards; at most 20 rows come back.
		String like = "%" + pattern + "%";
		Cursor c = cr.query(withLimit(20), new String[] { "title", "url", "bookmark" },
				"(bookmark = 1 OR visits > 0) AND (title LIKE ? OR url LIKE ?)", new String[] { like, like },
				"bookmark DESC, visits DESC, date DESC");
		if (c != null) {
			while (c.moveToNext()) {
				result.add(new UrlSuggestionItem(pattern, c.getString(0), c.getString(1),
						c.getInt(2) == 1 ? UrlSuggestionItem.TYPE_BOOKMARK : UrlSuggestionItem.TYPE_HISTORY));
			}
			c.close();
		}
		return result;
	}

	/**
	 * Clearing the history keeps the bookmarks, clearing the bookmarks keeps the history.
	 */
	public static void clearHistoryAndOrBookmarks(ContentResolver cr, boolean clearHistory, boolean clearBookmarks) {
		ContentValues values = new ContentValues();
		if (clearHistory) {
			// With both flags, history goes first: every remaining row then has visits 0, so the
			// bookmark step deletes them all.
			cr.delete(MarketProvider.BOOKMARKS_URI, "bookmark = 0", null);
			values.put("visits", 0);
			values.put("date", 0);
			cr.update(MarketProvider.BOOKMARKS_URI, values, null, null);
		}
		if (clearBookmarks) {
			cr.delete(MarketProvider.BOOKMARKS_URI, "visits = 0", null);
			// Cleared so the second update sets only bookmark, not visits and date again.
			values.clear();
			values.put("bookmark", 0);
			cr.update(MarketProvider.BOOKMARKS_URI, values, null, null);
		}
	}

	/**
	 * Records a visit of a page: the row with that url gets one more visit, or a new row is added.
	 */
	public static void updateHistory(ContentResolver cr, String title, String url) {
		long[] row = findByUrl(cr, url);
		ContentValues values = new ContentValues();
		values.put("title", title);
		// A row with 3 visits gets 4; a new row starts at 1.
		values.put("visits", row == null ? 1 : row[1] + 1);
		values.put("date", System.currentTimeMillis());
		saveRow(cr, row == null ? -1 : row[0], url, values);
	}

	/**
	 * Stores the favicon of the rows with that url, as PNG.
	 */
	public static void updateFavicon(ContentResolver cr, String url, Bitmap favicon) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// PNG is lossless, so quality 100 has no effect; a null favicon throws here.
		favicon.compress(Bitmap.CompressFormat.PNG, 100, os);
		ContentValues values = new ContentValues();
		values.put("favicon", os.toByteArray());
		cr.update(MarketProvider.BOOKMARKS_URI, values, "url = ?", new String[] { url });
	}
}
