/*
 * Drives the Bookmarks and History pages of one activity, each reached from the browser's popup
 * menu and shown as pages 0 and 1 of a ViewPager. Helpers create data the way the app would:
 * bookmark() loads a page, feeds it a favicon and saves it through the sliding menu's add sheet,
 * and visit() opens pages. visitDaysAgo() then moves a visit's date back in the provider. Rows are
 * built straight from the list adapters, and taps that open a page are delivered back to the
 * browser controller to check the load.
 */
package com.zenbedor.browser.bookmarkhistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbedor.TestApp;
import com.zenbedor.browser.BrowserActivity;
import com.zenbedor.browser.webcomponents.CustomWebView;
import com.zenbedor.market.provider.MarketProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import ourbrowser.zenbedor.web.R;

/** The Bookmarks and History pages, opened from the browser's popup menu. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkHistoryPagesTest {
	/**
	 * One day in milliseconds, 86,400,000. The L makes the product a long, so days * DAY in
	 * visitDaysAgo cannot overflow an int.
	 */
	private static final long DAY = 24 * 3600 * 1000L;
	private ActivityController<BrowserActivity> mController;
	private BrowserActivity mBrowser;

	@Before
	public void setUp() throws Exception {
		mController = TestApp.startBrowser();
		mBrowser = mController.get();
	}

	/** Popup menu -> Bookmarks (R.id.menu_item_bookmark) or History (R.id.menu_item_his). */
	private BookmarkHistoryActivity open(int menuItem) {
		mBrowser.findViewById(R.id.nav_menu).performClick();
		mBrowser.findViewById(menuItem).performClick();
		return TestApp.follow(mBrowser, BookmarkHistoryActivity.class).get();
	}

	private static View page(BookmarkHistoryActivity a, int position) {
		// Pages are looked up by the tag FragmentPagerAdapter gives its fragments,
		// "android:switcher:" plus the pager id and the position.
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
	}

	private void slidingMenu(int position) {
		// The sliding menu's list is only filled in once the more button has opened it.
		mBrowser.findViewById(R.id.urlbar_more).performClick();
		((ListView) mBrowser.mSlidingMenu.findViewById(R.id.listview)).performItemClick(null, position, 0);
	}

	/**
	 * A first visit of the page, its favicon arriving before the page finishes, then sliding menu ->
	 * add to bookmarks -> Add, under that title.
	 */
	private void bookmark(String url, String title) {
		mBrowser.navigateToUrl(url);
		CustomWebView wv = mBrowser.getWebView();
		Bitmap favicon = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		// The favicon is set and reported between page start and page finish, so it is there when
		// the page is saved.
		shadowOf(wv).getWebViewClient().onPageStarted(wv, url, null);
		shadowOf(wv).setFavicon(favicon);
		shadowOf(wv).getWebChromeClient().onReceivedIcon(wv, favicon);
		shadowOf(wv).getWebViewClient().onPageFinished(wv, url);
		slidingMenu(0);
		// The sheet's root view is reached through its confirm button, because only the dialog is
		// at hand.
		View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).getRootView();
		// The add sheet starts out filled in with the current page's address.
		assertEquals(url, ((EditText) sheet.findViewById(R.id.edit_url)).getText().toString());
		((EditText) sheet.findViewById(R.id.edit_title)).setText(title);
		sheet.findViewById(R.id.btn_yes).performClick();
	}

	/** A visit, a moment after the one before it. */
	private void visit(String url) throws InterruptedException {
		// Two milliseconds apart, so each visit gets a later date and newest-first order is well
		// defined.
		Thread.sleep(2);
		TestApp.openPage(mBrowser, url);
	}

	private void visitDaysAgo(String url, int days) throws InterruptedException {
		visit(url);
		ContentValues values = new ContentValues();
		// For example, 3 days gives now minus 259,200,000 ms, which falls in the last-seven-days
		// group.
		values.put("date", System.currentTimeMillis() - days * DAY);
		mBrowser.getContentResolver().update(MarketProvider.BOOKMARKS_URI, values, "url = ?", new String[] { url });
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static View child(ExpandableListView list, int group, int position) {
		return list.getExpandableListAdapter().getChildView(group, position, false, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The tap asked for the browser with the address: delivered to it (singleTask), the page loads. */
	private void assertOpensInBrowser(BookmarkHistoryActivity a, String url) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(a.isFinishing());
		// The browser is singleTask, so the intent arrives as a new intent to the running
		// instance.
		mController.newIntent(intent);
		assertEquals(url, mBrowser.getWebView().getUrl());
	}

	@Test
	public void bookmarksPageIsEmptyWithoutBookmarks() {
		BookmarkHistoryActivity a = open(R.id.menu_item_bookmark);
		assertEquals(a.getString(R.string.menu_item_fav_his), text(a.findViewById(R.id.public_titlebar_layout), R.id.tv_title));
		// With no bookmarks, the empty view of page 0 is shown.
		assertEquals(View.VISIBLE, page(a, 0).findViewById(R.id.bookmark_empty_view).getVisibility());
	}

	@Test
	public void storedBookmarkIsListedAndATapOpensIt() {
		bookmark("http://a.example/", "Site A");
		// Another page is opened after the bookmark, so the bookmarked page is no longer the
		// current one when its tap is checked.
		TestApp.openPage(mBrowser, "http://b.example/");
		BookmarkHistoryActivity a = open(R.id.menu_item_bookmark);
		ListView list = (ListView) page(a, 0).findViewById(R.id.listview);
		assertEquals(1, list.getAdapter().getCount());
		View row = row(list, 0);
		// The stored favicon is still usable when the row is drawn.
		assertFalse(((BookmarkItem) row.getTag(R.string.BookmarkItem)).getFavicon().isRecycled());
		assertEquals("Site A", text(row, R.id.tv_title));
		assertEquals("http://a.example/", text(row, R.id.tv_url));
		ImageView icon = (ImageView) row.findViewById(R.id.iv_thumbnail);
		// The row shows the stored favicon, not the default thumbnail resource.
		assertNotEquals(R.mipmap.movisit_default, shadowOf(icon.getDrawable()).getCreatedFromResId());
		list.performItemClick(row, 0, 0);
		assertOpensInBrowser(a, "http://a.example/");
	}

	@Test
	public void bookmarksManageSelectDeleteAndCancel() {
		bookmark("http://a.example/", "A");
		bookmark("http://b.example/", "B");
		BookmarkHistoryActivity a = open(R.id.menu_item_bookmark);
		View page = page(a, 0);
		ListView list = (ListView) page.findViewById(R.id.listview);
		page.findViewById(R.id.btn_manage).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.bookmark_history_manager_bar).getVisibility());
		View row = row(list, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.cb_fav).getVisibility());
		// In manage mode, a row tap ticks the row's box instead of opening the page.
		list.performItemClick(row, 0, 0);
		assertTrue(((CheckBox) row.findViewById(R.id.cb_fav)).isChecked());
		page.findViewById(R.id.btn_delete).performClick();
		assertEquals(1, list.getAdapter().getCount());
		String kept = text(row(list, 0), R.id.tv_title);
		assertNotEquals(text(row, R.id.tv_title), kept);
		// The provider keeps the same bookmark the list still shows.
		assertEquals(kept, BookmarksProviderWrapper.getStockBookmarks(a.getContentResolver(), 0).get(0).getTitle());
		assertFalse(a.isFinishing());

		list.performItemClick(row(list, 0), 0, 0);
		page.findViewById(R.id.btn_delete).performClick();
		// Deleting the last bookmark brings back the empty view.
		assertEquals(View.VISIBLE, page.findViewById(R.id.bookmark_empty_view).getVisibility());
		page.findViewById(R.id.btn_cancel).performClick();
		// Cancel leaves manage mode and swaps the bars back.
		assertEquals(View.VISIBLE, page.findViewById(R.id.bookmark_history_normal_bar).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.bookmark_history_manager_bar).getVisibility());
	}

	@Test
	public void backButtonsCloseThePages() {
		BookmarkHistoryActivity a = open(R.id.menu_item_bookmark);
		page(a, 0).findViewById(R.id.btn_back).performClick();
		assertTrue(a.isFinishing());
		a = open(R.id.menu_item_his);
		page(a, 1).findViewById(R.id.btn_back).performClick();
		assertTrue(a.isFinishing());
		a = open(R.id.menu_item_his);
		// The title bar's back button also closes the activity, besides the one on each page.
		a.findViewById(R.id.public_titlebar_layout).findViewById(R.id.btn_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void historyIsGroupedByDayNewestFirstWithoutIncognitoPages() throws Exception {
		visitDaysAgo("http://older.example/", 100);
		visitDaysAgo("http://month.example/", 20);
		visitDaysAgo("http://week.example/", 3);
		visitDaysAgo("http://yesterday.example/", 1);
		visit("http://first.example/");
		visit("http://today.example/");
		// Position 7 of the sliding menu switches on incognito, so the next page must not reach
		// history.
		slidingMenu(7); // incognito
		TestApp.openPage(mBrowser, "http://secret.example/");

		BookmarkHistoryActivity a = open(R.id.menu_item_his);
		assertEquals(a.getString(R.string.menu_item_history), text(a.findViewById(R.id.public_titlebar_layout), R.id.tv_title));
		ExpandableListView list = (ExpandableListView) page(a, 1).findViewById(R.id.listview);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// The dates are 100, 20, 3 and 1 days back plus two visits today, so each of the five
		// groups gets at least one entry.
		int[] groups = { R.string.today, R.string.yesterday, R.string.lastSevenDays, R.string.lastMonth, R.string.older };
		assertEquals(groups.length, adapter.getGroupCount());
		for (int i = 0; i < groups.length; i++) {
			assertEquals(a.getString(groups[i]), adapter.getGroup(i));
		}
		assertTrue(list.isGroupExpanded(0));
		// Only the two normal visits of today are counted, not the incognito page.
		assertEquals(2, adapter.getChildrenCount(0));
		// Within a group, the newest visit comes first.
		assertEquals("http://today.example/", text(child(list, 0, 0), R.id.tv_url));
		assertEquals("http://older.example/", text(child(list, 4, 0), R.id.tv_url));
	}

	@Test
	public void historyTapOpensThePage() throws Exception {
		bookmark("http://a.example/", "A"); // a visit with a favicon
		visit("http://b.example/");
		BookmarkHistoryActivity a = open(R.id.menu_item_his);
		// Newest first, so row 1 of today is a.example, which was visited before b.example.
		View row = child((ExpandableListView) page(a, 1).findViewById(R.id.listview), 0, 1);
		assertFalse(((HistoryItem) row.getTag(R.string.HistoryItem)).getFavicon().isRecycled());
		row.performClick();
		assertOpensInBrowser(a, "http://a.example/");
	}

	@Test
	public void historyManageSelectDeleteCancelAndClear() throws Exception {
		visit("http://a.example/");
		visit("http://b.example/");
		visit("http://c.example/");
		BookmarkHistoryActivity a = open(R.id.menu_item_his);
		View page = page(a, 1);
		ExpandableListView list = (ExpandableListView) page.findViewById(R.id.listview);
		page.findViewById(R.id.btn_manage).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.btn_clear).getVisibility());
		// Visits c, b and a list newest first, so row 1 is b.example.
		View row = child(list, 0, 1);
		assertEquals(View.VISIBLE, row.findViewById(R.id.cb_fav).getVisibility());
		row.performClick();
		assertTrue(((CheckBox) row.findViewById(R.id.cb_fav)).isChecked());
		page.findViewById(R.id.btn_delete).performClick();
		assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
		assertEquals(2, BookmarksProviderWrapper.getStockHistoryWithLimit(a.getContentResolver(), 90).size());
		// After b.example is deleted, a.example moves up to row 1.
		assertEquals("http://a.example/", text(child(list, 0, 1), R.id.tv_url));
		page.findViewById(R.id.btn_cancel).performClick();
		assertEquals(View.GONE, page.findViewById(R.id.bookmark_history_manager_bar).getVisibility());
		assertEquals(View.GONE, child(list, 0, 0).findViewById(R.id.cb_fav).getVisibility());

		page.findViewById(R.id.btn_manage).performClick();
		// Clear empties all history at once, with nothing selected beforehand.
		page.findViewById(R.id.btn_clear).performClick();
		assertEquals(0, list.getExpandableListAdapter().getGroupCount());
		assertTrue(BookmarksProviderWrapper.getStockHistoryWithLimit(a.getContentResolver(), 90).isEmpty());
		a = open(R.id.menu_item_his);
		// A fresh history page shows the empty view.
		assertEquals(View.VISIBLE, page(a, 1).findViewById(R.id.history_empty_view).getVisibility());
	}
}
