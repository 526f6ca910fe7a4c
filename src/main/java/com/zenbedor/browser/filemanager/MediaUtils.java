/*
 * Builds lists of MediaInfo for one file category at a time. Music, video and pictures come from a
 * media store query of each file's path, newest modified first; apk, document and archive lists
 * come from a recursive walk of external storage that matches name endings. Both paths end in
 * addFile, which drops anything that is not an existing regular file and fills the record's name,
 * path, extension, date, size, icon and type.
 */
package com.zenbedor.browser.filemanager;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.zenbedor.utils.Trace;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import ourbrowser.zenbedor.web.R;

/**
 * The queries behind LocalFilesActivity: music, video and pictures come from the device's media
 * store, apk (6), documents (7) and archives (8) from the files on external storage with those
 * extensions. Only files that exist are listed; the result is never null.
 */
public class MediaUtils {
	static final String logTag = "MediaUtils:";

	/**
	 * Endings are matched against the lowercased name, so they must be lowercase; "Report.PDF"
	 * matches ".pdf".
	 */
	private static final String[] APK_EXTS = { ".apk" };
	private static final String[] DOC_EXTS = { ".txt", ".pdf", ".doc", ".docx", ".xls", ".xlsx", ".ppt", ".pptx" };
	private static final String[] ZIP_EXTS = { ".zip", ".rar", ".7z", ".tar", ".gz" };

	public static ArrayList<MediaInfo> getAudioDatas(Context context) {
		return queryMedia(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 2, R.drawable.filemanager_music);
	}

	public static ArrayList<MediaInfo> getVideoDatas(Context context) {
		return queryMedia(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 3, R.drawable.filemanager_video);
	}

	public static ArrayList<MediaInfo> getImageDatas(Context context) {
		return queryMedia(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 4, R.drawable.filemanager_picture);
	}

	/**
	 * type 6 apk, 7 documents, 8 archives: every such file under external storage, hidden folders
	 * skipped.
	 */
	public static ArrayList<MediaInfo> getOtherDatas(Context context, int type) {
		ArrayList<MediaInfo> datas = new ArrayList<MediaInfo>();
		if (type == 6) {
			findFiles(Environment.getExternalStorageDirectory(), APK_EXTS, type, R.drawable.filemanager_apk, datas);
		} else if (type == 7) {
			findFiles(Environment.getExternalStorageDirectory(), DOC_EXTS, type, R.drawable.filemanager_doc, datas);
		} else if (type == 8) {
			findFiles(Environment.getExternalStorageDirectory(), ZIP_EXTS, type, R.drawable.filemanager_zip, datas);
		}
		// Any other type leaves the list empty.
		return datas;
	}

	private static ArrayList<MediaInfo> queryMedia(Context context, Uri uri, int type, int resId) {
		ArrayList<MediaInfo> datas = new ArrayList<MediaInfo>();
		Cursor cursor = null;
		try {
			// Only the file path is read; every other field comes from the file itself in addFile.
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA },
					null, null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
			// A null cursor ends the loop at once and gives an empty list.
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(0);
				if (path != null) {
					// addFile checks the file, so store entries whose file is gone are skipped.
					addFile(new File(path), type, resId, datas);
				}
			}
		} catch (Exception e) {
			Trace.e(logTag, "queryMedia " + uri, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return datas;
	}

	private static void findFiles(File dir, String[] exts, int type, int resId, ArrayList<MediaInfo> datas) {
		File[] files = dir.listFiles();
		// listFiles gives null for a folder that cannot be read, which ends this branch quietly.
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				// Only hidden folders are skipped; hidden files are still matched.
				if (!f.getName().startsWith(".")) {
					findFiles(f, exts, type, resId, datas);
				}
			} else {
				String name = f.getName().toLowerCase();
				for (String ext : exts) {
					if (name.endsWith(ext)) {
						addFile(f, type, resId, datas);
						// Stops at the first matching ending, so a file is added once.
						break;
					}
				}
			}
		}
	}

	private static void addFile(File f, int type, int resId, ArrayList<MediaInfo> datas) {
		if (!f.isFile()) {
			return;
		}
		MediaInfo info = new MediaInfo();
		info.title = f.getName();
		info.path = f.getAbsolutePath();
		int dot = info.title.lastIndexOf('.');
		// Text after the last dot: "song.MP3" gives "MP3", "a.tar.gz" gives "gz", and a name
		// without a dot gets an empty format.
		info.format = dot >= 0 ? info.title.substring(dot + 1) : "";
		// Formatted in the device's default time zone.
		info.date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(f.lastModified()));
		info.size = f.length();
		info.resId = resId;
		info.type = type;
		datas.add(info);
	}
}
