/*
 * Tests the weather card NavOfWeather and the BaiduWeather calls against local hosts that
 * OutsideHosts starts from a temporary folder. setUp writes a location record naming Hangzhou and
 * a two-entry weather record for Beijing. showCard stores the city, builds the card and idles the
 * main looper so the task's result is drawn. The tests check the text and picture for a known
 * city; the error text, empty temperature and error picture for an unknown city; and the city read
 * from the location record.
 */
package com.zenbedor.browser.website;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbedor.browser.config.WebConfig;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import ourbrowser.zenbedor.web.R;
import outsidehosts.OutsideHosts;

/**
 * The weather card, its data from Baidu's weather service and the caller's city from ip-api
 * (both answered by the stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class NavOfWeatherTest {

	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();
	private OutsideHosts mHosts;

	@Before
	public void setUp() throws Exception {
		File dir = mTmp.newFolder();
		Files.write(new File(dir, "location.json").toPath(),
				"{\"status\":\"success\",\"country\":\"China\",\"countryCode\":\"CN\",\"city\":\"Hangzhou\"}".getBytes("UTF-8"));
		// Only the first entry of the list is expected on the card.
		Files.write(new File(dir, "weather.json").toPath(), ("{\"Beijing\":["
				+ "{\"weather\":\"Sunny\",\"temperature\":\"8 ~ -2℃\",\"picture\":\"qing\"},"
				+ "{\"weather\":\"Light snow\",\"temperature\":\"2 ~ -6℃\",\"picture\":\"xiaoxue\"}]}")
				.getBytes("UTF-8"));
		// The hosts are started per test from this folder and stopped in tearDown.
		mHosts = OutsideHosts.start(dir);
	}

	@After
	public void tearDown() {
		mHosts.stop();
	}

	private NavOfWeather showCard(String city) {
		WebConfig.getInstance().setWeatherCity(city);
		// the card's background task runs at once; its result arrives when the main looper runs
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		NavOfWeather card = new NavOfWeather(Robolectric.buildActivity(Activity.class).setup().get(), null);
		shadowOf(Looper.getMainLooper()).idle();
		return card;
	}

	@Test
	public void cardShowsTodaysWeatherOfTheCity() {
		NavOfWeather card = showCard("Beijing");
		assertEquals("8 ~ -2℃", ((TextView) card.findViewById(R.id.tv_weather_temperature)).getText().toString());
		assertEquals("Sunny", ((TextView) card.findViewById(R.id.tv_weather_info)).getText().toString());
		assertEquals("Beijing", ((TextView) card.findViewById(R.id.tv_weather_city)).getText().toString());
		ImageView picture = (ImageView) card.findViewById(R.id.tv_weather_picture);
		// getCreatedFromResId gives the resource the drawable came from, so the record's picture
		// value must lead to weather_sunny.
		assertEquals(R.mipmap.weather_sunny, shadowOf(picture.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void unknownCityShowsTheError() {
		NavOfWeather card = showCard("Atlantis");
		assertEquals(card.getContext().getString(R.string.nav_weather_loading_error),
				((TextView) card.findViewById(R.id.tv_weather_info)).getText().toString());
		assertEquals("", ((TextView) card.findViewById(R.id.tv_weather_temperature)).getText().toString());
		ImageView picture = (ImageView) card.findViewById(R.id.tv_weather_picture);
		assertEquals(R.mipmap.error_weather_icon, shadowOf(picture.getDrawable()).getCreatedFromResId());
		// assertTrue(false) throws AssertionError, which is an Error and not an Exception, so the
		// catch below does not swallow a missing failure.
		try {
			BaiduWeather.getBaiduWeatherInfo("Atlantis", card.getContext());
			assertTrue("no error for an unknown city", false);
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("-3"));
		}
	}

	@Test
	public void locationCityIsTheCityOfTheLocationRecord() {
		// The city field of the location record written in setUp is what locationCity must return.
		assertEquals("Hangzhou", BaiduWeather.locationCity());
	}
}
