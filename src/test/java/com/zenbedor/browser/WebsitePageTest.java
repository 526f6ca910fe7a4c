/*
 * Drives the home page's websites tab: recommended sites, search bar, headlines, ad image and the
 * weather card. Each test starts a local host serving either the full data folder or a temporary
 * copy holding only some of its files. It then starts the browser and swipes to page 1. AsyncTasks
 * run inline, so loads finish before start() returns. The weather tests cover how the city is
 * chosen (saved, then located, then the default), the retry after a failure, and the city picker.
 */
package com.zenbedor.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.zenbedor.TestApp;
import com.zenbedor.browser.config.WebConfig;
import com.zenbedor.browser.website.ChoiceCityActivity;
import com.zenbedor.browser.website.Website;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import ourbrowser.zenbedor.web.R;
import outsidehosts.OutsideHosts;

/** Home page 1 (websites): recommended sites, search bar, headlines, ad image, banner, weather card. */
@RunWith(RobolectricTestRunner.class)
public class WebsitePageTest {

	/**
	 * The full set of answers the local host can serve.
	 */
	private static final File DATA = new File("stubs/outsidehosts/data");
	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();
	private OutsideHosts mHosts;
	private ActivityController<BrowserActivity> mController;
	private BrowserActivity mBrowser;

	@Before
	public void setUp() {
		// Runs each AsyncTask on the calling thread, so background loads finish inside the click
		// or start that triggered them.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void tearDown() {
		mHosts.stop();
	}

	/** Starts the browser with the stand-in serving the folder, and swipes to the websites page. */
	private void start(File data) throws Exception {
		mHosts = OutsideHosts.start(data);
		mController = TestApp.startBrowser();
		mBrowser = mController.get();
		// Page 1 of the home pager is the websites page. idle() lets its cards load.
		mBrowser.getWebHomeContent().mPager.setCurrentItem(1);
		TestApp.idle();
	}

	/** A copy of the stand-in's data with only the named files. */
	private File data(String... names) throws Exception {
		File dir = mTmp.newFolder();
		for (String name : names) {
			// Only the named files are copied. With no names, the folder is empty and every
			// request gets no answer.
			Files.copy(new File(DATA, name).toPath(), new File(dir, name).toPath());
		}
		return dir;
	}

	private String text(int id) {
		return ((TextView) mBrowser.findViewById(id)).getText().toString();
	}

	@Test
	public void aRecommendedSiteOpens() throws Exception {
		start(DATA);
		ViewGroup card = mBrowser.findViewById(R.id.layout_nav_recommend_sites).findViewById(R.id.layout_cardview);
		View site = ((ViewGroup) card.getChildAt(0)).getChildAt(0);
		site.performClick();
		assertFalse(mBrowser.isHomePage());
		// The site's address goes through RedirectUrl before loading, so the expected URL is
		// computed the same way.
		assertEquals(RedirectUrl.getRedirectUrl(((Website) site.getTag()).getUrl()), mBrowser.getWebView().getUrl());
	}

	@Test
	public void theSearchBarOpensUrlInputWithTheLoadedPage() throws Exception {
		start(DATA);
		mBrowser.navigateToUrl("http://www.qq.com/");
		mBrowser.findViewById(R.id.nav_home).performClick();
		mBrowser.findViewById(R.id.layout_search).performClick();
		Intent next = shadowOf(mBrowser).getNextStartedActivity();
		assertEquals(UrlInputActivity.class.getName(), next.getComponent().getClassName());
		// The home search bar passes the loaded page's address to the input screen as intent data.
		assertEquals("http://www.qq.com/", next.getDataString());
	}

	@Test
	public void theNewsCardListsHeadlinesAndOpensOne() throws Exception {
		start(DATA);
		ViewGroup card = mBrowser.findViewById(R.id.layout_nav_toutiao).findViewById(R.id.layout_cardview);
		// The data folder's headlines fill the card with five rows.
		assertEquals(5, card.getChildCount());
		TextView first = (TextView) card.getChildAt(0);
		assertEquals("City opens new metro line", first.getText().toString());
		first.performClick();
		assertEquals("http://news.ourbrowser.example/2026/metro-line", mBrowser.getWebView().getUrl());
	}

