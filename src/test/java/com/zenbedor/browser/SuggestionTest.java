/*
 * Starts a local host that serves a three-line word file and checks that the suggestion lookup
 * returns, in file order, the lines starting with the typed text. When nothing matches, the list
 * is empty.
 */
package com.zenbedor.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenbedor.browser.bookmarkhistory.UrlSuggestionItem;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import outsidehosts.OutsideHosts;

@RunWith(RobolectricTestRunner.class)
public class SuggestionTest {
	private OutsideHosts mHosts;

	@Before
	public void setUp() throws Exception {
		File dir = Files.createTempDirectory("hosts").toFile();
		// Of the three lines, only "weather" and "web browser" start with "we".
		Files.write(new File(dir, "words.txt").toPath(), "weather\nweb browser\nnews\n".getBytes("UTF-8"));
		mHosts = OutsideHosts.start(dir);
	}

	@After
	public void tearDown() {
		// The host is stopped after each test so the next setUp can start its own.
		mHosts.stop();
	}

	@Test
	public void googleSuggestionGivesTheWordsStartingWithTheInput() {
		ArrayList<UrlSuggestionItem> list = Suggestion.getGoogleSuggestion("we");
		assertEquals(2, list.size());
		assertEquals("weather", list.get(0).getTitle());
		assertEquals("web browser", list.get(1).getTitle());
		assertEquals(UrlSuggestionItem.TYPE_SEARCH_SUGGESTION, list.get(1).getType());
		assertTrue(Suggestion.getGoogleSuggestion("xyz").isEmpty());
	}
}
