/*
 * Downloads one DownloadInfo's url on whichever thread calls run. The info's byte count and state
 * are kept current so other threads can read them, and the progress is shown in a notification.
 * Each task takes its notification id from a static counter starting at 1000, and that id also
 * serves as the PendingIntent request code. run moves the state from running to done or failed.
 */
package com.zenbedor.downloader.webfiles;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zenbedor.browser.filemanager.FileManagerActivity;
import com.zenbedor.downloader.DownloadInfo;
import com.zenbedor.utils.HttpDownloader;
import com.zenbedor.utils.Trace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import ourbrowser.zenbedor.web.R;

/**
 * GETs the info's url into its file path, showing the progress in a notification that opens the
 * file manager. A failed download leaves no file.
 */
public class WebDownloadTask implements Runnable {
	private static int sNextNotifyId = 1000;

	private final Context mContext;
	private final DownloadInfo mInfo;
	private final int mNotifyId;
	private final NotificationManager mNotifyManager;
	private final Notification.Builder mBuilder;

	public WebDownloadTask(Context context, DownloadInfo info) {
		mContext = context.getApplicationContext();
		mInfo = info;
		// Distinct request codes keep FLAG_UPDATE_CURRENT from overwriting another task's extras,
		// because intents for the same activity would otherwise match.
		mNotifyId = sNextNotifyId++;
		mNotifyManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(mContext, FileManagerActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("notifyId", mNotifyId);
		mBuilder = new Notification.Builder(mContext)
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle(info.getName())
				.setContentIntent(PendingIntent.getActivity(mContext, mNotifyId, intent,
						PendingIntent.FLAG_UPDATE_CURRENT));
	}

	public DownloadInfo getDownloadInfo() {
		return mInfo;
	}

	@Override
	public void run() {
		mInfo.setState(DownloadInfo.STATE_RUNNING);
		// Resetting the count means running the same info again starts from zero.
		mInfo.setDownloadedSize(0);
		showProgress(0);
		File file = new File(mInfo.getFilePath());
		HttpURLConnection conn = HttpDownloader.openGet(mInfo.getDownloadUrl());
		try {
			if (conn == null) {
				throw new Exception("no answer");
			}
			// Only a known length replaces the size. An unknown length (-1) keeps the size already
			// set.
			if (conn.getContentLength() > 0) {
				mInfo.setSize(conn.getContentLength());
			}
			file.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				int percent = 0;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					mInfo.setDownloadedSize(mInfo.getDownloadedSize() + n);
					// Gives the whole percent of the expected size, capped at 100. Math.max keeps
					// the divisor at least 1. For example, 4096 of 8192 bytes gives 50, and with a
					// size of 0 the first bytes give 100.
					int p = (int) Math.min(100, mInfo.getDownloadedSize() * 100 / Math.max(1, mInfo.getSize()));
					// The notification is updated only when the whole percent changes, so there
					// are at most about a hundred updates instead of one per buffer.
					if (p != percent) {
						percent = p;
						showProgress(p);
					}
				}
			} finally {
				// Both streams are closed even when a read or write throws, and the exception
				// still reaches the catch below.
				out.close();
				in.close();
			}
			mInfo.setState(DownloadInfo.STATE_DONE);
			showEnd(android.R.drawable.stat_sys_download_done, R.string.download_done);
		} catch (Exception e) {
			Trace.e("WebDownloadTask", "download " + mInfo.getDownloadUrl(), e);
			file.delete();
			mInfo.setState(DownloadInfo.STATE_FAILED);
			showEnd(android.R.drawable.stat_notify_error, R.string.download_failed);
		}
	}

	private void showProgress(int percent) {
		mBuilder.setProgress(100, percent, false).setContentText(percent + "%").setOngoing(true);
		mNotifyManager.notify(mNotifyId, mBuilder.build());
	}

	private void showEnd(int icon, int textId) {
		// Progress 0, 0 removes the bar. Clearing ongoing and setting auto-cancel let the user
		// swipe the notification away or dismiss it with a tap.
		mBuilder.setSmallIcon(icon).setProgress(0, 0, false).setOngoing(false).setAutoCancel(true)
				.setContentText(mContext.getString(textId));
		mNotifyManager.notify(mNotifyId, mBuilder.build());
	}
}
