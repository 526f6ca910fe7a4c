/*
 * Drives the address input screen, opened from the browser's top bar or its home search bar. Each
 * test types text, taps a button or a suggestion row, and checks the screen's labels or the intent
 * it sends. opened() delivers that intent back to the browser controller as a new intent and
 * checks that the WebView loads the address. Network suggestions come from the local host started
 * in setUp.
 */
package com.zenbedor.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenbedor.TestApp;
import com.zenbedor.browser.bookmarkhistory.BookmarksProviderWrapper;
import com.zenbedor.browser.bookmarkhistory.UrlSuggestionItem;
import com.zenbedor.browser.provider.SearchKeywordWrappter;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import ourbrowser.zenbedor.web.R;
import outsidehosts.OutsideHosts;

/** The address input, opened from the browser's top bar as the app does. Voice search is an empty handler. */
@RunWith(RobolectricTestRunner.class)
public class UrlInputActivityTest {
	/**
	 * Serves the network suggestion data for the whole test and is stopped in tearDown.
	 */
	private OutsideHosts mHosts;
	private ActivityController<BrowserActivity> mBrowser;
	private UrlInputActivity mInput;

	@Before
	public void setUp() throws Exception {
		mHosts = OutsideHosts.start(new File("stubs/outsidehosts/data"));
		mBrowser = TestApp.startBrowser();
	}

	@After
	public void tearDown() {
		mHosts.stop();
	}

	/** Taps the top bar's address (the page at url loaded first, unless null). */
	private void open(String url) {
		if (url != null) {
			// Loading a page first gives the top bar an address to hand to the input screen.
			mBrowser.get().navigateToUrl(url);
		}
		mBrowser.get().findViewById(R.id.urlbar_urltext).performClick();
		mInput = TestApp.follow(mBrowser.get(), UrlInputActivity.class).get();
	}

	private EditText edit() {
		return (EditText) mInput.findViewById(R.id.edittext);
	}

	private void click(int id) {
		mInput.findViewById(id).performClick();
	}

	private View row(int pos) {
		// Builds a fresh row view from the adapter, so a test can read or click a row without
		// laying out the list.
		return mInput.mAdapter.getView(pos, null, (ListView) mInput.findViewById(R.id.listview));
	}

	private ArrayList<String> titles() {
		ArrayList<String> titles = new ArrayList<String>();
		for (int i = 0; i < mInput.mAdapter.getCount(); i++) {
			// Each row carries its suggestion item as a tag under R.string.UrlSuggestionItem, and
			// the title is read from that item.
			titles.add(((UrlSuggestionItem) row(i).getTag(R.string.UrlSuggestionItem)).getTitle());
		}
		return titles;
	}

	/** The address the screen sent the browser, delivered to it as Android would; the screen has closed. */
	private String opened() {
		Intent next = shadowOf(mInput).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(mInput.isFinishing());
		// The intent is delivered as a new intent to the existing browser, not as a new activity,
		// and idle() lets the load run before the URL is read.
		mBrowser.newIntent(next);
		TestApp.idle();
		assertEquals(next.getDataString(), mBrowser.get().getWebView().getUrl());
		return next.getDataString();
	}

	@Test
	public void opensWithTheCurrentAddressSelected() {
		open("http://news.example/a");
		assertEquals("http://news.example/a", edit().getText().toString());
		// The whole text is selected, so typing replaces the address.
		assertEquals(0, edit().getSelectionStart());
		assertEquals(edit().length(), edit().getSelectionEnd());
	}

	@Test
	public void homeSearchBarOpensItEmpty() {
		mBrowser.get().findViewById(R.id.layout_search).performClick();
		mInput = TestApp.follow(mBrowser.get(), UrlInputActivity.class).get();
		assertEquals("", edit().getText().toString());
		assertTrue(mInput.findViewById(R.id.btn_search_voice).isShown());
	}

	@Test
	public void goSaysVisitForADotAndSearchOtherwiseAndClearEmpties() {
		open(null);
		Button go = (Button) mInput.findViewById(R.id.btn_search_go);
		edit().setText("hello world");
		// Text without a dot is searched: "hello world" labels the button Search, while "a.b"
		// labels it Visit.
		assertEquals(mInput.getString(R.string.search), go.getText().toString());
		assertTrue(go.isShown());
		assertFalse(mInput.findViewById(R.id.btn_search_cancel).isShown());
		edit().setText("a.b");
		assertEquals(mInput.getString(R.string.visit), go.getText().toString());
		click(R.id.btn_urlinput_clear);
		assertEquals("", edit().getText().toString());
		// Clearing hides Go and shows Cancel and voice in its place.
		assertFalse(go.isShown());
		assertTrue(mInput.findViewById(R.id.btn_search_cancel).isShown());
		assertTrue(mInput.findViewById(R.id.btn_search_voice).isShown());
	}

