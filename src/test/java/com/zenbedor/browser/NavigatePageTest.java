/*
 * Tests the first home page of a fresh browser: swiping the pager, the search box and its engine
 * picker, and the most visited slots filled from history. It also covers the trending searches
 * fetched over the network and the editable light-app grid. Each test starts OutsideHosts from the
 * stubs directory before the browser and stops it afterwards, and its getFeeds list shows which
 * feed addresses were requested. Background tasks run on the calling thread while their results
 * wait for the main looper, so tests idle the looper through TestApp or ShadowLooper before
 * checking. The history test seeds history before calling start.
 */
package com.zenbedor.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbedor.JWApp;
import com.zenbedor.TestApp;
import com.zenbedor.browser.bookmarkhistory.BookmarksProviderWrapper;
import com.zenbedor.browser.config.WebConfig;
import com.zenbedor.browser.lightapp.BrowserAddLightAppActivity;
import com.zenbedor.browser.provider.DcbBroProviderWrapper;
import com.zenbedor.market.entity.LightApp;
import com.zenbedor.utils.Env;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import ourbrowser.zenbedor.web.R;
import outsidehosts.OutsideHosts;

/** Home page 0 (navigate): the pager, the search box, most visited, trending searches, the light-app grid. */
@RunWith(RobolectricTestRunner.class)
public class NavigatePageTest {

	private OutsideHosts mHosts;
	private BrowserActivity mBrowser;

	@Before
	public void setUp() throws Exception {
		// background tasks run at once; their results arrive when the main looper runs
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Started before any browser, so requests made while the browser comes up already reach
		// it.
		mHosts = OutsideHosts.start(new File("stubs/outsidehosts/data"));
	}

	@After
	public void tearDown() {
		mHosts.stop();
	}

	private void start() throws Exception {
		mBrowser = TestApp.startBrowser().get();
	}

	private String text(int id) {
		return ((TextView) mBrowser.findViewById(id)).getText().toString();
	}

	private static ContentResolver cr() {
		return JWApp.getInstance().getContentResolver();
	}

	/** One touch event at (x, y) of the view; then the main looper runs. */
	private static void touch(View v, int action, float x, float y) {
		// Each call dispatches one event and then idles the main looper, so handlers posted by the
		// view run before the next event.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
		TestApp.idle();
	}

	@Test
	public void swipeFlipsThePagesTheIndicatorFollowsAndHomeFlipsBack() throws Exception {
		start();
		WebHomeContent home = mBrowser.getWebHomeContent();
		assertEquals(0, home.mPager.getCurrentItem());
		// The finger goes down at 9/10 of the pager's width, then moves at 8/10 down to 1/10. That
		// is eight moves, a leftward drag of 80% of the width.
		for (int i = 9; i > 0; i--) { // a finger from right to left
			touch(home.mPager, i == 9 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, i * home.mPager.getWidth() / 10, 100);
		}
		// Lifting at 1/10 ends the drag, and the pager settles on page 1.
		touch(home.mPager, MotionEvent.ACTION_UP, home.mPager.getWidth() / 10, 100);
		assertEquals(1, home.mPager.getCurrentItem());
		// The indicator keeps its page in a private field, which is read by reflection.
		assertEquals(1, (int) ReflectionHelpers.getField(home.mIndicator, "mCurrentPage"));
		// The bottom bar's home button returns the pager to page 0, and the indicator follows.
		mBrowser.findViewById(R.id.nav_home).performClick();
		assertEquals(0, home.mPager.getCurrentItem());
		assertEquals(0, (int) ReflectionHelpers.getField(home.mIndicator, "mCurrentPage"));
	}

	private Bitmap logo() {
		return ((BitmapDrawable) ((ImageView) mBrowser.findViewById(R.id.home_search_logo)).getDrawable()).getBitmap();
	}