	@Test
	public void theAdImageOpensItsLinkAndTheBannerStandInLoadsNothing() throws Exception {
		start(DATA);
		assertTrue(mBrowser.findViewById(R.id.admob) instanceof AdView);
		mBrowser.findViewById(R.id.iv_ads).performClick();
		Intent next = shadowOf(mBrowser).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals("http://ad.leadboltmobile.net/applnk/149732687", next.getDataString());
	}

	private void assertWeather(String city, String temperature) {
		assertEquals(city, text(R.id.tv_weather_city));
		assertEquals(temperature, text(R.id.tv_weather_temperature));
		// The city shown must also be stored back as the saved city.
		assertEquals(city, WebConfig.getInstance().getWeatherCity());
	}

	@Test
	public void weatherOfTheSavedCity() throws Exception {
		WebConfig.getInstance().setWeatherCity("Shanghai");
		start(DATA); // located in Hangzhou
		// A saved city takes priority over the located one.
		assertWeather("Shanghai", "14 ~ 9℃");
	}

	@Test
	public void withoutASavedCityTheLocatedOne() throws Exception {
		start(DATA);
		assertWeather("Hangzhou", "15 ~ 8℃");
	}

	@Test
	public void withoutASavedOrLocatedCityTheDefaultOne() throws Exception {
		start(data("weather.json")); // no location
		assertWeather(mBrowser.getString(R.string.weather_defalut_city), "8 ~ -2℃");
		// When location fails, the stored date blocks another location lookup until a day has
		// passed.
		assertFalse(WebConfig.getInstance().canLocalCityDate()); // the next try waits a day
	}

	@Test
	public void refreshRetriesAfterAFailureElseOpensTheWeatherSite() throws Exception {
		WebConfig.getInstance().setWeatherCity("Shanghai");
		// An empty folder, so the first weather request fails.
		File dir = data();
		start(dir); // no weather answer
		assertEquals(mBrowser.getString(R.string.nav_weather_loading_error), text(R.id.tv_weather_info));
		assertEquals("", text(R.id.tv_weather_temperature));
		// Copying the file into the folder the host is already serving makes the retry succeed.
		Files.copy(new File(DATA, "weather.json").toPath(), new File(dir, "weather.json").toPath());
		mBrowser.findViewById(R.id.btn_weather_freshen).performClick();
		TestApp.idle();
		assertWeather("Shanghai", "14 ~ 9℃");

		// After a successful load, the same button opens the weather site instead of reloading.
		mBrowser.findViewById(R.id.btn_weather_freshen).performClick();
		Intent next = shadowOf(mBrowser).getNextStartedActivity();
		assertEquals("http://weather.html5.qq.com/", next.getDataString());
		mController.newIntent(next);
		TestApp.idle();
		assertEquals("http://weather.html5.qq.com/", mBrowser.getWebView().getUrl());
	}

	/** The card's city -> the city list -> the hot city at that position; back on the card. */
	private void pickCity(int position) {
		mBrowser.findViewById(R.id.btn_choice_city).performClick();
		// The browser is paused before the picker runs and resumed after, as on a real return. The
		// card reads the picked city when it resumes.
		mController.pause();
		ChoiceCityActivity cities = TestApp.follow(mBrowser, ChoiceCityActivity.class).get();
		((GridView) cities.findViewById(R.id.gv_choice_city)).performItemClick(null, position, 0);
		// Tapping a city closes the picker.
		assertTrue(cities.isFinishing());
		mController.resume();
		TestApp.idle();
	}

	@Test
	public void theCityOpensTheCityListAndThePickedCityShowsOnReturn() throws Exception {
		WebConfig.getInstance().setWeatherCity("Shanghai");
		start(DATA);
		pickCity(2); // Guangzhou
		assertWeather("Guangzhou", "24 ~ 17℃");
		// A city the host has no answer for still becomes the card's city, but its weather shows
		// the error text.
		pickCity(5); // Chengdu, which the weather host does not know: the error, under its name
		assertEquals(mBrowser.getString(R.string.nav_weather_loading_error), text(R.id.tv_weather_info));
		assertEquals("Chengdu", text(R.id.tv_weather_city));
	}
}
