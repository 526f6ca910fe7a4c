/*
 * Checks the search-keyword history kept by SearchKeywordWrappter. A keyword entered twice is
 * stored once, a query returns the matching keywords newest first as search-suggestion items, and
 * the static clearSearchKeyword empties the store.
 */
package com.zenbedor.browser.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import android.content.Context;
import android.os.SystemClock;

import com.zenbedor.browser.bookmarkhistory.UrlSuggestionItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchKeywordWrappterTest {

	@Test
	public void keywordsAreKeptOnceNewestFirstAndCleared() {
		Context context = RuntimeEnvironment.getApplication();
		SearchKeywordWrappter keywords = new SearchKeywordWrappter(context);

		keywords.updateKeyword("java tutorial");
		// The one-second pauses make the updates differ in time, so the re-entered keyword must
		// sort before the other one.
		SystemClock.sleep(1000);
		keywords.updateKeyword("javascript");
		SystemClock.sleep(1000);
		keywords.updateKeyword("java tutorial");
		keywords.updateKeyword("weather");

		ArrayList<UrlSuggestionItem> items = keywords.queryInputHistory("java");
		// Only two of the three stored keywords contain "java", and the repeated one counts once.
		assertEquals(2, items.size());
		assertEquals("java tutorial", items.get(0).getTitle());
		assertEquals(UrlSuggestionItem.TYPE_SEARCH_SUGGESTION, items.get(0).getType());
		assertEquals("javascript", items.get(1).getTitle());

		SearchKeywordWrappter.clearSearchKeyword(context);
		assertTrue(keywords.queryInputHistory("").isEmpty());
	}
}
