/*
 * Tests what a long press on a loaded page offers and where a download link leads. Before each
 * test a fresh browser opens PAGE in one tab and forgets the activity started during start-up, so
 * later checks see only what the test caused. A long press is simulated by setting the shadow web
 * view's hit-test result and calling the tab's long-click listener, and the sheet's items then act
 * on the hit's address. The last test downloads from a local HTTP server and follows the
 * notification's intent into the file manager.
 */
package com.zenbedor.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView.HitTestResult;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zenbedor.TestApp;
import com.zenbedor.browser.filemanager.FileManagerActivity;
import com.zenbedor.browser.filemanager.LocalDownloads;
import com.zenbedor.browser.webcomponents.CustomWebView;
import com.zenbedor.downloader.DownloadInfo;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import ourbrowser.zenbedor.web.R;

/** Links and images in a page: the long-press sheet, and a page's download link down to the file manager. */
@RunWith(RobolectricTestRunner.class)
public class PageLinksTest {
	private static final String PAGE = "http://news.example/";
	private static final String LINK = "http://news.example/files/story.pdf";
	private static final String IMAGE = "http://news.example/img/photo.png";
	private BrowserActivity mBrowser;
	private CustomWebView mWebView;

	@Before
	public void setUp() throws Exception {
		mBrowser = TestApp.startBrowser().get();
		mWebView = TestApp.openPage(mBrowser, PAGE);
		shadowOf(mBrowser).clearNextStartedActivities(); // the start's permission request
	}

	/** A long press where the page has a hit of that type: the tab's own listener opens the sheet. */
	private Dialog longPress(int type, String extra) {
		// The hit's type decides which items the sheet offers, and its extra is the address those
		// items act on.
		shadowOf(mWebView).setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
		// The listener must report the press as handled for every sheet-opening case.
		assertTrue(shadowOf(mWebView).getOnLongClickListener().onLongClick(mWebView));
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		return sheet;
	}

	/** Taps the sheet's item; the sheet closes. */
	private static void tap(Dialog sheet, int id) {
		sheet.findViewById(id).performClick();
		assertFalse(sheet.isShowing());
	}

