/*
 * Drives the settings screen the way a user reaches it: setUp opens it from the browser's popup
 * menu, and each test taps one row and then checks three places. Those are the stored config
 * value, the summary text on the row, and the browser's open WebView. Rows that open a sheet are
 * handled through the dialog that tap() returns. Rows that only toast or start an activity are
 * checked through ShadowToast or the next started intent. The feedback and about tests follow the
 * started intent into those screens and drive them the same way.
 */
package com.zenbedor.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbedor.TestApp;
import com.zenbedor.browser.bookmarkhistory.BookmarksProviderWrapper;
import com.zenbedor.browser.config.Constants;
import com.zenbedor.browser.config.WebConfig;
import com.zenbedor.browser.provider.SearchKeywordWrappter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ourbrowser.zenbedor.web.R;

/**
 * Settings, opened from the browser's popup menu, and the feedback and about screens it opens.
 * The rows Restoration (restore defaults) and UserCenter have empty handlers.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFeedbackAboutTest {
	private BrowserActivity mBrowser;
	private BrowserSettingsActivity mSettings;

	@Before
	public void setUp() throws Exception {
		// startBrowser hands back a controller. The browser activity is kept so later tests can
		// check that open tabs take up a new setting.
		mBrowser = TestApp.startBrowser().get();
		mBrowser.findViewById(R.id.nav_menu).performClick();
		mBrowser.findViewById(R.id.menu_item_setting).performClick();
		// follow() turns the intent the browser just started into a running settings activity, so
		// it must come right after the tap on the menu item.
		mSettings = TestApp.follow(mBrowser, BrowserSettingsActivity.class).get();
	}

	/**
	 * Returns the newest dialog Robolectric has seen. If the tap showed no dialog, this is an
	 * older one or null, so callers only use the result for rows that open a sheet.
	 */
	private Dialog tap(int id) {
		mSettings.findViewById(id).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private String text(int id) {
		return ((TextView) mSettings.findViewById(id)).getText().toString();
	}

	private void networkOff() {
		// With no active network info, the screen's connectivity checks see the device as offline
		// for the rest of the test.
		shadowOf((ConnectivityManager) mSettings.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@Test
	public void fontSizeSheetStoresTheChoiceAndOpenTabsFollow() {
		Dialog sheet = tap(R.id.FontSize);
		// The third row stores 2 and shows the large label, and the open tab's text size becomes
		// LARGER.
		sheet.findViewById(R.id.layout_three).performClick();
		assertFalse(sheet.isShowing());
		assertEquals(2, WebConfig.getInstance().getFontSize());
		assertEquals(mSettings.getString(R.string.font_size_large), text(R.id.summary_font));
		assertEquals(WebSettings.TextSize.LARGER, mBrowser.getWebView().getSettings().getTextSize());
	}

	@Test
	public void userAgentSheetStoresTheChoiceAndOpenTabsFollow() {
		Dialog sheet = tap(R.id.BrowserUA);
		sheet.findViewById(R.id.layout_three).performClick();
		assertFalse(sheet.isShowing());
		// The third row of the user-agent sheet stores 1, not 2, so row order and stored values
		// differ between sheets.
		assertEquals(1, WebConfig.getInstance().getUserAgent());
		assertEquals(mSettings.getString(R.string.ua_pc), text(R.id.summary_ua));
		assertEquals(Constants.USER_AGENT_DESKTOP, mBrowser.getWebView().getSettings().getUserAgentString());
	}

	@Test
	public void searchEngineSheetUpdatesTheSummary() {
		Dialog sheet = tap(R.id.SearchEngine);
		((ListView) sheet.findViewById(R.id.listview)).performItemClick(null, 1, 0);
		assertEquals("Bing", text(R.id.summary_searchengine));
	}

	@Test
	public void clearTracesClearsWhatIsTicked() {
		SearchKeywordWrappter keywords = new SearchKeywordWrappter(mSettings);
		keywords.updateKeyword("weather");
		BookmarksProviderWrapper.updateHistory(mSettings.getContentResolver(), "Shop", "http://shop.example/");
		CookieManager.getInstance().setCookie("http://shop.example/", "a=1");
		// History, one keyword and one cookie are seeded before the sheet opens, so each checkbox
		// has something to act on.
		Dialog sheet = tap(R.id.WipeCache);
		((CheckBox) sheet.findViewById(R.id.checkbox_wipesearch)).setChecked(false);
		((CheckBox) sheet.findViewById(R.id.checkbox_wipecookies)).setChecked(true);
		sheet.findViewById(R.id.btn_yes).performClick();
		assertFalse(sheet.isShowing());
		// History is gone even though its box was never touched, so it is ticked by default. The
		// keyword survives because its box was unticked.
		assertTrue(BookmarksProviderWrapper.getUrlSuggestions(mSettings.getContentResolver(), "shop").isEmpty());
		assertEquals(1, keywords.queryInputHistory("weather").size());
		assertNull(CookieManager.getInstance().getCookie("http://shop.example/"));
	}

	@Test
	public void checkNetworkToastsTheStateAndBackCloses() {
		// The default Robolectric connectivity reports a connected network, so the first check
		// toasts that it is available.
		tap(R.id.CheckNet);
		assertEquals(mSettings.getString(R.string.toast_network_available), ShadowToast.getTextOfLatestToast());
		networkOff();
		tap(R.id.CheckNet);
		assertEquals(mSettings.getString(R.string.toast_network_not_available), ShadowToast.getTextOfLatestToast());
		tap(R.id.btn_back);
		assertTrue(mSettings.isFinishing());
	}

	@Test
	public void defaultBrowserSendsABrowsableHttpView() {
		Dialog sheet = tap(R.id.BrowserDef);
		sheet.findViewById(R.id.btn_yes).performClick();
		// Confirming the sheet starts a browsable view of a bare http address.
		Intent sent = shadowOf(mSettings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sent.getAction());
		assertTrue(sent.hasCategory(Intent.CATEGORY_BROWSABLE));
		assertEquals("http://", sent.getDataString());
		assertFalse(sheet.isShowing());
	}

	@Test
	public void updateAndRateOpenTheStorePageOrItsWebPage() {
		String market = "market://details?id=" + mSettings.getPackageName();
		tap(R.id.CheckForUpdates);
		assertEquals(market, shadowOf(mSettings).getNextStartedActivity().getDataString());
		tap(R.id.rateme);
		assertEquals(market, shadowOf(mSettings).getNextStartedActivity().getDataString());
		// From here on, an intent that no installed activity handles fails to start. The market
		// address then has no taker, and the screen falls back to the store's web page.
		shadowOf(mSettings.getApplication()).checkActivities(true); // no store app: the web page
		tap(R.id.CheckForUpdates);
		assertEquals("https://play.google.com/store/apps/details?id=" + mSettings.getPackageName(),
				shadowOf(mSettings).getNextStartedActivity().getDataString());
	}

	@Test
	public void feedbackToastsOnlyWithContentAndByTheNetwork() {
		tap(R.id.Feedback);
		BrowserFeedbackActivity feedback = TestApp.follow(mSettings, BrowserFeedbackActivity.class).get();
		// With the content field empty, the send button shows no toast at all.
		feedback.findViewById(R.id.btn_yes).performClick();
		assertEquals(0, ShadowToast.shownToastCount());
		((EditText) feedback.findViewById(R.id.edit_feedback_content)).setText("Nice");
		feedback.findViewById(R.id.btn_yes).performClick();
		assertEquals(feedback.getString(R.string.toast_feedback_success), ShadowToast.getTextOfLatestToast());
		networkOff();
		feedback.findViewById(R.id.btn_yes).performClick();
		// With content but no network, the screen shows the offline toast instead of the success
		// one.
		assertEquals(feedback.getString(R.string.toast_network_not_available), ShadowToast.getTextOfLatestToast());
		feedback.findViewById(R.id.btn_back).performClick();
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void aboutShowsTheVersionAndOpensTheHomeAddress() {
		tap(R.id.About);
		BrowserAboutActivity about = TestApp.follow(mSettings, BrowserAboutActivity.class).get();
		assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.version_name)).getText().toString());
		TextView home = (TextView) about.findViewById(R.id.tv_hk_home_url);
		// The home address is sent to the browser as the intent's data, and the about screen
		// finishes.
		home.performClick();
		Intent sent = shadowOf(about).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), sent.getComponent().getClassName());
		assertEquals(home.getText().toString(), sent.getDataString());
		assertTrue(about.isFinishing());
	}
}