	@Test
	public void searchBoxSearchesWithThePickedEngineAndItsLogoFollows() throws Exception {
		start();
		mBrowser.findViewById(R.id.home_search_button).performClick();
		// With the input empty, the search button only shows a toast and stays on the home page.
		assertEquals(mBrowser.getString(R.string.user_search_emptytoast), ShadowToast.getTextOfLatestToast());
		assertTrue(mBrowser.isHomePage());

		Bitmap bing = Env.getBitmapFromAssets(mBrowser, "searchengine/bing_logo.png");
		// The logo bitmap is compared pixel by pixel with the asset. It must differ before the
		// choice, so the later equality proves the choice changed it.
		assertFalse(logo().sameAs(bing));
		mBrowser.findViewById(R.id.home_search_logo).performClick();
		ListView engines = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		// The engine dialog's list is clicked at position 1.
		engines.performItemClick(null, 1, 0); // Bing
		assertTrue(logo().sameAs(bing));

		((EditText) mBrowser.findViewById(R.id.home_search_input)).setText("AT&T c++");
		mBrowser.findViewById(R.id.home_search_button).performClick();
		assertFalse(mBrowser.isHomePage());
		// The query is percent-encoded before it goes into the engine's URL: '&' becomes %26, ' '
		// becomes %20 and '+' becomes %2B.
		assertEquals("https://www.bing.com/search?q=AT%26T%20c%2B%2B", mBrowser.getWebView().getUrl());
	}

	private static final int[] MOST = { R.id.mostvisits0, R.id.mostvisits1, R.id.mostvisits2, R.id.mostvisits3,
			R.id.mostvisits4, R.id.mostvisits5 };

	@Test
	public void mostVisitedShowsTheTopSixOpensOneAndYesClearsThem() throws Exception {
		// Site k gets k + 1 visits, so site 6 has 7 and site 0 has 1. The six slots list sites 6
		// down to 1, and site 0 falls out.
		for (int site = 0; site < 7; site++) {
			for (int visit = 0; visit <= site; visit++) {
				BookmarksProviderWrapper.updateHistory(cr(), "Site " + site, "http://site" + site + ".example/");
			}
		}
		start();
		for (int i = 0; i < 6; i++) {
			View slot = mBrowser.findViewById(MOST[i]);
			assertEquals(View.VISIBLE, slot.getVisibility());
			// The slot's second child holds the title.
			assertEquals("Site " + (6 - i), ((TextView) ((ViewGroup) slot).getChildAt(1)).getText().toString());
		}
		// Slot 1 is the second most visited, which is site 5.
		mBrowser.findViewById(R.id.mostvisits1).performClick();
		assertEquals("http://site5.example/", mBrowser.getWebView().getUrl());
		mBrowser.findViewById(R.id.nav_home).performClick();

		mBrowser.findViewById(R.id.iv_delhistor).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(mBrowser.getString(R.string.clear_all_most_visit_content),
				((TextView) ask.findViewById(R.id.dialog_doublebtn_alert_content)).getText().toString());
		// Yes clears the stored history, and idling lets the clearing finish and the slots update.
		ask.findViewById(R.id.btn_yes).performClick();
		TestApp.idle();
		assertFalse(ask.isShowing());
		// No history may be left, and every slot must be hidden.
		assertTrue(BookmarksProviderWrapper.getStockHistoryWithLimit(cr(), 10).isEmpty());
		for (int id : MOST) {
			assertEquals(View.GONE, mBrowser.findViewById(id).getVisibility());
		}
	}

	private static final int[] TREND = { R.id.trendingsearch0, R.id.trendingsearch1, R.id.trendingsearch2,
			R.id.trendingsearch3, R.id.trendingsearch4, R.id.trendingsearch5 };

	private static final String FEED = "http://www.google.com/trends/hottrends/atom/feed?pn=";

