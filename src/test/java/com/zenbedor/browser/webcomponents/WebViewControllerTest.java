/*
 * Works the tabs of a started BrowserActivity through the window list dialog opened from the
 * bottom bar, the BrowserTab strip, and direct calls such as onNavNewWindow. The list from
 * getAllWebViewContent reflects each open and close, so its size is checked directly. Each step
 * checks that the current tab, the strip's selected item and isHomePage agree. The last remaining
 * tab cannot be closed, and an eighth tab is accepted while a ninth is refused with a toast.
 */
package com.zenbedor.browser.webcomponents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenbedor.browser.BrowserActivity;
import com.zenbedor.browser.view.BrowserTab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ourbrowser.zenbedor.web.R;

/** Tabs: opened from the window list, switched and closed through the list and the strip; at most eight. */
@RunWith(RobolectricTestRunner.class)
public class WebViewControllerTest {

	private BrowserActivity mBrowser;
	private WebViewController mController;
	private BrowserTab mStrip;

	@Before
	public void setUp() {
		mBrowser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
		mController = mBrowser.getWebViewController();
		mStrip = (BrowserTab) mBrowser.findViewById(R.id.browser_tab);
	}

	/** The window list sheet, opened with the bottom bar's windows button. */
	private Dialog openWindowList() {
		mBrowser.findViewById(R.id.nav_window).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// getLatestDialog returns the dialog shown most recently, so each call picks up the list
		// just opened with the current tabs.
		return ShadowDialog.getLatestDialog();
	}

	private View listRow(Dialog list, int position) {
		// position is a child index of the ListView, which equals the tab position while the list
		// shows from its first row.
		return ((ListView) list.findViewById(R.id.listview)).getChildAt(position);
	}

	private View stripItem(int position) {
		// The strip's first child holds the tab items, and position counts among them.
		return ((ViewGroup) mStrip.getChildAt(0)).getChildAt(position);
	}

	@Test
	public void newSwitchAndCloseThroughTheListAndTheStrip() {
		List<WebViewContent> tabs = mController.getAllWebViewContent();
		WebViewContent first = tabs.get(0);
		// Loading an address in the first tab lets the later switches tell the tabs apart by
		// isHomePage.
		mBrowser.navigateToUrl("http://first.example/");

		openWindowList().findViewById(R.id.new_window_layout).performClick();
		assertEquals(2, tabs.size());
		WebViewContent second = tabs.get(1);
		assertSame(second, mController.getCurrentWebViewContent());
		assertSame(second, mStrip.getmTabItem().getWebViewContent());
		assertTrue(mBrowser.isHomePage()); // a new tab loads nothing

		listRow(openWindowList(), 0).performClick(); // switch in the list: the strip follows
		assertSame(first, mBrowser.getWebViewContent());
		assertSame(first, mStrip.getmTabItem().getWebViewContent());
		assertFalse(mBrowser.isHomePage());

		stripItem(1).performClick(); // switch in the strip
		assertSame(second, mBrowser.getWebViewContent());
		assertTrue(mBrowser.isHomePage());

		listRow(openWindowList(), 1).findViewById(R.id.iv_closewindow).performClick(); // close in the list
		assertEquals(1, tabs.size());
		assertSame(first, mBrowser.getWebViewContent());
		assertEquals(1, ((ViewGroup) mStrip.getChildAt(0)).getChildCount());

		// A direct call opens a second tab again, so it can be closed through the strip.
		mBrowser.onNavNewWindow();
		stripItem(1).findViewById(R.id.tab_close).performClick(); // close in the strip
		assertEquals(1, tabs.size());
		assertEquals(1, ((ViewGroup) mStrip.getChildAt(0)).getChildCount());
		assertSame(first, mStrip.getmTabItem().getWebViewContent());

		// Closing the only tab leaves both the tab and its strip item in place.
		stripItem(0).findViewById(R.id.tab_close).performClick(); // the last tab stays
		assertEquals(1, tabs.size());
		assertEquals(1, ((ViewGroup) mStrip.getChildAt(0)).getChildCount());
	}

	@Test
	public void theNinthTabIsRefused() {
		// Starting from the one tab the activity opens, i runs from 2 to 8, so seven calls must
		// succeed before the ninth is refused.
		for (int i = 2; i <= 8; i++) {
			assertTrue(mBrowser.onNavNewWindow());
		}
		assertFalse(mBrowser.onNavNewWindow());
		assertEquals(8, mController.getAllWebViewContent().size());
		assertEquals(mBrowser.getString(R.string.too_many_tabs_tip), ShadowToast.getTextOfLatestToast());
	}
}
