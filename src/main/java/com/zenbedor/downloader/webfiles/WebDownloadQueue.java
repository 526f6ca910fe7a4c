package com.zenbedor.downloader.webfiles;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the added downloads in the background, one at a time, and keeps them for the download
 * list until they are removed.
 */
public class WebDownloadQueue {
	private final Context mContext;
	private final List<WebDownloadTask> mTasks = new ArrayList<WebDownloadTask>();
	/**
	 * There is one thread, so downloads run one after another in the order they were added.
	 */
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

	public WebDownloadQueue(Context context) {
		mContext = context;
	}

	public void add(final WebDownloadTask task) {
		synchronized (mTasks) {
			mTasks.add(task);
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// a task removed while it waited is not run
				synchronized (mTasks) {
					if (!mTasks.contains(task)) {
						return;
					}
				}
				task.run();
			}
		});
	}

	/**
	 * Every task added and not removed, in the order they were added.
	 */
	public List<WebDownloadTask> getTasks() {
		synchronized (mTasks) {
			// Returns a copy, so callers iterate without holding the lock.
			return new ArrayList<WebDownloadTask>(mTasks);
		}
	}

	public void remove(WebDownloadTask task) {
		synchronized (mTasks) {
			// A task that is already running is only taken off the list; its run continues to the
			// end.
			mTasks.remove(task);
		}
	}
}
