/*
 * Checks the downloads tab of FileManagerActivity: a finished download appears as a row, and
 * tapping it opens the file. In manage mode, rows can be checked and then deleted or cleared,
 * which also removes their files, and cancelling leaves manage mode. Each test gets its own local
 * server in setUp, stopped in tearDown, and fills the queue with LocalDownloads.download before
 * building the activity. Rows are read by asking the list's adapter for views directly.
 */
package com.zenbedor.browser.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zenbedor.JWApp;
import com.zenbedor.downloader.DownloadInfo;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ourbrowser.zenbedor.web.R;

@RunWith(RobolectricTestRunner.class)
public class FileManagerActivityTest {
	/**
	 * Server for one test; started before it and stopped after it.
	 */
	private HttpServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = LocalDownloads.start();
	}

	@After
	public void tearDown() {
		mServer.stop(0);
	}

	private static ListView downloads(FileManagerActivity a) {
		// Reads the download fragment's list straight from the activity's field.
		return (ListView) a.mFragmentDownload.getView().findViewById(R.id.listview);
	}

	/**
	 * Passing no recycled view makes the adapter build a fresh row, so a row fetched after a click
	 * shows the new state.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void finishedDownloadIsListedAndATapOpensIt() throws Exception {
		DownloadInfo info = LocalDownloads.download(mServer, "a.txt");
		FileManagerActivity a = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
		ListView list = downloads(a);
		assertEquals(1, list.getAdapter().getCount());
		View row = row(list, 0);
		assertEquals("a.txt", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(a.getString(R.string.download_done), ((TextView) row.findViewById(R.id.tv_state)).getText().toString());
		// Outside manage mode, a tap opens the file with ACTION_VIEW and a file Uri of the
		// downloaded path.
		list.performItemClick(row, 0, 0);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.fromFile(new File(info.getFilePath())), intent.getData());
	}

	@Test
	public void manageSelectAndDeleteRemovesTheDownloadAndItsFile() throws Exception {
		File fileA = new File(LocalDownloads.download(mServer, "a.txt").getFilePath());
		File fileB = new File(LocalDownloads.download(mServer, "b.txt").getFilePath());
		FileManagerActivity a = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
		a.findViewById(R.id.btn_manage).performClick();
		// The manage button swaps in the manager bar.
		assertEquals(View.VISIBLE, a.findViewById(R.id.bookmark_history_manager_bar).getVisibility());
		ListView list = downloads(a);
		// In manage mode, a tap checks the row instead of opening the file.
		list.performItemClick(row(list, 0), 0, 0);
		assertTrue(((CheckBox) row(list, 0).findViewById(R.id.cb_fav)).isChecked());
		a.findViewById(R.id.btn_delete).performClick();
		// Rows were a.txt then b.txt; deleting the checked row 0 leaves b.txt alone at row 0.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("b.txt", ((TextView) row(list, 0).findViewById(R.id.tv_title)).getText().toString());
		// Delete also removes the checked download's file and leaves the unchecked one on disk.
		assertFalse(fileA.exists());
		assertTrue(fileB.exists());
	}

	@Test
	public void clearEmptiesTheList() throws Exception {
		File file = new File(LocalDownloads.download(mServer, "a.txt").getFilePath());
		// recreated, as on rotation: the pager gets its fragments back
		FileManagerActivity a = Robolectric.buildActivity(FileManagerActivity.class).setup().recreate().get();
		a.findViewById(R.id.btn_manage).performClick();
		// Clear works from manage mode and empties the list, the queue and the file on disk.
		a.findViewById(R.id.btn_clear).performClick();
		assertEquals(0, downloads(a).getAdapter().getCount());
		assertTrue(JWApp.getInstance().getWebQueue().getTasks().isEmpty());
		assertFalse(file.exists());
	}

	@Test
	public void cancelLeavesManageMode() throws Exception {
		LocalDownloads.download(mServer, "a.txt");
		FileManagerActivity a = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
		a.findViewById(R.id.btn_manage).performClick();
		ListView list = downloads(a);
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.cb_fav).getVisibility());
		a.findViewById(R.id.btn_cancel).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.bookmark_history_normal_bar).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.bookmark_history_manager_bar).getVisibility());
		// Cancel restores the normal bar, hides the manager bar and hides the row checkboxes
		// again.
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.cb_fav).getVisibility());
	}
}
