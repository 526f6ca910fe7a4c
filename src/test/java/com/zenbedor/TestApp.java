package com.zenbedor;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebViewClient;

import com.zenbedor.browser.BrowserActivity;
import com.zenbedor.browser.webcomponents.CustomWebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ourbrowser.zenbedor.web.R;

/** Test helper: starts the app as Android does and follows it into the browser. */
public final class TestApp {

	private TestApp() {
	}

	public static void idle() {
		// Runs what is due now on the paused main looper; delayed tasks wait.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The intent the launcher activity (the manifest's) starts the browser with, after the splash. */
	public static Intent launchToBrowserIntent() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Null when the manifest has no launcher activity.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertNotNull("no launcher activity in the manifest", launch);
		// The class comes from the manifest, so renaming the splash needs no change here.
		Activity splash = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		idle();
		Intent next = shadowOf(splash).getNextStartedActivity();
		if (next == null) { // first run: the intro, its button on the last page
			((ViewPager) splash.findViewById(R.id.uacontent)).setCurrentItem(1);
			idle();
			splash.findViewById(R.id.btn_gojwbrowser).performClick();
			next = shadowOf(splash).getNextStartedActivity();
		}
		assertNotNull("the splash did not start the browser", next);
		return next;
	}

	/** Starts the app from its launcher and returns the browser it opens. */
	public static ActivityController<BrowserActivity> startBrowser() throws Exception {
		ActivityController<BrowserActivity> controller = Robolectric
				.buildActivity(BrowserActivity.class, launchToBrowserIntent()).setup();
		// Idles so work posted during setup ends before the browser is returned.
		idle();
		return controller;
	}

	/** Opens the address in the browser's current tab and ends its page through the tab's own WebViewClient. */
	public static CustomWebView openPage(BrowserActivity browser, String url) {
		browser.navigateToUrl(url);
		CustomWebView webView = browser.getWebView();
		WebViewClient client = shadowOf(webView).getWebViewClient();
		// Started then finished, as a real load reports, with the address navigateToUrl set.
		client.onPageStarted(webView, webView.getUrl(), null);
		client.onPageFinished(webView, webView.getUrl());
		return webView;
	}

	/** Starts the activity that the given one asked for last, as Android would. */
	public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
		// Taking the intent removes it, so a second follow of the same start fails.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing was started", next);
		ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
		idle();
		return controller;
	}
}
