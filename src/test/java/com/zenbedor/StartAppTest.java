package com.zenbedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import com.zenbedor.browser.BrowserActivity;
import com.zenbedor.browser.RedirectUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

import ourbrowser.zenbedor.web.R;
import outsidehosts.OutsideHosts;

/**
 * The start command (README): starts the app as Android does, from the manifest's launcher
 * activity, with the outside-host stand-in serving stubs/outsidehosts/data; follows the splash
 * (on a first run the intro's button) into the browser; opens the address given as -Durl=, if
 * any; writes a screenshot to target/start-app.png. Fails if the home page (or the page) is not
 * showing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppTest {

	/**
	 * NATIVE graphics, set on the class, make decor.draw paint real pixels into the screenshot.
	 */
	@Test
	public void start() throws Exception {
		OutsideHosts hosts = OutsideHosts.start(new File("stubs/outsidehosts/data"));
		// the home page's background tasks (trending searches and the rest) end before the screenshot
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		try {
			Intent next = TestApp.launchToBrowserIntent();

			// setup takes the browser through create, start, resume and visible.
			ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class, next).setup();
			BrowserActivity browser = controller.get();
			TestApp.idle();
			String url = System.getProperty("url");
			// An empty -Durl= counts as none and checks the home page.
			if (url != null && !url.isEmpty()) {
				// The shadow WebView renders nothing; it reports a page load through the tab's own clients.
				shadowOf(browser.getWebView()).performSuccessfulPageLoadClientCallbacks();
				// Delivered as a new VIEW intent to the running browser, as a link from another
				// app would be.
				controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				TestApp.idle();
				assertFalse("the page is not showing", browser.isHomePage());
				assertTrue(browser.findViewById(R.id.webview_container).isShown());
				// The loaded address is the one RedirectUrl.getRedirectUrl makes of the given one,
				// not the raw input.
				assertEquals(RedirectUrl.getRedirectUrl(url), browser.getWebView().getUrl());
			} else {
				assertTrue("the home page is not showing", browser.isHomePage());
				assertTrue(browser.findViewById(R.id.homepage_container).isShown());
			}
			screenshot(browser, new File("target/start-app.png"));
		} finally {
			// In finally so a failed assertion still stops the hosts.
			hosts.stop();
		}
	}

	private static void screenshot(Activity activity, File file) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// The qualifiers make a 720x1280 px screen (360x640 dp at density 2); a decor not laid out
		// has size 0 and createBitmap throws.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality 100 is ignored.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + file.getAbsolutePath());
	}
}
