/*
 * Checks Util.parseWebsitejson, which returns the recommended websites for the country stored in
 * JWApp. Each test writes a websites.json for the local OutsideHosts, sets the country and reads
 * the list. The first read gives the list bundled in the assets for that country. After the main
 * looper has run the background request's answer, the read gives the server's list. A country with
 * no assets file gives an empty list, and an entry with an empty title and url is left out.
 */
package com.zenbedor.browser.website;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.zenbedor.JWApp;
import com.zenbedor.browser.utils.Util;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import outsidehosts.OutsideHosts;

/**
 * The recommended websites of the website home page: the assets' list for the stored country,
 * then the server's newer list.
 */
@RunWith(RobolectricTestRunner.class)
public class WebsitesTest {

	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();
	private OutsideHosts mHosts;

	@Before
	public void setUp() {
		// the background request runs at once; its answer arrives when the main looper runs
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void tearDown() {
		// Each test starts mHosts before anything else, so the field is set by the time this runs.
		mHosts.stop();
	}

	private static String titles(ArrayList<Website> sites) {
		StringBuilder sb = new StringBuilder();
		for (Website site : sites) {
			sb.append(site.getTitle()).append(',');
		}
		return sb.toString();
	}

	@Test
	public void assetsListOfTheStoredCountryOrNone() throws Exception {
		File dir = mTmp.newFolder(); // the server has no list
		// An empty websites array gives nothing to replace the assets' list.
		Files.write(new File(dir, "websites.json").toPath(), "{\"date\":\"\",\"websites\":[]}".getBytes("UTF-8"));
		mHosts = OutsideHosts.start(dir);
		Context app = JWApp.getInstance();
		JWApp.getInstance().setCountry("US");
		ArrayList<Website> sites = Util.parseWebsitejson(app);
		// The expected titles, id and url are the assets' entries for US.
		assertEquals("Google,YouTube,Amazon,Yahoo,eBay,CNN,", titles(sites));
		assertEquals(101, sites.get(0).getId());
		assertEquals("http://www.google.com/", sites.get(0).getUrl());

		JWApp.getInstance().setCountry("FR"); // no websitedata/fr.json
		assertTrue(Util.parseWebsitejson(app).isEmpty());
	}

	@Test
	public void serversNewerListComesWithTheNextManager() throws Exception {
		File dir = mTmp.newFolder();
		Files.write(new File(dir, "websites.json").toPath(), ("{\"date\":\"20261201\",\"websites\":["
				+ "{\"id\":1,\"title\":\"Baidu\",\"url\":\"http://www.baidu.com/\",\"icon\":\"websites/baidu.png\"},"
				+ "{\"id\":2,\"title\":\"\",\"url\":\"\"}," // unusable: left out
				+ "{\"id\":3,\"title\":\"JD\",\"url\":\"http://www.jd.com/\",\"icon\":\"websites/jd.png\"}]}").getBytes("UTF-8"));
		mHosts = OutsideHosts.start(dir);
		Context app = JWApp.getInstance();
		JWApp.getInstance().setCountry("CN");
		// The first call still returns the assets' list, because the request's answer is handled
		// only when the looper runs.
		assertEquals("百度,新浪,腾讯,淘宝,京东,网易,", titles(Util.parseWebsitejson(app)));

		shadowOf(Looper.getMainLooper()).idle();
		// Entry 2 has an empty title and url and is dropped, which leaves two sites.
		assertEquals("Baidu,JD,", titles(Util.parseWebsitejson(app)));
		// the server has nothing newer than 20261201 now: the stored list stays
		shadowOf(Looper.getMainLooper()).idle();
		// A second idle must leave the stored server list unchanged.
		assertEquals("Baidu,JD,", titles(Util.parseWebsitejson(app)));
	}
}
