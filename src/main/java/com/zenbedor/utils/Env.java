package com.zenbedor.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Env {

	public static boolean isNetWorkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// True also while still connecting; null info means no network at all.
		return info != null && info.isConnectedOrConnecting();
	}

	/**
	 * The path is relative to the assets folder (without "assets://"). Null when it cannot be read.
	 */
	public static Bitmap getBitmapFromAssets(Context context, String path) {
		try {
			InputStream is = context.getAssets().open(path);
			// decodeStream returns null, without throwing, for data it cannot decode.
			Bitmap bm = BitmapFactory.decodeStream(is);
			is.close();
			return bm;
		} catch (Exception e) {
			Trace.e("Env", "getBitmapFromAssets " + path, e);
			return null;
		}
	}

	/**
	 * The asset's text as UTF-8, or null when it cannot be read.
	 */
	public static String getStringFromAssets(Context context, String path) {
		try {
			// readStream closes the asset stream, also when reading fails.
			return new String(HttpDownloader.readStream(context.getAssets().open(path)), "UTF-8");
		} catch (Exception e) {
			Trace.e("Env", "getStringFromAssets " + path, e);
			return null;
		}
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// Any failure yields the empty string, never null.
			return "";
		}
	}

	/**
	 * Today as "yyyy-MM-dd": callers compare it with equals to do something once a day.
	 */
	public static String getCurrentDate() {
		// A new formatter each call, as SimpleDateFormat must not be shared between threads.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * "percent used#free space text" of the external storage, e.g. "42#1.2 GB free".
	 */
	public static String sdcardCapacityEx(Context context) {
		StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
		long total = sf.getTotalBytes();
		long free = sf.getAvailableBytes();
		// Rounds down, and multiplying first keeps precision: 100 GB total with 58 GB free gives
		// 42. A zero total gives 0 rather than dividing by zero.
		int percent = total > 0 ? (int) ((total - free) * 100 / total) : 0;
		return percent + "#" + Formatter.formatFileSize(context, free) + " free";
	}

	/**
	 * Opens the file in another app, with the MIME type its extension names.
	 */
	public static void openFile(Context context, String path) {
		File file = new File(path);
		// Lowercased so "PDF" and "pdf" find the same type.
		String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString()).toLowerCase();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Needed when the context is not an activity, or startActivity throws.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
		context.startActivity(intent);
	}
}