	@Test
	public void suggestionsAreKeywordsThenBookmarksAndHistoryThenNetworkAndARowSearches() throws Exception {
		new SearchKeywordWrappter(RuntimeEnvironment.getApplication()).updateKeyword("amazon deals");
		BookmarksProviderWrapper.updateHistory(RuntimeEnvironment.getApplication().getContentResolver(), "Amazon shop",
				"http://shop.example/");
		open(null);
		edit().setText("amazon");
		// Network suggestions arrive asynchronously. This polls for up to 250 rounds of 20 ms,
		// about 5 seconds, until the two local rows and the network rows are all in.
		for (int i = 0; i < 250 && mInput.mAdapter.getCount() < 4; i++) {
			Thread.sleep(20);
			TestApp.idle();
		}
		// The order is the stored keyword first, then the history entry, then the network words.
		assertEquals("[amazon deals, Amazon shop, amazon, amazon prime]", titles().toString());

		((ListView) mInput.findViewById(R.id.listview)).performItemClick(row(3), 3, 0);
		// Tapping a suggestion row searches its title, with the space encoded as %20.
		assertEquals("https://www.google.com/search?q=amazon%20prime", opened());
	}

	@Test
	public void historyRowOpensItsAddress() {
		BookmarksProviderWrapper.updateHistory(RuntimeEnvironment.getApplication().getContentResolver(), "Zoo",
				"http://zoo.example/");
		open(null);
		ArrayList<String> titles = titles();
		// The row is found by title, because its position depends on what else the list holds.
		int pos = titles.indexOf("Zoo");
		((ListView) mInput.findViewById(R.id.listview)).performItemClick(row(pos), pos, 0);
		assertEquals("http://zoo.example/", opened());
	}

	@Test
	public void goVisitsTheAddressWithHttpAddedAndStoresNoKeyword() {
		open(null);
		edit().setText("news.example/a");
		click(R.id.btn_search_go);
		assertEquals("http://news.example/a", opened());
		assertTrue(new SearchKeywordWrappter(mInput).queryInputHistory("news").isEmpty());
	}

	@Test
	public void keyboardActionSearchesWithTheEngineAndStoresTheKeyword() {
		open(null);
		edit().setText("AT&T c++");
		edit().onEditorAction(EditorInfo.IME_ACTION_GO);
		// Each reserved character is percent-encoded: & becomes %26, + becomes %2B and the space
		// becomes %20. The keyword itself is stored exactly as typed.
		assertEquals("https://www.google.com/search?q=AT%26T%20c%2B%2B", opened());
		assertEquals("AT&T c++", new SearchKeywordWrappter(mInput).queryInputHistory("AT&T").get(0).getTitle());
	}

	@Test
	public void engineIconOpensTheChooserAndThePickedEngineSearches() {
		open(null);
		ImageView icon = (ImageView) mInput.findViewById(R.id.search_engine_icon);
		Object before = icon.getDrawable();
		click(R.id.enter_icon_ll);
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		((ListView) sheet.findViewById(R.id.listview)).performItemClick(null, 1, 0); // Bing
		// Picking position 1 swaps the engine icon, and the next search uses that engine.
		assertNotSame(before, icon.getDrawable());
		edit().setText("weather");
		click(R.id.btn_search_go);
		assertEquals("https://www.bing.com/search?q=weather", opened());
	}

	@Test
	public void prefixKeysInsertAtTheCursorOrReplaceTheSelection() {
		open(null);
		edit().setText("example");
		edit().setSelection(7);
		// With the cursor at 7, the end of "example", the key inserts ".com" there.
		click(R.id.tv_url_prefix4);
		assertEquals("example.com", edit().getText().toString());
		edit().setSelection(0, 7);
		click(R.id.tv_url_prefix2);
		// Selecting 0 to 7 covers "example", and the second key replaces it with "m.", which
		// leaves "m..com".
		assertEquals("m..com", edit().getText().toString());
	}

	@Test
	public void cancelAndBackClose() {
		open(null);
		click(R.id.btn_search_cancel);
		assertTrue(mInput.isFinishing());
		open(null);
		mInput.onBackPressed();
		assertTrue(mInput.isFinishing());
	}

	@Test
	public void nightAndIncognitoLooks() {
		// Both modes are switched on before the input opens, so the screen picks up its looks when
		// it starts.
		mBrowser.get().onNightModeChange(true);
		mBrowser.get().onIncognitomodechange(true);
		open(null);
		assertEquals(mInput.getResources().getColor(R.color.web_tabbar_textcolor_night), edit().getCurrentTextColor());
		assertEquals("Incognito Search", edit().getHint().toString());
		assertEquals(mInput.getResources().getColor(R.color.greyy),
				((ColorDrawable) mInput.findViewById(R.id.url_topbar_layout).getBackground()).getColor());
	}
}
