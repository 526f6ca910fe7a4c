/*
 * Checks that SearchEngineManager, once initialised with the application, finds an engine by its
 * exact name and gives Google for a name it does not know.
 */
package com.zenbedor.browser.navigate;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchEngineManagerTest {

	@Test
	public void unknownNameGivesTheDefaultEngine() {
		SearchEngineManager sem = SearchEngineManager.getInstance();
		// init must run on the shared instance before any lookup.
		sem.init(RuntimeEnvironment.getApplication());
		assertEquals("Bing", sem.findSearchEngine("Bing").getSearchEngineName());
		// An unknown name does not return null; it falls back to Google.
		assertEquals("Google", sem.findSearchEngine("NoSuchEngine").getSearchEngineName());
	}
}
