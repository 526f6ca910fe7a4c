/*
 * Checks Util.copyDatabase. After the bundled database is copied and MarketProvider's URIs are set
 * for this package, the desktop query returns four rows. After one row is deleted, a second copy
 * must leave the changed database in place, so the count stays at three.
 */
package com.zenbedor.browser.utils;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.Context;

import com.zenbedor.browser.provider.DcbBroProviderWrapper;
import com.zenbedor.market.provider.MarketProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CopyDatabaseTest {

	@Test
	public void bundledDatabaseIsCopiedOnceAndNotOverAUsedOne() {
		Context context = RuntimeEnvironment.getApplication();
		Util.copyDatabase(context, "OurBrowser_Data.db");
		MarketProvider.setupURI(context.getPackageName());
		ContentResolver cr = context.getContentResolver();
		assertEquals(4, DcbBroProviderWrapper.getCommendList(cr, "isDeskTop = 1").size());

		DcbBroProviderWrapper.deleteCommend(cr, 1, true);
		Util.copyDatabase(context, "OurBrowser_Data.db");
		assertEquals(3, DcbBroProviderWrapper.getCommendList(cr, "isDeskTop = 1").size());
	}
}
