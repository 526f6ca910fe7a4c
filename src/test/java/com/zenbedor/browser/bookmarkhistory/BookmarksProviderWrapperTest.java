/*
 * Exercises BookmarksProviderWrapper's static calls against the app's content resolver under
 * Robolectric. The calls cover recording visits, marking and unmarking bookmarks, reading history
 * newest-first or by visit count, deleting and clearing rows, URL suggestions and favicons. Each
 * test writes its rows through the wrapper and reads them back through the same wrapper, so every
 * assertion checks a write and a query together. Writes are spaced one second apart, and the order
 * assertions rely on that spacing.
 */
package com.zenbedor.browser.bookmarkhistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.os.SystemClock;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookmarksProviderWrapperTest {

	/**
	 * Resolver passed to every wrapper call, fetched again before each test.
	 */
	private ContentResolver cr;

	@Before
	public void setUp() {
		// JWApp has set up the provider and copied the bundled database.
		cr = RuntimeEnvironment.getApplication().getContentResolver();
	}

	/**
	 * Records one visit, then waits a second so the next write carries a later date than this one.
	 */
	private void visit(String title, String url) {
		BookmarksProviderWrapper.updateHistory(cr, title, url);
		SystemClock.sleep(1000);
	}

	@Test
	public void bookmarkByUrlAddsThenUpdatesAndUnbookmarkKeepsTheHistory() {
		visit("Example", "http://example.com/");
		// An id of -1 with a known URL is expected to turn the existing history row into a
		// bookmark titled "Mine" rather than add a second row.
		BookmarksProviderWrapper.setAsBookmark(cr, -1L, "Mine", "http://example.com/", true);
		// Makes the second bookmark newer, so the newest-first list holds new.example at index 0
		// and example.com at index 1.
		SystemClock.sleep(1000);
		BookmarksProviderWrapper.setAsBookmark(cr, -1L, "", "http://new.example/", true);
		ArrayList<BookmarkItem> bookmarks = BookmarksProviderWrapper.getStockBookmarks(cr, 0);
		assertEquals(2, bookmarks.size());
		assertEquals("http://example.com/", bookmarks.get(1).getUrl());
		assertEquals("Mine", bookmarks.get(1).getTitle());
		// An empty title is kept as given and is not replaced by the URL.
		assertEquals("", bookmarks.get(0).getTitle());

		for (BookmarkItem item : bookmarks) {
			BookmarksProviderWrapper.deleteStockBookmark(cr, item.getId());
		}
		assertTrue(BookmarksProviderWrapper.getStockBookmarks(cr, 0).isEmpty());
		// Unbookmarking leaves the visited example.com in history, while new.example, never
		// visited, leaves nothing there, so exactly one row remains.
		assertEquals(1, BookmarksProviderWrapper.getStockHistoryWithLimit(cr, 90).size());
	}

	@Test
	public void historyIsNewestFirstOrMostVisitedFirstWithinTheLimit() {
		visit("A", "http://a.example/");
		visit("B", "http://b.example/");
		// A revisit updates the existing row for that URL, its title and date, instead of adding a
		// row, so history holds three URLs.
		visit("A again", "http://a.example/");
		visit("C", "http://c.example/");

		// With a limit of 2, newest first: C, then the revisited A; B is cut off by the limit.
		ArrayList<HistoryItem> newest = BookmarksProviderWrapper.getStockHistoryWithLimit(cr, 2);
		assertEquals(2, newest.size());
		assertEquals("http://c.example/", newest.get(0).getUrl());
		assertEquals("A again", newest.get(1).getTitle());
		assertTrue(newest.get(0).getDate() > newest.get(1).getDate());

		ArrayList<HistoryItem> most = BookmarksProviderWrapper.getMostVisitsHistoryWithLimit(cr, 6);
		// Three rows, not four, because the revisit shares a row; a.example leads with two visits,
		// and c beats b on the tie of one visit each by being newer.
		assertEquals(3, most.size());
		assertEquals("http://a.example/", most.get(0).getUrl());
		assertEquals("http://c.example/", most.get(1).getUrl());
	}

	@Test
	public void deletingHistoryKeepsBookmarksAndClearingDoesToo() {
		visit("A", "http://a.example/");
		visit("B", "http://b.example/");
		visit("C", "http://c.example/");
		BookmarksProviderWrapper.setAsBookmark(cr, -1L, "A", "http://a.example/", true);

		// Newest first is C, B, A: bookmarking A at the end did not move it to the top, so indexes
		// 0 and 2 hold C and A.
		ArrayList<HistoryItem> history = BookmarksProviderWrapper.getStockHistoryWithLimit(cr, 90);
		BookmarksProviderWrapper.deleteHistoryRecord(cr, history.get(0).getId());
		BookmarksProviderWrapper.deleteHistoryRecord(cr, history.get(2).getId());
		history = BookmarksProviderWrapper.getStockHistoryWithLimit(cr, 90);
		assertEquals(1, history.size());
		assertEquals("http://b.example/", history.get(0).getUrl());
		// Deleting A's history row leaves its bookmark in place.
		assertEquals(1, BookmarksProviderWrapper.getStockBookmarks(cr, 0).size());

		visit("A", "http://a.example/");
		// Clearing history only (first flag true, second false) empties history but keeps the
		// bookmark, even after A was visited again.
		BookmarksProviderWrapper.clearHistoryAndOrBookmarks(cr, true, false);
		assertTrue(BookmarksProviderWrapper.getStockHistoryWithLimit(cr, 90).isEmpty());
		assertEquals("http://a.example/", BookmarksProviderWrapper.getStockBookmarks(cr, 0).get(0).getUrl());
	}

	@Test
	public void suggestionsMatchTitleOrUrlWithBookmarksFirst() {
		visit("Weather today", "http://w.example/");
		visit("News", "http://news.example/");
		visit("Other", "http://other.example/");
		BookmarksProviderWrapper.setAsBookmark(cr, -1L, "Daily news", "http://daily.example/", true);

		// "news" matches the title "News" and the bookmark title "Daily news", so the match
		// ignores case; the bookmark is listed before the history hit.
		ArrayList<UrlSuggestionItem> items = BookmarksProviderWrapper.getUrlSuggestions(cr, "news");
		assertEquals(2, items.size());
		assertEquals("http://daily.example/", items.get(0).getUrl());
		assertEquals(UrlSuggestionItem.TYPE_BOOKMARK, items.get(0).getType());
		assertEquals(UrlSuggestionItem.TYPE_HISTORY, items.get(1).getType());
		assertEquals("Weather today", BookmarksProviderWrapper.getUrlSuggestions(cr, "w.exam").get(0).getTitle());
		// An empty query returns every row: three visited pages plus the never-visited bookmark.
		assertEquals(4, BookmarksProviderWrapper.getUrlSuggestions(cr, "").size());
	}

	@Test
	public void faviconIsStoredForTheVisitedUrl() {
		visit("A", "http://a.example/");
		// A plain visit stores no favicon.
		assertNull(BookmarksProviderWrapper.getStockHistoryWithLimit(cr, 1).get(0).getFavicon());
		// The favicon is looked up by URL and lands on the row visited above.
		BookmarksProviderWrapper.updateFavicon(cr, "http://a.example/", Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
		assertEquals(16, BookmarksProviderWrapper.getStockHistoryWithLimit(cr, 1).get(0).getFavicon().getWidth());
	}
}