	private static String downloadSheetName() {
		// The download sheet proposes a file name in its title field. It is read from the latest
		// dialog because the download sheet opens after the long-press one.
		return ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_title)).getText().toString();
	}

	@Test
	public void openInNewTabLoadsTheLinkInASecondTab() {
		Dialog sheet = longPress(HitTestResult.SRC_ANCHOR_TYPE, LINK);
		assertEquals(LINK, ((TextView) sheet.findViewById(R.id.tv_title)).getText().toString());
		tap(sheet, R.id.text_one);
		// A second tab now exists and is current, loading the link, while the first tab keeps the
		// page.
		assertEquals(2, mBrowser.getWebViewController().getAllWebViewContent().size());
		assertNotSame(mWebView, mBrowser.getWebView());
		assertEquals(LINK, mBrowser.getWebView().getUrl());
		assertEquals(PAGE, mWebView.getUrl());
	}

	@Test
	public void downloadLinkOpensTheDownloadSheet() {
		Dialog sheet = longPress(HitTestResult.SRC_ANCHOR_TYPE, LINK);
		// For a plain link, the save-image item is hidden.
		assertEquals(View.GONE, sheet.findViewById(R.id.text_five).getVisibility());
		tap(sheet, R.id.text_two);
		assertEquals("story.pdf", downloadSheetName());
	}

	@Test
	public void shareOffersTheLinkToOtherApps() {
		tap(longPress(HitTestResult.SRC_ANCHOR_TYPE, LINK), R.id.text_three);
		Intent chooser = shadowOf(mBrowser).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(LINK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void shareOfAnInlineImageSavesItAndSharesTheFile() throws Exception {
		// One image is given in base64 and one percent-encoded, and the percent-encoded one must
		// be saved as its decoded text.
		assertEquals(3, share("data:image/png;base64,AAEC").length);
		assertEquals("<svg/>", new String(share("data:image/svg+xml,%3Csvg%2F%3E")));
	}

	private byte[] share(String image) throws Exception {
		tap(longPress(HitTestResult.IMAGE_TYPE, image), R.id.text_three);
		// Saving finishes off the main thread, so the chooser is polled for up to 100 rounds of a
		// 20 ms sleep plus a main-looper idle, about two seconds at most.
		Intent chooser = null;
		for (int i = 0; i < 100 && chooser == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
			chooser = shadowOf(mBrowser).getNextStartedActivity();
		}
		Uri file = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
		// The shared stream must point into a folder named saveimage.
		assertEquals("saveimage", new File(file.getPath()).getParentFile().getName());
		return Files.readAllBytes(new File(file.getPath()).toPath());
	}

	@Test
	public void saveImageOfInlineDataWritesItsBytes() throws Exception {
		tap(longPress(HitTestResult.IMAGE_TYPE, "data:image/png;base64,AAEC/w=="), R.id.text_five);
		// For this data URL the proposed name is png.
		assertEquals("png", downloadSheetName());
		tap(ShadowDialog.getLatestDialog(), R.id.btn_yes);
		File download = new File(Environment.getExternalStorageDirectory(), "Download");
		// The name held by the sheet gets .jpg appended inside the external storage's Download
		// folder, even for a png image.
		assertArrayEquals(new byte[] {0, 1, 2, -1}, Files.readAllBytes(new File(download, "png.jpg").toPath()));
		tap(longPress(HitTestResult.IMAGE_TYPE, "data:image/svg+xml,%3Csvg%2F%3E"), R.id.text_five);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_title)).setText("icon");
		// A name typed into the sheet replaces the proposed one, giving icon.jpg.
		tap(ShadowDialog.getLatestDialog(), R.id.btn_yes);
		assertEquals("<svg/>", new String(Files.readAllBytes(new File(download, "icon.jpg").toPath())));
	}

	@Test
	public void copyPutsTheLinkOnTheClipboard() {
		tap(longPress(HitTestResult.SRC_ANCHOR_TYPE, LINK), R.id.text_four);
		ClipboardManager cm = (ClipboardManager) mBrowser.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copy puts the link in the clipboard's first item and confirms it with a toast.
		assertEquals(LINK, cm.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(mBrowser.getString(R.string.hint_url_copy), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void saveImageOpensTheDownloadSheetForTheImage() {
		Dialog sheet = longPress(HitTestResult.IMAGE_TYPE, IMAGE);
		// For an image hit, the download-link item is hidden.
		assertEquals(View.GONE, sheet.findViewById(R.id.text_two).getVisibility());
		tap(sheet, R.id.text_five);
		assertEquals("photo.png", downloadSheetName());
	}

	@Test
	public void cancelOnlyClosesTheSheet() {
		Dialog sheet = longPress(HitTestResult.SRC_IMAGE_ANCHOR_TYPE, IMAGE);
		tap(sheet, R.id.btn_no);
		// The latest dialog is still the sheet, so cancel opened no other dialog. No activity
		// started and no tab was added.
		assertSame(sheet, ShadowDialog.getLatestDialog());
		assertNull(shadowOf(mBrowser).getNextStartedActivity());
		assertEquals(1, mBrowser.getWebViewController().getAllWebViewContent().size());
	}

	@Test
	public void linkWithoutAddressShowsAProblemToast() {
		// With no address in the hit, copy shows the loading-problem toast.
		tap(longPress(HitTestResult.SRC_ANCHOR_TYPE, null), R.id.text_four);
		assertEquals(mBrowser.getString(R.string.problem_with_page_loading), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void longPressOnPlainTextOpensNoSheet() {
		shadowOf(mWebView).setHitTestResult(ShadowWebView.createHitTestResult(HitTestResult.UNKNOWN_TYPE, null));
		// An unknown hit opens nothing, and the listener returns false.
		assertFalse(shadowOf(mWebView).getOnLongClickListener().onLongClick(mWebView));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void pageDownloadIsQueuedAndItsNotificationOpensTheFileManagerShowingItDone() throws Exception {
		// A local HTTP server serves the file. It is stopped in finally so it goes away even when
		// an assertion fails.
		HttpServer server = LocalDownloads.start();
		try {
			String url = LocalDownloads.url(server, "report.pdf");
			// The tab's download listener receives the URL, an empty user agent and content
			// disposition, the MIME type and a length of 0.
			shadowOf(mWebView).getDownloadListener().onDownloadStart(url, "", "", "application/pdf", 0);
			assertEquals("report.pdf", downloadSheetName());
			tap(ShadowDialog.getLatestDialog(), R.id.btn_yes);
			// The last ended task must have finished, and it must carry the requested URL.
			DownloadInfo info = LocalDownloads.lastTaskEnded();
			assertEquals(DownloadInfo.STATE_DONE, info.getState());
			assertEquals(url, info.getDownloadUrl());
		} finally {
			server.stop(0);
		}
		NotificationManager nm = (NotificationManager) mBrowser.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		// The notification's content intent is a pending intent, and its saved intent starts the
		// file manager as a tap would.
		Intent intent = shadowOf(n.contentIntent).getSavedIntent();
		ActivityController<FileManagerActivity> fm = Robolectric.buildActivity(FileManagerActivity.class, intent).setup();
		ListView downloads = (ListView) fm.get().getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView().findViewById(R.id.listview);
		// Row 0 is bound straight from the adapter to read its title and state.
		View row = downloads.getAdapter().getView(0, null, downloads);
		assertEquals("report.pdf", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(fm.get().getString(R.string.download_done), ((TextView) row.findViewById(R.id.tv_state)).getText().toString());
		fm.newIntent(intent); // the notification tapped while the file manager is open: it goes
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
	}
}
