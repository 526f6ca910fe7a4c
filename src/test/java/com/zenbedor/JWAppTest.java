/*
 * Checks what starting the application leaves behind: the bundled database copied into the
 * database folder, a default font and web queue, and the configured search engine resolving to the
 * expected name.
 */
package com.zenbedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zenbedor.browser.config.WebConfig;
import com.zenbedor.browser.navigate.SearchEngineManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JWAppTest {

	@Test
	public void onCreateCopiesTheDatabaseAndLoadsEnginesAndFont() {
		JWApp app = JWApp.getInstance();
		assertSame(RuntimeEnvironment.getApplication(), app);
		// Length is 0 for a missing file, so this proves the copy exists and is not empty.
		assertTrue(app.getDatabasePath("OurBrowser_Data.db").length() > 0);
		assertNotNull(app.getDefaultFont());
		assertNotNull(app.getWebQueue());
		assertEquals("Google", SearchEngineManager.getInstance()
				.findSearchEngine(WebConfig.getInstance().getSearchEngineEx()).getSearchEngineName());
	}
}