	/**
	 * Joins the six trending slot texts, each followed by a comma, so one assertion checks both
	 * content and order.
	 */
	private String trends() {
		StringBuilder sb = new StringBuilder();
		for (int id : TREND) {
			sb.append(text(id)).append(',');
		}
		return sb.toString();
	}

	@Test
	public void trendingAsksTheCountryThenTheFeedShowsSixRefreshShowsTheNextAndATapSearches() throws Exception {
		start(); // an empty cache: the feed (ajax.googleapis.com, https) answers from the stand-in
		assertEquals("CN", JWApp.getInstance().getCountry()); // from ip-api.com (the stand-in)
		assertEquals(Arrays.asList(FEED + "p1"), mHosts.getFeeds()); // no feed of its own: the US one
		// The download stamps the trend time with the current clock, which here is within a minute
		// of the check.
		assertTrue(System.currentTimeMillis() - WebConfig.getInstance().getTrendTimes() < 60000);
		assertEquals("weather,weather tomorrow,web browser,webmail,wikipedia,world cup,", trends());
		mBrowser.findViewById(R.id.iv_refeshtrending).performClick();
		TestApp.idle();
		// ten entries (num=10): the next six wrap round
		assertEquals("facebook,facebook login,face recognition,google maps,weather,weather tomorrow,", trends());
		mBrowser.findViewById(R.id.trendingsearch1).performClick();
		// A trending slot searches for its text with the default engine, and the space is
		// percent-encoded.
		assertEquals("https://www.google.com/search?q=facebook%20login", mBrowser.getWebView().getUrl());
	}

	@Test
	public void theFeedIsTheStoredCountrysOwn() throws Exception {
		// The country is stored before start, so the start's download uses it. Changing it
		// afterwards and expiring the cache makes the refresh fetch again for the new country.
		JWApp.getInstance().setCountry("GB");
		start();
		JWApp.getInstance().setCountry("HK");
		WebConfig.getInstance().setTrendTimes(0); // the cache has run out
		mBrowser.findViewById(R.id.iv_refeshtrending).performClick();
		TestApp.idle();
		// There are two requests in order, the start's and the refresh's, each for the country
		// stored at that moment.
		assertEquals(Arrays.asList(FEED + "p9", FEED + "p10"), mHosts.getFeeds());
	}

	@Test
	public void withoutTheHostsTheCountryIsTheLocalesAndAFailedDownloadShowsNone() throws Exception {
		// Stopping the hosts first makes both the country lookup and the feed download fail.
		mHosts.stop();
		start();
		// Without an answer, the country falls back to the configuration locale's country.
		assertEquals(mBrowser.getResources().getConfiguration().locale.getCountry(), JWApp.getInstance().getCountry());
		// The failed download leaves the cache empty and every trending slot hidden.
		assertEquals("", WebConfig.getInstance().getTrendCache());
		for (int id : TREND) {
			assertEquals(View.GONE, mBrowser.findViewById(id).getVisibility());
		}
	}

	private GridView grid() {
		return (GridView) mBrowser.findViewById(R.id.gv_lightapp);
	}

	private String gridTitles() {
		StringBuilder sb = new StringBuilder();
		// Reads the grid's current children, so in edit mode the Add tile is absent from the
		// result.
		for (int i = 0; i < grid().getChildCount(); i++) {
			sb.append(((TextView) grid().getChildAt(i).findViewById(R.id.tv_lightapp_name)).getText()).append(',');
		}
		return sb.toString();
	}

	static String desktop() {
		StringBuilder sb = new StringBuilder();
		// Lists the stored light apps whose isDeskTop column is 1, in the order the provider
		// returns them. After Done this reflects the saved order.
		for (LightApp app : DcbBroProviderWrapper.getCommendList(cr(), "isDeskTop = 1")) {
			sb.append(app.getTitle()).append(',');
		}
		return sb.toString();
	}

	private void touch(int action, int cell) {
		// Touches the cell's centre in grid coordinates, computed from the child's bounds.
		View v = grid().getChildAt(cell);
		touch(grid(), action, (v.getLeft() + v.getRight()) / 2, (v.getTop() + v.getBottom()) / 2);
	}

