/*
 * Covers the explorer tab of FileManagerActivity and LocalFilesActivity, which lists the local
 * files of the category named by the intent's "type" extra. The first test registers
 * MediaStoreStandIn under the media authority so the music category finds one song. It then
 * follows the category tap's intent into LocalFilesActivity and taps the row. The second test
 * builds the activity from type 7, expects the file written under Documents, and walks the
 * long-press menu, where item 1 renames, item 0 shares and item 2 deletes. newFile writes files
 * under external storage, with their relative path as content.
 */
package com.zenbedor.browser.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import ourbrowser.zenbedor.web.R;

@RunWith(RobolectricTestRunner.class)
public class LocalFilesActivityTest {

	/** Stands in for the device's media store: its audio table holds Music/song.mp3 of external storage. */
	public static class MediaStoreStandIn extends ContentProvider {
		/**
		 * Answers with a one-column DATA cursor that holds a row only for the external audio
		 * table; every other table gets an empty cursor.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.MediaColumns.DATA });
			if (uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)) {
				c.addRow(new Object[] { new File(Environment.getExternalStorageDirectory(), "Music/song.mp3").getPath() });
			}
			return c;
		}
		/**
		 * Writes are ignored and report nothing changed.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	private static File newFile(String path) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), path);
		// Creates missing folders so nested paths such as Music/song.mp3 can be written.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), path.getBytes());
		return f;
	}

	private static String title(ListView list, int position) {
		// Reads a title from a freshly built row, so it reflects the list after a change.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_title)).getText().toString();
	}

	@Test
	public void filesTabOpensACategoryAndARowTapOpensTheFile() throws Exception {
		File song = newFile("Music/song.mp3");
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		FileManagerActivity fm = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
		// Moves to the pager's second page, where the explorer's category list is shown.
		fm.mPager.setCurrentItem(1);
		ListView categories = (ListView) fm.mFragmentFileExplorer.getView().findViewById(R.id.listview);
		// Category rows are plain TextViews; the first reads the music label.
		assertEquals(fm.getString(R.string.music), ((TextView) categories.getAdapter().getView(0, null, categories)).getText().toString());
		categories.performItemClick(null, 0, 0);
		Intent intent = shadowOf(fm).getNextStartedActivity();
		// The music category opens LocalFilesActivity with type 2.
		assertEquals(2, intent.getIntExtra("type", -1));

		LocalFilesActivity a = Robolectric.buildActivity(LocalFilesActivity.class, intent).setup().get();
		assertEquals(fm.getString(R.string.music), ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
		ListView list = (ListView) a.findViewById(R.id.listview);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(song), view.getData());
	}

	@Test
	public void longPressMenuRenamesSharesAndDeletes() throws Exception {
		File doc = newFile("Documents/a.txt");
		// Type 7 is the category that lists the file written under Documents.
		Intent intent = new Intent().putExtra("type", 7);
		LocalFilesActivity a = Robolectric.buildActivity(LocalFilesActivity.class, intent).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listview);
		assertEquals("a.txt", title(list, 0));

		// Rename
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
		// In the long-press menu, item 1 renames.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		((DialogLayout) shadowOf(rename).getView()).getInputEditText().setText("b.txt");
		rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper(); // the dialog's button handler runs the listener from the looper
		File renamed = new File(doc.getParentFile(), "b.txt");
		assertTrue(renamed.exists());
		assertFalse(doc.exists());
		// After the rename, the list shows the new name.
		assertEquals("b.txt", title(list, 0));

		// Share
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
		// Item 0 shares the file.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		// Sharing starts a chooser whose wrapped intent is an ACTION_SEND carrying the file Uri as
		// its stream.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(renamed), send.getParcelableExtra(Intent.EXTRA_STREAM));

		// Delete
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
		// Item 2 deletes at once, with no confirmation, removing the file and its row.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertFalse(renamed.exists());
		assertEquals(0, list.getAdapter().getCount());
	}
}
