/*
 * Lists the web download queue's tasks and keeps the rows current by polling: mRefresh reloads the
 * adapter from the queue and posts itself again each second while any task is waiting or running,
 * from onResume until onPause. mSelected holds the tasks checked in manage mode and is emptied
 * whenever the mode changes or downloads are removed. Removing a download takes it out of the
 * queue and deletes its file, then refreshes at once. setManageMode uses the adapter built in
 * onActivityCreated, so it may only be called after that.
 */
package com.zenbedor.browser.filemanager;

import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenbedor.JWApp;
import com.zenbedor.baseview.BaseFragment;
import com.zenbedor.browser.config.WebConfig;
import com.zenbedor.downloader.DownloadInfo;
import com.zenbedor.downloader.webfiles.WebDownloadQueue;
import com.zenbedor.downloader.webfiles.WebDownloadTask;
import com.zenbedor.utils.Env;
import com.zenbedor.utils.Trace;

import java.io.File;
import java.util.ArrayList;

import ourbrowser.zenbedor.web.R;

/**
 * Tab 0 of the file manager: the downloads of the application's web queue with name, size and
 * progress or state. The activity owns the bottom bar and calls setManageMode, deleteSelectedDownloads
 * and clearDownloads; in manage mode a tap toggles a row's checkbox, otherwise a tap on a finished
 * download opens its file.
 */
public class FragmentDownload extends BaseFragment {
	static final String logTag = "FragmentDownload:";

	private ListView mListView;
	private DownloadAdapter mAdapter;
	private WebDownloadQueue mQueue;
	protected boolean mNight = false;
	protected boolean mManageMode = false;
	/**
	 * Checked tasks in manage mode; getView reads it to set each row's checkbox.
	 */
	private final ArrayList<WebDownloadTask> mSelected = new ArrayList<WebDownloadTask>();

