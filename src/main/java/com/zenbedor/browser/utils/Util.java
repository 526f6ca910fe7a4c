package com.zenbedor.browser.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbedor.baseview.BottomView;
import com.zenbedor.browser.config.WebConfig;
import com.zenbedor.browser.dlg.DlgWebDownload;
import com.zenbedor.browser.website.Website;
import com.zenbedor.browser.website.WebsitesManager;
import com.zenbedor.utils.DensityUtil;
import com.zenbedor.utils.Trace;

import ourbrowser.zenbedor.web.R;

public final class Util {

	private Util() {
	}

	/**
	 * Shows the download sheet for url in a BottomView, the way the sliding menu shows the
	 * add-bookmark sheet; size 0 means unknown.
	 */
	public static void doStartDownload(Activity activity, String url, long size) {
		DlgWebDownload dlg = new DlgWebDownload(activity,
				WebConfig.getInstance().isNightMode(), url, size);
		final BottomView bv = new BottomView(activity,
				R.style.BottomViewTheme_Defalut, dlg.getRootView());
		dlg.setBottomView(bv);
		bv.setAnimation(R.style.BottomToTopAnim);
		bv.showBottomView(true);
	}

	/**
	 * Creates the external folders the app saves into: Download and saveimage.
	 */
	public static void createSdcardRequiredPath() {
		// Folders sit at the root of external storage; mkdirs reports nothing when a folder exists
		// already or cannot be made.
		File sdcard = Environment.getExternalStorageDirectory();
		new File(sdcard, "Download").mkdirs();
		new File(sdcard, "saveimage").mkdirs();
	}

	public static int getScreenWidth(Context context) {
		return DensityUtil.screenWidth(context);
	}

	/**
	 * Sets the typeface on every TextView under root.
	 */
	public static void setAppFont(ViewGroup root, Typeface font) {
		// Depth first; a TextView subclass such as Button or EditText gets the font too, and its
		// own children are not visited.
		for (int i = 0; i < root.getChildCount(); i++) {
			View v = root.getChildAt(i);
			if (v instanceof TextView) {
				((TextView) v).setTypeface(font);
			} else if (v instanceof ViewGroup) {
				setAppFont((ViewGroup) v, font);
			}
		}
	}

	/**
	 * Offers the url as text to other apps through a chooser titled chooserTitle.
	 */
	public static void sharePage(Context context, String chooserTitle, String url) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, url);
		context.startActivity(Intent.createChooser(intent, chooserTitle));
	}

	/**
	 * Offers the file at filePath, of type mimeType, to other apps through a chooser.
	 */
	public static void shareTo(Context context, String chooserTitle, String filePath, String mimeType) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(mimeType);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
		context.startActivity(Intent.createChooser(intent, chooserTitle));
	}

	public static void copyTextToClipboard(Context context, String text, String toast) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText(null, text));
		Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The recommended websites: the server's last list, else the assets' list for the country. The
	 * manager also asks the server for a newer list, which the next call returns.
	 */
	public static ArrayList<Website> parseWebsitejson(Context context) {
		// A new manager on each call; nothing is kept here between calls.
		return new WebsitesManager(context).getWebsites();
	}

	/**
	 * Copies the bundled database from the assets to the app's database path, once: a database
	 * that is already there (and maybe in use) is left as it is.
	 */
	public static void copyDatabase(Context context, String dbName) {
		File dbFile = context.getDatabasePath(dbName);
		// Existence is the only check: a file that is there is never replaced, whatever its
		// content.
		if (dbFile.exists()) {
			return;
		}
		// The database folder may not exist yet when nothing has been opened there.
		dbFile.getParentFile().mkdirs();
		try {
			InputStream in = context.getAssets().open(dbName);
			OutputStream out = new FileOutputStream(dbFile);
			byte[] buffer = new byte[8192];
			int n;
			// read returns -1 at the end of the stream and never 0 for a non-empty buffer, so > 0
			// stops only at the end.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			Trace.e("Util", "copyDatabase: " + e);
			// A partial file is removed so the next call copies again rather than keeping it.
			dbFile.delete();
		}
	}
}
