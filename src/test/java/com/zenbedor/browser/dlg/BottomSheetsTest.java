/*
 * Drives the app's bottom-sheet dialogs under Robolectric by taking the latest shown dialog,
 * clicking its buttons or list rows, and then checking what the app stored. The stored results are
 * downloads in the JWApp web queue and on disk, the search engine in WebConfig, and bookmarks read
 * through BookmarksProviderWrapper. Downloads go to a local server from LocalDownloads that
 * answers each path with the path's own bytes, so a file's content shows which URL was fetched.
 * Each sheet is shown over a fresh plain Activity from host().
 */
package com.zenbedor.browser.dlg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.zenbedor.JWApp;
import com.zenbedor.baseview.BottomView;
import com.zenbedor.browser.bookmarkhistory.BookmarkItem;
import com.zenbedor.browser.bookmarkhistory.BookmarksProviderWrapper;
import com.zenbedor.browser.config.WebConfig;
import com.zenbedor.browser.filemanager.LocalDownloads;
import com.zenbedor.browser.navigate.SearchEngine;
import com.zenbedor.browser.navigate.SearchEngineManager;
import com.zenbedor.browser.utils.Util;
import com.zenbedor.downloader.DownloadInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ourbrowser.zenbedor.web.R;

@RunWith(RobolectricTestRunner.class)
public class BottomSheetsTest {

	/**
	 * Built through setup() so the activity is created and resumed before a sheet is shown over
	 * it.
	 */
	private static Activity host() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void downloadQueuesTheLinkAndTheFileArrives() throws Exception {
		HttpServer server = LocalDownloads.start();
		try {
			DownloadInfo info = LocalDownloads.download(server, "a.pdf");
			// Tapping Download closes the sheet.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertEquals("a.pdf", info.getName());
			assertEquals(DownloadInfo.STATE_DONE, info.getState());
			// The body equals the requested path, which proves the queued task fetched the sheet's
			// URL.
			assertArrayEquals("/files/a.pdf".getBytes(), Files.readAllBytes(new File(info.getFilePath()).toPath()));

			// an emptied name keeps the one the sheet was filled with
			Util.doStartDownload(host(), LocalDownloads.url(server, "b.pdf"), 0);
			// The sheet opens with its title field filled from the URL's last segment; clearing it
			// tests the fallback.
			Dialog sheet = ShadowDialog.getLatestDialog();
			((EditText) sheet.findViewById(R.id.edit_title)).setText("");
			sheet.findViewById(R.id.btn_yes).performClick();
			info = LocalDownloads.lastTaskEnded();
			// With the field emptied, the stored name falls back to "b.pdf" from the URL.
			assertEquals("b.pdf", info.getName());
			assertArrayEquals("/files/b.pdf".getBytes(), Files.readAllBytes(new File(info.getFilePath()).toPath()));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void downloadCancelClosesTheSheet() {
		// Nothing listens on this URL; the test only cancels, so no request is made.
		Util.doStartDownload(host(), "http://127.0.0.1/files/a.pdf", 0);
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertEquals("a.pdf", ((EditText) sheet.findViewById(R.id.edit_title)).getText().toString());
		sheet.findViewById(R.id.btn_no).performClick();
		assertFalse(sheet.isShowing());
		// Cancelling queues no task.
		assertTrue(JWApp.getInstance().getWebQueue().getTasks().isEmpty());
		// The title is taken from the URL as written: "100%.pdf" is shown unchanged rather than
		// treated as a percent escape.
		Util.doStartDownload(host(), "http://127.0.0.1/files/100%.pdf", 0);
		assertEquals("100%.pdf", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_title)).getText().toString());
	}

	@Test
	public void pickingAnotherSearchEngineStoresItAndTellsTheListener() {
		final String[] changed = new String[1];
		SearchEngineManager.showSearchEngineDlg(host(), name -> changed[0] = name);
		Dialog sheet = ShadowDialog.getLatestDialog();
		ListView list = (ListView) sheet.findViewById(R.id.listview);
		ArrayList<SearchEngine> engines = SearchEngineManager.getInstance().getSearchEngines();
		// Chooses the engine at index 1 when index 0 is already the current one, else index 0, so
		// the tap always changes the setting.
		int other = engines.get(0).getSearchEngineName().equals(WebConfig.getInstance().getSearchEngineEx()) ? 1 : 0;
		String name = engines.get(other).getSearchEngineName();
		// Clicks the chosen position with no view and id 0, as the sheet's item listener only
		// needs the position.
		list.performItemClick(null, other, 0);
		assertEquals(name, WebConfig.getInstance().getSearchEngineEx());
		// The listener receives the new engine's name.
		assertEquals(name, changed[0]);
		assertFalse(sheet.isShowing());
	}

	@Test
	public void addBookmarkStoresItAndCloses() {
		Activity activity = host();
		// as FragmentSlidingMenu opens it
		DlgWebAddBookmark adlg = new DlgWebAddBookmark(activity, false, "Example", "http://example.com/");
		// Wraps the dialog's root view in a BottomView, and setBottomView hands it back so the
		// dialog's buttons can close the sheet.
		final BottomView vb = new BottomView(activity, R.style.BottomViewTheme_Defalut, adlg.getRootView());
		adlg.setBottomView(vb);
		vb.setAnimation(R.style.BottomToTopAnim);
		vb.showBottomView(true);
		Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(R.id.btn_yes).performClick();
		assertFalse(sheet.isShowing());
		// After Yes closed it, the same BottomView can be shown again.
		vb.showBottomView(true); // shown once more
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ArrayList<BookmarkItem> bookmarks = BookmarksProviderWrapper.getStockBookmarks(activity.getContentResolver(), 0);
		// Scans the list instead of checking an index, since it may hold other rows besides the
		// new one.
		boolean stored = false;
		for (BookmarkItem item : bookmarks) {
			stored |= item.getTitle().equals("Example") && item.getUrl().equals("http://example.com/");
		}
		assertTrue(stored);
	}
}
