/*
 * Checks the static DcbBroProviderWrapper calls against the database the application has copied,
 * going through the Robolectric application's ContentResolver. Each test passes a raw SQL
 * selection to getCommendList or getCityInfoList and compares the rows it gets back with the
 * bundled data: four desktop apps, six built-in apps and twelve hot cities. Adds, deletes,
 * site-index writes and desktop changes are checked by reading the rows back. The expected orders
 * assume the lists come back sorted by siteIndex, which the reorder test shows.
 */
package com.zenbedor.browser.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import android.content.ContentResolver;
import android.database.DatabaseUtils;

import com.zenbedor.market.entity.CityInfo;
import com.zenbedor.market.entity.LightApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DcbBroProviderWrapperTest {

	/**
	 * Resolver of the test application; every wrapper call in this class goes through it.
	 */
	private ContentResolver cr;

	@Before
	public void setUp() {
		// JWApp has set up the provider and copied the bundled database.
		cr = RuntimeEnvironment.getApplication().getContentResolver();
	}

	/**
	 * Puts a comma after each title, so the order shows in the compared text: two apps give "A,B,"
	 * and an empty list gives no text.
	 */
	private static String titles(ArrayList<LightApp> apps) {
		StringBuilder sb = new StringBuilder();
		for (LightApp app : apps) {
			sb.append(app.getTitle()).append(',');
		}
		return sb.toString();
	}

	@Test
	public void addedAppComesLastOnTheDesktopAndLeavesWhenDeleted() {
		// as BrowserAddLightAppActivity adds a new link
		LightApp lapp = new LightApp();
		lapp.setId("4838");
		lapp.setTitle("Mine");
		lapp.setLink("http://mine.example/");
		lapp.setIcon("defalut");
		lapp.setIsDelAbled(1);
		lapp.setIsDeskTop(1);
		lapp.setIsAddByUser(1);
		// Taking getMaxSiteIndex as the index puts the new link after the existing desktop apps,
		// as the expected order below shows.
		lapp.setSiteIndex(DcbBroProviderWrapper.getMaxSiteIndex(cr));
		lapp.setIsDeledByUser(0);
		lapp.setPage(0);
		lapp.setIsNew(1);
		DcbBroProviderWrapper.addCommend(cr, lapp);

		// The selection is raw SQL that is passed straight through, so column names and quoting
		// must match the table.
		ArrayList<LightApp> desk = DcbBroProviderWrapper.getCommendList(cr, "isDeskTop = 1");
		assertEquals("Google,YouTube,Facebook,Wikipedia,Mine,", titles(desk));
		// sqlEscapeString wraps the link in single quotes and doubles any quote inside it, which
		// makes a SQL literal for the raw selection.
		String where = "link = " + DatabaseUtils.sqlEscapeString("http://mine.example/") + " ";
		LightApp mine = DcbBroProviderWrapper.getCommendList(cr, where).get(0);
		assertEquals("lightapp/app1.png", desk.get(0).getIcon());

		// The last argument tells the wrapper that the row was added by the user. Afterwards the
		// link is gone and all six built-in rows remain.
		DcbBroProviderWrapper.deleteCommend(cr, mine.get_id(), mine.getIsAddByUser() == 1);
		assertTrue(DcbBroProviderWrapper.getCommendList(cr, where).isEmpty());
		assertEquals(6, DcbBroProviderWrapper.getCommendList(cr, "isAddByUser = 0").size());
	}

	@Test
	public void deletedBuiltInAppStaysRecommendedAndCanComeBack() {
		// Deleting a built-in row (isAddByUser 0) only takes it off the desktop. It stays in the
		// built-in list, as the next two assertions show.
		LightApp google = DcbBroProviderWrapper.getCommendList(cr, "isDeskTop = 1").get(0);
		DcbBroProviderWrapper.deleteCommend(cr, google.get_id(), google.getIsAddByUser() == 1);
		assertEquals("YouTube,Facebook,Wikipedia,", titles(DcbBroProviderWrapper.getCommendList(cr, "isDeskTop = 1")));
		assertEquals("Google,YouTube,Facebook,Wikipedia,Amazon,Twitter,",
				titles(DcbBroProviderWrapper.getCommendList(cr, "isAddByUser = 0")));

		// as BrowserAddLightAppActivity re-adds a link that is not on the desktop
		String where = "link = " + DatabaseUtils.sqlEscapeString("http://www.amazon.com") + " ";
		LightApp amazon = DcbBroProviderWrapper.getCommendList(cr, where).get(0);
		assertEquals(0, amazon.getIsDeskTop());
		// With these flag arguments the row goes back on the desktop. Because it keeps its own
		// siteIndex, it sorts last of the four.
		DcbBroProviderWrapper.updateCommendIsNew(cr, amazon.get_id(), 1, 1, amazon.getSiteIndex());
		assertEquals("YouTube,Facebook,Wikipedia,Amazon,", titles(DcbBroProviderWrapper.getCommendList(cr, "isDeskTop = 1")));
	}

	@Test
	public void reorderedSiteIndexesAreTheNewDesktopOrder() {
		ArrayList<LightApp> desk = DcbBroProviderWrapper.getCommendList(cr, "isDeskTop = 1");
		// as DragAdapter.endShake saves [Wikipedia, Google, YouTube, Facebook]
		desk.add(0, desk.remove(3));
		for (int i = 0; i < desk.size(); i++) {
			// Indexes are written as 1 to n in list order, so reading the desktop back must give
			// this order.
			DcbBroProviderWrapper.updateSiteIndex(cr, desk.get(i).get_id(), i + 1);
		}
		assertEquals("Wikipedia,Google,YouTube,Facebook,", titles(DcbBroProviderWrapper.getCommendList(cr, "isDeskTop = 1")));
	}

	@Test
	public void hotCitiesAndTypedSearch() {
		ArrayList<CityInfo> hot = DcbBroProviderWrapper.getCityInfoList(cr, "isHotCity = 1");
		assertEquals(12, hot.size());
		assertEquals("Beijing", hot.get(0).getCityName());

		// the selection as ChoiceCityActivity builds it from the typed text
		String typed = "xi'an";
		// Doubling the single quote keeps the typed apostrophe inside the LIKE literal: xi'an
		// becomes '%xi''an%'.
		ArrayList<CityInfo> found = DcbBroProviderWrapper.getCityInfoList(cr,
				"suggestion like '%" + typed.replace("'", "''") + "%' ");
		assertEquals(1, found.size());
		assertEquals("Xi'an", found.get(0).getCityName());
		// Several names can contain the text, and the first two matches are checked in the order
		// returned. Text that matches nothing gives an empty list.
		found = DcbBroProviderWrapper.getCityInfoList(cr, "suggestion like '%bei%' ");
		assertEquals("Beijing", found.get(0).getCityName());
		assertEquals("Taipei", found.get(1).getCityName());
		assertTrue(DcbBroProviderWrapper.getCityInfoList(cr, "suggestion like '%nowhere%' ").isEmpty());
	}
}
