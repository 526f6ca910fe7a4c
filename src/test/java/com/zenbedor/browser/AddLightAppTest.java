/*
 * Each test reaches the add screen as a user would, starting the browser from the launcher and
 * tapping the grid's last tile. It then fills the form from a tab's list or by typing, and checks
 * the grid and the stored desktop order. Background tasks run inline, and the stub hosts serve
 * network data throughout.
 */
package com.zenbedor.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zenbedor.JWApp;
import com.zenbedor.TestApp;
import com.zenbedor.browser.bookmarkhistory.BookmarksProviderWrapper;
import com.zenbedor.browser.lightapp.BrowserAddLightAppActivity;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import ourbrowser.zenbedor.web.R;
import outsidehosts.OutsideHosts;

/** The add tile of the home grid and BrowserAddLightAppActivity: its tabs fill the form, Add stores the app. */
@RunWith(RobolectricTestRunner.class)
public class AddLightAppTest {

	private OutsideHosts mHosts;
	private ActivityController<BrowserActivity> mController;
	private BrowserAddLightAppActivity mAdd;

	@Before
	public void setUp() throws Exception {
		// Running AsyncTasks inline means list loads and saves finish before the next assertion.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		mHosts = OutsideHosts.start(new File("stubs/outsidehosts/data"));
	}

	@After
	public void tearDown() {
		mHosts.stop();
	}

	private static ContentResolver cr() {
		return JWApp.getInstance().getContentResolver();
	}

	private GridView grid() {
		return (GridView) mController.get().findViewById(R.id.gv_lightapp);
	}

	/** Starts the browser and taps the add tile. */
	private void open() throws Exception {
		mController = TestApp.startBrowser();
		// The add tile is the grid's last child.
		grid().getChildAt(grid().getChildCount() - 1).performClick();
		mAdd = TestApp.follow(mController.get(), BrowserAddLightAppActivity.class).get();
	}

	/** Taps the tab, then the row at that index of its list. */
	private void pick(int tab, int row) {
		((ViewGroup) ((ViewGroup) mAdd.findViewById(R.id.pager_indicator)).getChildAt(0)).getChildAt(tab).performClick();
		TestApp.idle();
		// ViewPager fragment adapters tag each page "android:switcher:<pager id>:<position>", so
		// this finds the fragment of the tapped tab.
		AbsListView list = (AbsListView) mAdd.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab).getView().findViewById(R.id.listview);
		list.setSelection(row); // scrolled into view
		TestApp.idle();
		// Only visible rows are children, so the adapter position is offset by the first visible
		// one: row 5 with row 3 at the top is child 2.
		View view = list.getChildAt(row - list.getFirstVisiblePosition());
		if (tab == 2) {
			view.performClick(); // history rows handle their own taps
		} else {
			list.performItemClick(view, row, 0);
		}
		TestApp.idle();
	}

	private String field(int id) {
		return ((EditText) mAdd.findViewById(id)).getText().toString();
	}

	@Test
	public void recommendedBookmarksAndHistoryTabsFillTheForm() throws Exception {
		// A bookmark and a history entry are stored first, so the bookmarks and history tabs have
		// rows to pick.
		BookmarksProviderWrapper.setAsBookmark(cr(), -1, "Mark", "http://mark.example/", true);
		BookmarksProviderWrapper.updateHistory(cr(), "Past", "http://past.example/");
		open();
		// Add stays disabled until a pick fills the form.
		assertFalse(mAdd.findViewById(R.id.addurlbutton).isEnabled());
		pick(0, 1);
		assertEquals("YouTube", field(R.id.text_edit));
		assertEquals("http://m.youtube.com", field(R.id.url_edittext));
		assertTrue(mAdd.findViewById(R.id.addurlbutton).isEnabled());
		pick(1, 0);
		assertEquals("Mark", field(R.id.text_edit));
		assertEquals("http://mark.example/", field(R.id.url_edittext));
		pick(2, 1); // row 0 is the day's header
		assertEquals("Past", field(R.id.text_edit));
		assertEquals("http://past.example/", field(R.id.url_edittext));
	}

	@Test
	public void addStoresTheTypedAppAndTheGridShowsItOnReturn() throws Exception {
		open();
		((EditText) mAdd.findViewById(R.id.text_edit)).setText("Mine");
		((EditText) mAdd.findViewById(R.id.url_edittext)).setText("http://mine.example/");
		mAdd.findViewById(R.id.addurlbutton).performClick();
		assertTrue(mAdd.isFinishing());
		// The typed app is appended after the four built-ins in the desktop order.
		assertEquals("Google,YouTube,Facebook,Wikipedia,Mine,", NavigatePageTest.desktop());
		// The grid is read again when the browser resumes.
		mController.pause().resume();
		TestApp.idle();
		assertEquals(6, grid().getAdapter().getCount()); // the trending searches leave room for one row
		// Child 4 is the first slot after the four built-ins.
		assertEquals("Mine", ((TextView) grid().getChildAt(4).findViewById(R.id.tv_lightapp_name)).getText().toString());
	}

	@Test
	public void aRepeatedLinkToastsAndARemovedBuiltInComesBack() throws Exception {
		open();
		pick(0, 0); // Google, on the desktop
		mAdd.findViewById(R.id.addurlbutton).performClick();
		// A link already on the desktop only toasts and keeps the screen open.
		assertEquals(mAdd.getString(R.string.nav_addlightapp_repeated), ShadowToast.getTextOfLatestToast());
		assertFalse(mAdd.isFinishing());
		pick(0, 4); // Amazon, off the desktop
		mAdd.findViewById(R.id.addurlbutton).performClick();
		assertTrue(mAdd.isFinishing());
		// A built-in taken off the desktop can be added again and lands at the end.
		assertEquals("Google,YouTube,Facebook,Wikipedia,Amazon,", NavigatePageTest.desktop());
	}
}
