package com.renrania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RenraniaTest {

	private Activity activity;
	private SharedPreferences pref;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		pref = activity.getSharedPreferences(Utils.RENRANIA_SHARED_PREF, Context.MODE_PRIVATE);
	}

	@Test
	public void grantedPermissionReachesTheServiceThreeSecondsLater() {
		Renrania renrania = new Renrania(activity);
		String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
		assertEquals(Manifest.permission.READ_PHONE_STATE, asked[0]);

		renrania.onRequestPermissionsResult(Renrania.REQUEST_ID_MULTIPLE_PERMISSIONS, asked,
				new int[] { PackageManager.PERMISSION_GRANTED });
		renrania.triggerConversion();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(shadowOf(activity).peekNextStartedService());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent started = shadowOf(activity).getNextStartedService();
		assertEquals(UpdateServices.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getBooleanExtra("permission", false));
	}

	@Test
	public void nothingStartsOnceCredited() {
		pref.edit().putBoolean(Utils.RENRANIA_CREDITED, true).commit();
		new Renrania(activity).triggerConversion();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(shadowOf(activity).peekNextStartedService());
	}

	private boolean runServicePosted() {
		ShadowLog.clear();
		Intent intent = new Intent(activity, UpdateServices.class).putExtra("permission", false);
		Robolectric.buildIntentService(UpdateServices.class, intent).create().get().onHandleIntent(intent);
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RENRANIA-UpdateServices")) {
			if (item.msg.startsWith("update")) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void servicePostsOnlyForTheSampleNetworkWhenOnline() {
		assertFalse(runServicePosted());

		pref.edit().putString("utm_network", "SampleNetwork").commit();
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(runServicePosted());

		shadowOf(cm).setActiveNetworkInfo(online);
		assertTrue(runServicePosted());
		assertFalse(pref.getBoolean(Utils.RENRANIA_CREDITED, false));
	}

	@Test
	public void decryptReversesEncrypt() {
		Utils utils = new Utils(activity);
		String hex = utils.encryptData("SDK key: 42");
		assertFalse(hex.contains("SDK"));
		assertEquals("SDK key: 42", utils.decryptData(hex));
	}
}
