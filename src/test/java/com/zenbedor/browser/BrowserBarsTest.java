/*
 * Each test starts the browser from the launcher and opens pages through visit, which ends each
 * load through the tab's own WebViewClient and adds the page to the shadow history. It then taps
 * bars or sends back keys, and checks visibility, enabled state and what reached the web view.
 * RecordingWebView is the shadow for every WebView here: it records stop and find calls in order
 * and keeps the find listener, so tests can feed results to the find bar.
 */
package com.zenbedor.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbedor.TestApp;
import com.zenbedor.browser.qrcode.CaptureActivity;
import com.zenbedor.browser.view.DragGridView;
import com.zenbedor.browser.webcomponents.CustomWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import ourbrowser.zenbedor.web.R;

/** The browser screen's bars, back key, find bar, scrolling and rotation, from the launcher on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserBarsTest.RecordingWebView.class)
public class BrowserBarsTest {

	/** The host's web view, which also keeps what the app asks of stop and find, and the find listener. */
	@Implements(WebView.class)
	public static class RecordingWebView extends ShadowWebView {
		/**
		 * Set when the app registers its find listener; tests call it to play the web view's find
		 * results.
		 */
		WebView.FindListener findListener;
		/**
		 * Stop and find requests in call order, compared by the list's toString.
		 */
		final List<String> calls = new ArrayList<String>();
		@Implementation protected void setFindListener(WebView.FindListener l) { findListener = l; }
		/**
		 * Recorded as "find" plus the query; a step records next or prev, and closing records
		 * clear.
		 */
		@Implementation protected void findAllAsync(String s) { calls.add("find " + s); }
		@Implementation protected void findNext(boolean forward) { calls.add(forward ? "next" : "prev"); }
		@Implementation protected void clearMatches() { calls.add("clear"); }
		@Implementation protected void stopLoading() { calls.add("stop"); }
	}

	private ActivityController<BrowserActivity> mController;
	private BrowserActivity mBrowser;

	@Before
	public void start() throws Exception {
		mController = TestApp.startBrowser();
		mBrowser = mController.get();
	}

	/** Opens the address and ends its page; the page also enters the web view's history, as a real one does. */
	private CustomWebView visit(String url) {
		CustomWebView webView = TestApp.openPage(mBrowser, url);
		// Gives goBack a history entry to return to.
		shadowOf(webView).pushEntryToHistory(url);
		return webView;
	}

	/** The full-screen float button in its own window, or null. */
	static View floatView(BrowserActivity browser) {
		// The float button is in a window of the application context's window manager, so it is
		// searched among that manager's views, not the activity's.
		WindowManager wm = browser.getApplicationContext().getSystemService(WindowManager.class);
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
			if (v instanceof WebFloatViewManager.WebFloatView) return v;
		}
		return null;
	}

	/**
	 * Fires onPageStarted again on a finished page, so the bars show the loading state, with stop
	 * in place of refresh and forward.
	 */
	private CustomWebView startAgain(CustomWebView webView) {
		shadowOf(webView).getWebViewClient().onPageStarted(webView, webView.getUrl(), null);
		return webView;
	}

	private View view(int id) {
		return mBrowser.findViewById(id);
	}

	private void tap(int id) {
		view(id).performClick();
		TestApp.idle();
	}

	private boolean back() {
		// Returns whether the activity handled the key, which the first back in the key-order test
		// must do.
		return mBrowser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static List<String> calls(WebView webView) {
		return ((RecordingWebView) Shadow.extract(webView)).calls;
	}

	// ---- top bar

	@Test
	public void addressTextOpensTheUrlInputWithTheLoadedAddress() {
		visit("http://a.example/page");
		tap(R.id.urlbar_urltext);
		UrlInputActivity input = TestApp.follow(mBrowser, UrlInputActivity.class).get();
		assertEquals("http://a.example/page", ((EditText) input.findViewById(R.id.edittext)).getText().toString());
	}

	@Test
	public void refreshAndStop() {
		CustomWebView webView = startAgain(visit("http://a.example/"));
		assertTrue(view(R.id.urlbar_stop).isShown());
		tap(R.id.urlbar_stop);
		// Only stop was recorded: the stop button neither reloads nor clears matches.
		assertEquals("[stop]", calls(webView).toString());

		shadowOf(webView).getWebViewClient().onPageFinished(webView, webView.getUrl());
		assertTrue(view(R.id.urlbar_refresh).isShown());
		tap(R.id.urlbar_refresh);
		// After the load ends, refresh replaces stop and reloads exactly once.
		assertEquals(1, shadowOf(webView).getReloadInvocations());
	}

	@Test
	public void moreOpensTheSlidingMenu() {
		tap(R.id.urlbar_more);
		assertTrue(mBrowser.getSlidingMenu().isMenuShowing());
		assertTrue(mBrowser.getSlidingMenu().findViewById(R.id.listview).isShown());
	}

	@Test
	public void qrButtonOpensTheScanner() {
		tap(R.id.btn_twodimension);
		assertFalse(TestApp.follow(mBrowser, CaptureActivity.class).get().isFinishing());
	}

	// ---- bottom bar

	@Test
	public void backGoesBackInTheWebElseHome() {
		visit("http://a.example/");
		CustomWebView webView = visit("http://b.example/");
		// Back first steps through the web history; with none left it goes home and then disables
		// itself.
		tap(R.id.nav_backward);
		assertEquals("http://a.example/", webView.getUrl());
		assertFalse(mBrowser.isHomePage());
		tap(R.id.nav_backward);
		assertTrue(mBrowser.isHomePage());
		assertFalse(view(R.id.nav_backward).isEnabled());
	}

	@Test
	public void forwardFromHomeReturnsToTheTabsPage() {
		visit("http://a.example/");
		tap(R.id.nav_home);
		// Leaving a page for home enables forward, which returns to that page's tab.
		assertTrue(view(R.id.nav_forward).isEnabled());
		tap(R.id.nav_forward);
		assertFalse(mBrowser.isHomePage());
		assertTrue(view(R.id.webview_container).isShown());
	}

	@Test
	public void stopWhileLoading() {
		CustomWebView webView = startAgain(visit("http://a.example/"));
		// While loading, the forward slot is hidden and stop takes its place.
		assertFalse(view(R.id.nav_forward).isShown());
		tap(R.id.nav_stop);
		assertEquals("[stop]", calls(webView).toString());
	}

	@Test
	public void menuTogglesThePopupMenu() {
		tap(R.id.nav_menu);
		assertTrue(view(R.id.menu_bar).isShown());
		tap(R.id.nav_menu);
		// A second tap closes the whole popup, not just the menu bar.
		assertFalse(view(R.id.popup_menu_container).isShown());
	}

	@Test
	public void homeShowsHomeAndOnHomeFlipsThePager() {
		visit("http://a.example/");
		tap(R.id.nav_home);
		assertTrue(view(R.id.homepage_container).isShown());
		ViewPager pager = (ViewPager) view(R.id.pager);
		int page = pager.getCurrentItem();
		tap(R.id.nav_home);
		// Home while already home flips the home pager to another page.
		assertNotEquals(page, pager.getCurrentItem());
	}

	@Test
	public void windowsSheetAndTheTabCountIcon() {
		ImageButton windows = (ImageButton) view(R.id.nav_window);
		windows.performClick();
		// Opening a new window from the sheet switches the tab-count icon to the two-window
		// drawable.
		ShadowDialog.getLatestDialog().findViewById(R.id.new_window_layout).performClick();
		assertEquals(R.drawable.navbar_window_2, shadowOf(windows.getDrawable()).getCreatedFromResId());

		windows.performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		ListView list = (ListView) sheet.findViewById(R.id.listview);
		// Idling lets the sheet's list lay out its rows before row 1 is used.
		TestApp.idle();
		// Closing a window from the sheet dismisses it, and the icon returns to the one-window
		// drawable.
		list.getChildAt(1).findViewById(R.id.iv_closewindow).performClick();
		assertFalse(sheet.isShowing());
		assertEquals(R.drawable.navbar_window_1, shadowOf(windows.getDrawable()).getCreatedFromResId());
	}

	// ---- back key

	@Test
	public void backKeyClosesFindBarPopupSlidingMenuThenWebBackThenHomeThenFinishes() {
		// Stacks a find bar, the popup menu and the sliding menu over two pages. Each back must
		// undo one layer, in order: find bar, popup, sliding menu, web history, home, then finish.
		visit("http://a.example/");
		visit("http://b.example/");
		BrowserMenusTest.row(mBrowser, R.string.find_in_page);
		tap(R.id.nav_menu);
		tap(R.id.urlbar_more);

		assertTrue(back());
		assertFalse(view(R.id.webpage_find_layout).isShown());
		assertTrue(view(R.id.popup_menu_container).isShown());
		back();
		assertFalse(view(R.id.popup_menu_container).isShown());
		assertTrue(mBrowser.getSlidingMenu().isMenuShowing());
		back();
		assertFalse(mBrowser.getSlidingMenu().isMenuShowing());
		back();
		assertEquals("http://a.example/", mBrowser.getWebView().getUrl());
		assertFalse(mBrowser.isHomePage());
		back();
		assertTrue(mBrowser.isHomePage());
		assertFalse(mBrowser.isFinishing());
		back();
		assertTrue(mBrowser.isFinishing());
	}

	@Test
	public void backKeyEndsEditModeFirst() {
		DragGridView grid = (DragGridView) view(R.id.gv_lightapp);
		View icon = grid.getChildAt(0);
		// A down event with no up, followed by a second of looper time, counts as a long press,
		// which puts the grid in edit mode.
		long now = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
				(icon.getLeft() + icon.getRight()) / 2, (icon.getTop() + icon.getBottom()) / 2, 0));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(view(R.id.layout_editdown).isShown());
		tap(R.id.nav_menu);

		// Back leaves edit mode before it closes the popup menu that is also open.
		back();
		assertFalse(view(R.id.layout_editdown).isShown());
		assertTrue(view(R.id.popup_menu_container).isShown());
	}

	// ---- find bar

	@Test
	public void findBarShowsMatchFromOneAndSteps() {
		CustomWebView webView = visit("http://a.example/");
		BrowserMenusTest.row(mBrowser, R.string.find_in_page);
		((EditText) view(R.id.webpage_search_input)).setText("word");
		WebView.FindListener found = ((RecordingWebView) Shadow.extract(webView)).findListener;
		// The active ordinal is zero-based, so ordinal 0 of three matches shows as 1/3.
		found.onFindResultReceived(0, 3, true);
		assertEquals("1/3", ((TextView) view(R.id.webpage_search_item)).getText().toString());
		assertTrue(view(R.id.webpage_find_next_layout).isEnabled());
		found.onFindResultReceived(0, 0, true); // a text with no match
		assertEquals("0/0", ((TextView) view(R.id.webpage_search_item)).getText().toString());
		assertFalse(view(R.id.webpage_find_next_layout).isEnabled());
		assertFalse(view(R.id.webpage_find_last_layout).isEnabled());
		// Matches are restored so next and previous are enabled for the taps below.
		found.onFindResultReceived(1, 3, true);

		tap(R.id.webpage_find_next_layout);
		tap(R.id.webpage_find_last_layout);
		tap(R.id.webpage_find_close);
		// Typing searched once, and each step and the close reached the web view in that order.
		assertEquals("[find word, next, prev, clear]", calls(webView).toString());
		assertFalse(view(R.id.webpage_find_layout).isShown());
	}

	// ---- scrolling, rotation

	@Test
	public void scrollingDownHidesTheBarsAndUpShowsThem() {
		CustomWebView webView = visit("http://a.example/");
		// Scrolling 400 px down hides both bars and drops the web container's bottom margin so it
		// fills the space; scrolling back to 100 shows the bars again.
		webView.scrollTo(0, 400);
		assertFalse(view(R.id.top_titlebar_container).isShown());
		assertFalse(view(R.id.bottom_navbar_container).isShown());
		assertEquals(0, ((RelativeLayout.LayoutParams) view(R.id.webview_container).getLayoutParams()).bottomMargin);
		webView.scrollTo(0, 100);
		assertTrue(view(R.id.top_titlebar_container).isShown());
		assertTrue(view(R.id.bottom_navbar_container).isShown());
	}

	@Test
	public void rotatingKeepsTheActivityAndMovesTheFloatButton() {
		visit("http://a.example/");
		BrowserMenusTest.row(mBrowser, R.string.full_screen);
		// The landscape qualifier plus configurationChange keeps the same activity instance
		// instead of recreating it.
		RuntimeEnvironment.setQualifiers("+land");
		mController.configurationChange();
		assertSame(mBrowser, mController.get());
		WindowManager wm = mBrowser.getApplicationContext().getSystemService(WindowManager.class);
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) floatView(mBrowser).getLayoutParams();
		// In landscape the float button sits at the display's full width and two thirds of its
		// height: on a 1280 by 720 display that is x 1280, y 480.
		assertEquals(wm.getDefaultDisplay().getWidth(), params.x);
		assertEquals(wm.getDefaultDisplay().getHeight() * 2 / 3, params.y);
	}
}
