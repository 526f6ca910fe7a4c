package com.zenbedor.downloader;

import android.os.Environment;

import java.io.File;

/**
 * One download: what DlgWebDownload fills in (id, name, url, size), and what the task reports
 * (bytes done, state).
 */
public class DownloadInfo {
	public static final int STATE_WAITING = 0;
	public static final int STATE_RUNNING = 1;
	public static final int STATE_DONE = 2;
	public static final int STATE_FAILED = 3;

	private String mId;
	private String mName;
	private String mDownloadUrl;
	/**
	 * 0 until known; the task sets it when the server reports a length.
	 */
	private long mSize;
	/**
	 * volatile, because the download thread writes these values and the UI reads them without a
	 * lock.
	 */
	private volatile long mDownloadedSize;
	private volatile int mState = STATE_WAITING;

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		mId = id;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getDownloadUrl() {
		return mDownloadUrl;
	}

	public void setDownloadUrl(String url) {
		mDownloadUrl = url;
	}

	public long getSize() {
		return mSize;
	}

	public void setSize(long size) {
		mSize = size;
	}

	/**
	 * Where the file is saved: the Download folder of the external storage.
	 */
	public String getFilePath() {
		// The name is used as given, so two downloads with the same name share one path.
		return Environment.getExternalStorageDirectory() + File.separator + "Download"
				+ File.separator + mName;
	}

	public long getDownloadedSize() {
		return mDownloadedSize;
	}

	public void setDownloadedSize(long size) {
		mDownloadedSize = size;
	}

	public int getState() {
		return mState;
	}

	public void setState(int state) {
		mState = state;
	}
}