	/** Long press on a cell: edit mode with its title and Done bar, shaking cells with delete badges, no Add tile. */
	private void longPress(int cell) {
		touch(MotionEvent.ACTION_DOWN, cell);
		// Advancing the clock 100 ms past the long-press timeout, with the finger still down,
		// fires the long press.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		assertEquals(View.VISIBLE, mBrowser.findViewById(R.id.tv_edittitle).getVisibility());
		assertEquals(View.VISIBLE, mBrowser.findViewById(R.id.layout_editdown).getVisibility());
		// A cell other than the pressed one is checked, so the badge and shake are seen on the
		// rest of the grid.
		View other = grid().getChildAt(cell == 0 ? 1 : 0);
		assertEquals(View.VISIBLE, other.findViewById(R.id.tv_lightapp_del).getVisibility());
		assertNotNull(other.getAnimation());
		assertEquals("Google,YouTube,Facebook,Wikipedia,", gridTitles());
	}

	private void assertNotEditing() {
		assertEquals(View.GONE, mBrowser.findViewById(R.id.tv_edittitle).getVisibility());
		assertEquals(View.GONE, mBrowser.findViewById(R.id.layout_editdown).getVisibility());
	}

	@Test
	public void lightAppTapOpensItsSiteAndTheAddTileOpensTheAddScreen() throws Exception {
		start();
		// Outside edit mode the grid ends with the Add tile at index 4.
		assertEquals("Google,YouTube,Facebook,Wikipedia,Add,", gridTitles());
		// The Add tile starts BrowserAddLightAppActivity instead of loading a page.
		grid().getChildAt(4).performClick();
		assertEquals(BrowserAddLightAppActivity.class.getName(),
				shadowOf(mBrowser).getNextStartedActivity().getComponent().getClassName());
		grid().getChildAt(1).performClick();
		assertEquals("http://m.youtube.com", mBrowser.getWebView().getUrl());
	}

	@Test
	public void longPressEditsADragReordersAndDoneStoresTheOrder() throws Exception {
		start();
		longPress(0);
		// Moving over cell 2 and lifting there moves Google from index 0 to index 2, and the cells
		// in between shift left by one.
		touch(MotionEvent.ACTION_MOVE, 2);
		touch(MotionEvent.ACTION_UP, 2);
		assertEquals("YouTube,Facebook,Google,Wikipedia,", gridTitles());
		// Done leaves edit mode, restores the Add tile and writes the new order to the store.
		mBrowser.findViewById(R.id.layout_editdown).performClick();
		TestApp.idle();
		assertNotEditing();
		assertEquals("YouTube,Facebook,Google,Wikipedia,Add,", gridTitles());
		assertEquals("YouTube,Facebook,Google,Wikipedia,", desktop());
	}

	@Test
	public void deleteBadgeRemovesTheAppAndBackEndsEditing() throws Exception {
		start();
		longPress(0);
		// Lifting on the pressed cell ends the press without a drag.
		touch(MotionEvent.ACTION_UP, 0);
		// Deleting cell 1 (YouTube) and then cell 3 (Wikipedia) works only because the removed
		// cell's view is still in the grid while its removal runs. Two seconds of clock let both
		// removals finish.
		grid().getChildAt(1).findViewById(R.id.tv_lightapp_del).performClick();
		grid().getChildAt(3).findViewById(R.id.tv_lightapp_del).performClick(); // while the first still goes
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("Google,Facebook,", gridTitles());
		assertEquals("Google,Facebook,", desktop());
		// Back is sent straight to the activity's key handler. In edit mode it ends editing, and
		// the Add tile comes back.
		mBrowser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		TestApp.idle();
		assertNotEditing();
		assertEquals("Google,Facebook,Add,", gridTitles());
	}
}