	private final Handler mHandler = new Handler();
	// Reloads the rows, and again every second while a download is waiting or running.
	private final Runnable mRefresh = new Runnable() {
		@Override
		public void run() {
			// Dropping any pending post first keeps a single refresh chain even when run is called
			// directly while one is queued.
			mHandler.removeCallbacks(this);
			// With no adapter yet nothing reloads; a false reload ends the polling until onResume
			// or a removal runs it again.
			if (mAdapter != null && mAdapter.reload()) {
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A kept view has left its old parent in BaseFragment.onDestroyView.
		if (mLayoutView == null) {
			// Inflated without attaching, because the framework adds the returned view itself.
			mLayoutView = inflater.inflate(R.layout.fragment_download, container, false);
		}
		return mLayoutView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both are read before initViews, because the skin choice depends on mNight and the
		// adapter's reload reads mQueue.
		mNight = WebConfig.getInstance().isNightMode();
		mQueue = JWApp.getInstance().getWebQueue();
		initViews();
		initEvents();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes at once on return, which also restarts the one-second polling if a download is
		// active.
		mHandler.post(mRefresh);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the polling so no reloads run while the page is hidden.
		mHandler.removeCallbacks(mRefresh);
	}

	private void initViews() {
		mListView = (ListView) mLayoutView.findViewById(R.id.listview);
		mAdapter = new DownloadAdapter();
		mListView.setAdapter(mAdapter);
		if (mNight) {
			mListView.setBackgroundResource(R.drawable.bg_web_homecontent_night);
			mListView.setSelector(R.drawable.weblist_press_selector_night);
		} else {
			mListView.setBackgroundResource(R.drawable.bg_web_homecontent);
			mListView.setSelector(R.drawable.weblist_press_selector);
		}
	}

	private void initEvents() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				WebDownloadTask task = mAdapter.getItem(position);
				if (mManageMode) {
					// Toggle: remove reports false when the task was not checked, so it is added
					// instead.
					if (!mSelected.remove(task)) {
						mSelected.add(task);
					}
					mAdapter.notifyDataSetChanged();
				} else if (task.getDownloadInfo().getState() == DownloadInfo.STATE_DONE) {
					try {
						// Only finished downloads open; a failure to open is logged and the tap
						// does nothing more.
						Env.openFile(mActivity, task.getDownloadInfo().getFilePath());
					} catch (Exception e) {
						Trace.e(logTag, "open file error", e);
					}
				}
			}
		});
	}

	/**
	 * true shows a checkbox per row and makes a tap toggle it; false hides them. The selection
	 * starts empty either way.
	 */
	public void setManageMode(boolean manage) {
		mManageMode = manage;
		mSelected.clear();
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Removes the checked downloads from the queue and deletes their files.
	 */
	public void deleteSelectedDownloads() {
		for (WebDownloadTask task : mSelected) {
			removeDownload(task);
		}
		mSelected.clear();
		// Reloads at once so the removed rows disappear; polling resumes if other downloads are
		// still active.
		mRefresh.run();
	}

	/**
	 * Removes every download from the queue and deletes their files.
	 */
	public void clearDownloads() {
		// Walks a copy of the queue's tasks so that removing each one from the queue cannot
		// disturb the iteration.
		for (WebDownloadTask task : new ArrayList<WebDownloadTask>(mQueue.getTasks())) {
			removeDownload(task);
		}
		mSelected.clear();
		mRefresh.run();
	}

	private void removeDownload(WebDownloadTask task) {
		mQueue.remove(task);
		// The result of delete is ignored, so a file that is already gone is not an error.
		new File(task.getDownloadInfo().getFilePath()).delete();
	}

	static class ViewHolder {
		CheckBox checkbox;
		TextView title;
		TextView size;
		TextView state;
		ProgressBar progress;
	}

	class DownloadAdapter extends BaseAdapter {
		private ArrayList<WebDownloadTask> mDatas = new ArrayList<WebDownloadTask>();

		/**
		 * Takes the queue's current tasks; true while one of them is still waiting or running.
		 */
		boolean reload() {
			// A copy, so the rows stay fixed between reloads even when the queue changes.
			mDatas = new ArrayList<WebDownloadTask>(mQueue.getTasks());
			notifyDataSetChanged();
			// One waiting or running task is enough to keep polling; an empty queue returns false.
			for (WebDownloadTask task : mDatas) {
				int state = task.getDownloadInfo().getState();
				if (state == DownloadInfo.STATE_WAITING || state == DownloadInfo.STATE_RUNNING) {
					return true;
				}
			}
			return false;
		}

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public WebDownloadTask getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.filemanager_download_row, null, false);
				holder.checkbox = (CheckBox) convertView.findViewById(R.id.cb_fav);
				holder.title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.size = (TextView) convertView.findViewById(R.id.tv_size);
				holder.state = (TextView) convertView.findViewById(R.id.tv_state);
				holder.progress = (ProgressBar) convertView.findViewById(R.id.pb_download);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			WebDownloadTask task = mDatas.get(position);
			DownloadInfo info = task.getDownloadInfo();
			// Both are set on every bind, because recycled rows would otherwise keep another
			// task's checkbox state.
			holder.checkbox.setVisibility(mManageMode ? View.VISIBLE : View.GONE);
			holder.checkbox.setChecked(mSelected.contains(task));
			holder.title.setText(info.getName());
			holder.size.setText(Formatter.formatFileSize(mContext, info.getSize()));
			int state = info.getState();
			if (state == DownloadInfo.STATE_RUNNING) {
				holder.state.setVisibility(View.GONE);
				holder.progress.setVisibility(View.VISIBLE);
				// Percent done, multiplied before dividing so integer division keeps precision:
				// 512 of 2048 bytes gives 51200 / 2048 = 25; a zero or unknown size shows 0.
				holder.progress.setProgress(info.getSize() > 0 ? (int) (info.getDownloadedSize() * 100 / info.getSize()) : 0);
			} else {
				holder.progress.setVisibility(View.GONE);
				holder.state.setVisibility(View.VISIBLE);
				// Any state other than done or failed, waiting included, shows the waiting text.
				holder.state.setText(state == DownloadInfo.STATE_DONE ? R.string.download_done
						: state == DownloadInfo.STATE_FAILED ? R.string.download_failed : R.string.download_waiting);
			}
			return convertView;
		}
	}
}
