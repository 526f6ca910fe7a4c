/*
 * Drives the browser's two menus through real clicks on a browser that TestApp starts fresh for
 * each test. Each test then checks what the item left behind: a followed activity, a dialog, a
 * started intent, a broadcast, the web view's state or a stored WebConfig flag. Most page rows
 * need a loaded page, so those tests call openPage first, and the last test checks that the same
 * rows have no effect on the home page. The static row helper opens the sliding menu, clicks rows
 * by their label resource, idles the main looper and checks that the menu closed.
 */
package com.zenbedor.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zenbedor.TestApp;
import com.zenbedor.browser.bookmarkhistory.BookmarkHistoryActivity;
import com.zenbedor.browser.bookmarkhistory.BookmarkItem;
import com.zenbedor.browser.bookmarkhistory.BookmarksProviderWrapper;
import com.zenbedor.browser.bookmarkhistory.HistoryItem;
import com.zenbedor.browser.config.Constants;
import com.zenbedor.browser.config.WebConfig;
import com.zenbedor.browser.filemanager.FileManagerActivity;
import com.zenbedor.browser.webcomponents.CustomWebView;

import java.net.URLEncoder;
import java.security.Permission;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ourbrowser.zenbedor.web.R;

/** The popup menu (bottom bar's menu button) and the sliding menu (top bar's "more"), from the launcher on. */
@RunWith(RobolectricTestRunner.class)
public class BrowserMenusTest {

	private static final String PAGE = "http://a.example/page";

	private BrowserActivity mBrowser;

	@Before
	public void start() throws Exception {
		mBrowser = TestApp.startBrowser().get();
	}

	private View view(int id) {
		return mBrowser.findViewById(id);
	}

	private CustomWebView openPage() {
		return TestApp.openPage(mBrowser, PAGE);
	}

	// ---- popup menu

	private void menuItem(int id) {
		// The item is clicked only after the menu button opens the popup. The assertion afterwards
		// makes every test through this helper also check that the item closes the popup.
		view(R.id.nav_menu).performClick();
		view(id).performClick();
		assertFalse(view(R.id.popup_menu_container).isShown());
	}

	private int bookmarkHistoryPage(int item) {
		menuItem(item);
		// The result is the current pager item of the followed BookmarkHistoryActivity, which
		// callers compare with PAGE_HISTORY or PAGE_BOOKMARK.
		Activity screen = TestApp.follow(mBrowser, BookmarkHistoryActivity.class).get();
		return ((ViewPager) screen.findViewById(R.id.pager)).getCurrentItem();
	}

	@Test
	public void historyOpensTheHistoryPage() {
		assertEquals(BookmarkHistoryActivity.PAGE_HISTORY, bookmarkHistoryPage(R.id.menu_item_his));
	}

	@Test
	public void bookmarksOpensTheBookmarksPage() {
		assertEquals(BookmarkHistoryActivity.PAGE_BOOKMARK, bookmarkHistoryPage(R.id.menu_item_bookmark));
	}

	@Test
	public void downloadsOpensTheFileManager() {
		menuItem(R.id.menu_item_download);
		// Not finishing means the followed FileManagerActivity came up and stayed open.
		assertFalse(TestApp.follow(mBrowser, FileManagerActivity.class).get().isFinishing());
	}

	@Test
	public void cleanShowsTheWipeDataDialog() {
		menuItem(R.id.menu_item_security_privacy);
		// getLatestDialog gives the last dialog shown in this test, and the visible wipe-history
		// checkbox tells the wipe dialog apart from any other.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(dialog.findViewById(R.id.checkbox_wipehistory).isShown());
	}

	@Test
	public void settingsOpensTheSettings() {
		menuItem(R.id.menu_item_setting);
		assertFalse(TestApp.follow(mBrowser, BrowserSettingsActivity.class).get().isFinishing());
	}

