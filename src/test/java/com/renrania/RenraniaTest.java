/*
 * Robolectric tests of the install-referrer conversion. A referrer broadcast is stored first. The
 * browser, started from the launcher, asks for the phone-state permission and, about three seconds
 * after it is created, starts UpdateServices. Running that service posts a form to the stub hosts
 * and marks the install credited in the shared preferences read here. Each test starts the stub
 * hosts before it runs and stops them after.
 */
package com.renrania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.zenbedor.TestApp;
import com.zenbedor.browser.BrowserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import outsidehosts.OutsideHosts;

@RunWith(RobolectricTestRunner.class)
public class RenraniaTest {

	/**
	 * The %20 in the campaign must reach the posted form decoded, as a space.
	 */
	private static final String REFERRER = "utm_source=partner&utm_medium=cpi&utm_campaign=spring%20sale&utm_network=SampleNetwork";

	private OutsideHosts hosts;
	private Application app;
	private SharedPreferences pref;

	@Before
	public void setUp() throws Exception {
		hosts = OutsideHosts.start(new File("stubs/outsidehosts/data"));
		app = RuntimeEnvironment.getApplication();
		pref = app.getSharedPreferences(Utils.RENRANIA_SHARED_PREF, Context.MODE_PRIVATE);
	}

	@After
	public void tearDown() {
		hosts.stop();
	}

	/** The store's broadcast at install, delivered to the manifest's receiver. */
	private void installReferrer(String referrer) {
		// The raw query string travels in the referrer extra; idling lets the manifest's receiver
		// store it before the test goes on.
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
		TestApp.idle();
	}

	/** Runs the started service as Android does: its worker hands the intent to onHandleIntent. */
	private static void run(Intent started) {
		// Calling onHandleIntent on the test thread makes the post synchronous, so its outcome can
		// be asserted as soon as run returns.
		Robolectric.buildIntentService(UpdateServices.class, started).create().get().onHandleIntent(started);
	}

	private void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Starts the app from its launcher and answers the permission it asks. */
	private BrowserActivity startAndAnswer(int answer) throws Exception {
		BrowserActivity browser = TestApp.startBrowser().get();
		// The app must ask for READ_PHONE_STATE first; only a granted answer also grants it to the
		// application, so a denied run cannot read the device id.
		String[] asked = shadowOf(browser).getLastRequestedPermission().requestedPermissions;
		assertEquals(Manifest.permission.READ_PHONE_STATE, asked[0]);
		if (answer == PackageManager.PERMISSION_GRANTED) {
			shadowOf(app).grantPermissions(asked);
		}
		browser.onRequestPermissionsResult(Renrania.REQUEST_ID_MULTIPLE_PERMISSIONS, asked, new int[] { answer });
		return browser;
	}

	@Test
	public void partnerInstallIsPostedFromTheLauncherAndOnceCreditedNoServiceStarts() throws Exception {
		installReferrer(REFERRER);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		// The two timestamps bracket startAndAnswer: no service may start by 2900 ms after launch,
		// and one must have started by 3000 ms after creation, which pins the delay near three
		// seconds.
		long launched = SystemClock.uptimeMillis();
		startAndAnswer(PackageManager.PERMISSION_GRANTED);
		long created = SystemClock.uptimeMillis(); // the browser scheduled the conversion in between
		idleFor(launched + 2900 - SystemClock.uptimeMillis());
		assertNull(shadowOf(app).peekNextStartedService());
		idleFor(created + 3000 - SystemClock.uptimeMillis());
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(UpdateServices.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getBooleanExtra("permission", false));

		app.getApplicationInfo().labelRes = 0; // a host app whose manifest label is plain text
		app.getApplicationInfo().nonLocalizedLabel = "Our Browser";
		run(started);
		List<Map<String, String>> posts = hosts.getConversions();
		assertEquals(1, posts.size());
		Map<String, String> form = posts.get(0);
		// Nineteen fields, among them the raw referrer, its parsed utm values, the app label, the
		// device id and the city.
		assertEquals(19, form.size());
		assertEquals(REFERRER, form.get("refvalue"));
		assertEquals("Our Browser", form.get("name"));
		assertEquals("356938035643809", form.get("imei"));
		assertEquals("Hangzhou", form.get("city")); // asked of ip-api.com on the stand-in
		assertEquals("spring sale", form.get("utm_campaign"));
		assertEquals("SampleNetwork", form.get("utm_network"));
		// The key must equal what a fresh Utils encrypts from the same text, so encryption gives
		// the same output on every call.
		assertEquals(new Utils(app).encryptData("SDK_KEY_PLACEHOLDER"), form.get("key"));
		assertTrue(pref.getBoolean(Utils.RENRANIA_CREDITED, false));

		// Once credited, a second launch starts no service even after five seconds, well past the
		// delay.
		TestApp.startBrowser();
		idleFor(5000);
		assertNull(shadowOf(app).peekNextStartedService());
	}

	@Test
	public void refusedPostLeavesItUncreditedAndOfflineOrAnotherNetworkPostsNothing() throws Exception {
		// The network is lowercase here yet still posts, so the test expects the network match to
		// ignore case.
		installReferrer("utm_source=partner&utm_network=samplenetwork");
		startAndAnswer(PackageManager.PERMISSION_DENIED);
		idleFor(3100);
		Intent started = shadowOf(app).getNextStartedService();
		run(started); // no permission and no ANDROID_ID: no device id, which the server refuses
		assertEquals(1, hosts.getConversions().size());
		assertEquals("", hosts.getConversions().get(0).get("imei"));
		assertFalse(pref.getBoolean(Utils.RENRANIA_CREDITED, false));

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network the service posts nothing; the saved info is restored so later
		// runs are online.
		shadowOf(cm).setActiveNetworkInfo(null);
		run(started);
		assertEquals(1, hosts.getConversions().size());
		shadowOf(cm).setActiveNetworkInfo(online);

		// A referrer for another network replaces the stored one, and the service it starts posts
		// nothing.
		installReferrer("utm_source=partner&utm_network=othernetwork");
		startAndAnswer(PackageManager.PERMISSION_DENIED);
		idleFor(3100);
		run(shadowOf(app).getNextStartedService());
		assertEquals(1, hosts.getConversions().size());

		// The matching referrer is stored again so the reused intent would post, but with the
		// hosts stopped the request gets no reply and the last log line reports a null JSON
		// object.
		installReferrer("utm_source=partner&utm_network=samplenetwork");
		hosts.stop(); // the network fails: no reply, not the refusal the post before got
		run(started);
		List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag("RENRANIA-UpdateServices");
		assertEquals(" json obj is null", log.get(log.size() - 1).msg);
	}

	@Test
	public void decryptReversesEncrypt() {
		Utils utils = new Utils(app);
		String hex = utils.encryptData("SDK key: 42");
		assertFalse(hex.contains("SDK"));
		assertEquals("SDK key: 42", utils.decryptData(hex));
	}
}