	/** Quit calls System.exit(0): a security manager turns the exit into an exception, so the JVM lives on. */
	@Test
	public void quitExitsWithStatusZero() {
		// A one-element array lets the anonymous security manager record the exit code, and -1
		// stays if exit is never called.
		final int[] status = { -1 };
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			// Every other permission is allowed, so installing and later restoring the manager,
			// and the click handling itself, are not refused.
			@Override public void checkPermission(Permission perm) { }
			// Throwing here stops System.exit before the JVM halts, and the exception unwinds
			// through performClick into the catch below.
			@Override public void checkExit(int code) { status[0] = code; throw new SecurityException("exit"); }
		});
		try {
			view(R.id.nav_menu).performClick();
			view(R.id.menu_item_quit).performClick();
			// Reached only if the quit click returned without calling System.exit.
			fail("Quit did not exit");
		} catch (SecurityException e) {
			assertEquals(0, status[0]);
		} finally {
			// The previous manager is restored even when an assertion fails, so later tests run
			// without the throwing exit check.
			System.setSecurityManager(old);
		}
	}

	// ---- sliding menu rows

	/** Opens the sliding menu with "more" and taps the row with that label; the menu closes. */
	static void row(BrowserActivity browser, int label) {
		browser.findViewById(R.id.urlbar_more).performClick();
		ListView list = (ListView) browser.getSlidingMenu().findViewById(R.id.listview);
		for (int i = 0; i < list.getCount(); i++) {
			// Rows are matched by the label resource in their MenuData, not by position. Every
			// matching row is clicked, and its position is also passed as its id.
			if (((FragmentSlidingMenu.MenuData) list.getItemAtPosition(i)).textResId == label) {
				list.performItemClick(null, i, i);
			}
		}
		// Idling the main looper lets the menu's closing, and any work the row posted, finish
		// before the caller checks the results.
		TestApp.idle();
		assertFalse(browser.getSlidingMenu().isMenuShowing());
	}

	private void row(int label) {
		row(mBrowser, label);
	}

	@Test
	public void addToBookmarksStoresThePage() {
		openPage();
		row(R.string.add_in_fav);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		boolean stored = false;
		// The stored bookmarks are searched for the page URL rather than counted, so bookmarks
		// already in the store do not affect the result.
		for (BookmarkItem item : BookmarksProviderWrapper.getStockBookmarks(mBrowser.getContentResolver(), 0)) {
			stored |= PAGE.equals(item.getUrl());
		}
		assertTrue(stored);
	}

	@Test
	public void shareOffersThePageAddress() {
		openPage();
		row(R.string.share);
		// The share row starts a chooser, and the page address travels in the wrapped send
		// intent's EXTRA_TEXT.
		Intent chooser = shadowOf(mBrowser).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(PAGE, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void addToHomeScreenSendsTheShortcutBroadcast() {
		openPage();
		row(R.string.send_to_desk);
		// The application's first broadcast must be the launcher's install-shortcut action,
		// carrying an intent that reopens BrowserActivity at the page.
		Intent broadcast = shadowOf(mBrowser.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", broadcast.getAction());
		Intent shortcut = broadcast.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(BrowserActivity.class.getName(), shortcut.getComponent().getClassName());
		assertEquals(PAGE, shortcut.getDataString());
	}

	@Test
	public void translateOpensThePageInTheTranslator() throws Exception {
		openPage();
		row(R.string.translate_page);
		// The current tab's URL must be the translator prefix followed by the page URL
		// form-encoded as UTF-8, so ':' becomes %3A and '/' becomes %2F.
		assertEquals(Constants.URL_TRANSLATE_GOOGLE + URLEncoder.encode(PAGE, "utf-8"), mBrowser.getWebView().getUrl());
	}

	@Test
	public void findInPageShowsTheFindBarOnThePage() {
		CustomWebView webView = openPage();
		row(R.string.find_in_page);
		WebPageFindView find = (WebPageFindView) view(R.id.webpage_find_layout);
		assertTrue(find.isShown());
		// Identity check: the find bar must be bound to the tab that shows the page, not merely be
		// visible.
		assertTrue(find.mWebView == webView);
	}

	@Test
	public void fullScreenHidesTheBarsTheFloatButtonBringsThemBackTheFlagPersists() {
		openPage();
		row(R.string.full_screen);
		assertFalse(view(R.id.top_titlebar_container).isShown());
		assertFalse(view(R.id.bottom_navbar_container).isShown());
		// A bottom margin of 0 shows that the page area no longer keeps room for the bottom bar.
		assertEquals(0, ((RelativeLayout.LayoutParams) view(R.id.webview_container).getLayoutParams()).bottomMargin);

		View floatView = BrowserBarsTest.floatView(mBrowser);
		touch(floatView, 600); // a drag moves the button and opens nothing
		assertFalse(view(R.id.top_titlebar_container).isShown());
		// Down and up happen at the same screen height, so there is no drag; the press counts as a
		// tap and brings the bars back.
		touch(floatView, 400);
		assertTrue(view(R.id.top_titlebar_container).isShown());
		assertTrue(view(R.id.bottom_navbar_container).isShown());
		WebConfig.getInstance().initConfig(mBrowser.getApplication()); // as the next start reads it
		assertTrue(WebConfig.getInstance().isFullScreen());
	}

	/** A finger down on the view at screen height 400 and up at toY; the view follows it, so it stays at (10, 10) in the view. */
	private static void touch(View v, float toY) {
		// Down, move and up share one time stamp. Each event is created at (100, y), with y being
		// 400 for the down and toY after that, then offset so its in-view position is (10, 10).
		// For toY 600 the height runs 400, 600, 600, which is a 200-pixel drag.
		long t = SystemClock.uptimeMillis();
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < 3; i++) {
			MotionEvent e = MotionEvent.obtain(t, t, actions[i], 100, i == 0 ? 400 : toY, 0);
			e.offsetLocation(-90, 10 - e.getY());
			v.dispatchTouchEvent(e);
		}
		TestApp.idle();
	}

	@Test
	public void plainRowBoundToARecycledToggleRowShowsNoSwitch() {
		view(R.id.urlbar_more).performClick();
		ListView list = (ListView) mBrowser.getSlidingMenu().findViewById(R.id.listview);
		View row = null; // the full screen row's view, then recycled for share
		for (int label : new int[] {R.string.full_screen, R.string.share}) {
			for (int i = 0; i < list.getCount(); i++) {
				if (((FragmentSlidingMenu.MenuData) list.getItemAtPosition(i)).textResId == label) {
					// Passing the previous row as convertView makes the adapter rebind the full
					// screen row's view for share. The label order in the outer loop makes full
					// screen come first.
					row = list.getAdapter().getView(i, row, list);
				}
			}
		}
		// The switch must be hidden again on rebinding; otherwise share would show the full screen
		// toggle.
		assertEquals(View.GONE, row.findViewById(R.id.img_switch).getVisibility());
	}

	@Test
	public void nightModeShowsTheOverlayAndReskins() {
		CustomWebView webView = openPage();
		row(R.string.night_mode);
		assertTrue(view(R.id.layout_nightchange).isShown());
		// Switching to night mode reloads the shown tab exactly once.
		assertEquals(1, shadowOf(webView).getReloadInvocations());
		View topBar = ((ViewGroup) view(R.id.top_titlebar_container)).getChildAt(0);
		// The top bar's first child must now use the night background resource.
		assertEquals(R.drawable.bg_web_topbar_night, shadowOf(topBar.getBackground()).getCreatedFromResId());
		assertTrue(WebConfig.getInstance().isNightMode());
		// Advancing the clock by one second lets the overlay's delayed hiding run.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(view(R.id.layout_nightchange).isShown());
	}

	@Test
	public void incognitoStylesTheBarAndPagesLeaveNoHistory() {
		row(R.string.incog);
		// Incognito colours the URL bar with the greyy colour.
		assertEquals(mBrowser.getResources().getColor(R.color.greyy),
				((ColorDrawable) view(R.id.urlbar_t).getBackground()).getColor());
		openPage();
		// Up to 100 history entries are read, and none of them may be the page opened while
		// incognito.
		for (HistoryItem item : BookmarksProviderWrapper.getStockHistoryWithLimit(mBrowser.getContentResolver(), 100)) {
			assertFalse(PAGE.equals(item.getUrl()));
		}
	}

	@Test
	public void noImageStopsImagesOfTheNextPage() {
		row(R.string.no_image);
		assertTrue(WebConfig.getInstance().isNoImage());
		// The flag is read by the tab opened after it is set, and that tab no longer loads images
		// automatically.
		assertFalse(openPage().getSettings().getLoadsImagesAutomatically());
	}

	@Test
	public void userAgentSheetStoresTheChoiceAndTheTabsGetIt() {
		row(R.string.useragent);
		// In the sheet, the third choice stores user agent 1 and applies the desktop agent string
		// to the current tab.
		ShadowDialog.getLatestDialog().findViewById(R.id.layout_three).performClick();
		assertEquals(1, WebConfig.getInstance().getUserAgent());
		assertEquals(Constants.USER_AGENT_DESKTOP, mBrowser.getWebView().getSettings().getUserAgentString());

		row(R.string.useragent);
		Dialog sheet = ShadowDialog.getLatestDialog();
		// When reopened, the sheet marks the stored choice. The first choice then stores 0 and
		// closes the sheet.
		assertTrue(sheet.findViewById(R.id.sel_three).isShown());
		sheet.findViewById(R.id.layout_one).performClick();
		assertEquals(0, WebConfig.getInstance().getUserAgent());
		assertFalse(sheet.isShowing());
	}

	@Test
	public void pageRowsDoNothingOnTheHomePage() {
		shadowOf(mBrowser).clearNextStartedActivities(); // the start's permission request
		row(R.string.add_in_fav);
		row(R.string.share);
		row(R.string.send_to_desk);
		row(R.string.translate_page);
		row(R.string.find_in_page);
		// With no page loaded, none of the five rows may open a dialog, start an activity, send a
		// broadcast, show the find bar or leave the home page.
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(mBrowser).getNextStartedActivity());
		assertTrue(shadowOf(mBrowser.getApplication()).getBroadcastIntents().isEmpty());
		assertFalse(view(R.id.webpage_find_layout).isShown());
		assertTrue(mBrowser.isHomePage());
	}
}
