/*
 * Builds a popup that lists the open browser windows, with a row for opening a new one. The list
 * comes from the activity's web view controller. Tapping a row switches to that window, tapping
 * its close icon closes the window, and tapping "new window" asks the activity to open one and
 * reloads the list. Each tap then dismisses the BottomView passed to setBottomView. Night mode is
 * read once at construction and sets the background of the root and of every row.
 */
package com.zenbedor.browser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbedor.baseview.BottomView;
import com.zenbedor.browser.config.WebConfig;
import com.zenbedor.browser.webcomponents.WebViewContent;

import java.util.ArrayList;

import ourbrowser.zenbedor.web.R;

public class WebMultipleWindow {

	protected BrowserActivity mActivity;
	protected View mRootView;
	private ListView mListView;
	private MultipleWindowAdapter mAdapter;
	private View mNewWindow;
	protected BottomView mBottomView;
	protected boolean mNight;

	public WebMultipleWindow(BrowserActivity activity) {
		mActivity = activity;
		mRootView = LayoutInflater.from(mActivity).inflate(R.layout.web_multiple_window, null);
		// Read only here, so a later night-mode change shows only after a new instance is built.
		mNight = WebConfig.getInstance().isNightMode();
		initViews();
		initEvents();
	}

	public void initViews() {
		mNewWindow = mRootView.findViewById(R.id.new_window_layout);
		mListView = (ListView) mRootView.findViewById(R.id.listview);

		mAdapter = new MultipleWindowAdapter(mActivity.getApplicationContext());
		mAdapter.setDatas(mActivity.getWebViewController().getAllWebViewContent());
		mListView.setAdapter(mAdapter);

		if (mNight) {
			mRootView.setBackgroundResource(R.drawable.bg_web_popupmenu_night);
		} else {
			mRootView.setBackgroundResource(R.drawable.bg_web_popupmenu);
		}
	}

	public void initEvents() {
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mActivity.onNavNewWindow()) {
					// The list is reloaded only when the activity reports that a window was
					// opened.
					mAdapter.setDatas(mActivity.getWebViewController().getAllWebViewContent());
				}
				// The bottom view is optional and is set after construction, so it may still be
				// null here.
				if (mBottomView != null)
					mBottomView.dismissBottomView();
			}
		};
		mNewWindow.setOnClickListener(listener);
	}

	final public View getRootView() {
		return mRootView;
	}

	public final void setBottomView(BottomView bottomview) {
		mBottomView = bottomview;
	}

	class MultipleWindowAdapter extends BaseAdapter {
		protected ArrayList<WebViewContent> mDatas;
		protected Context mContext;

		/**
		 * One listener serves every row and every close icon. An ImageView can only be a close
		 * icon; any other view is a row. Both kinds carry their window in a keyed tag set in
		 * getView.
		 */
		private View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any exception from the tag lookup or the activity call is swallowed; the bottom
				// view is still dismissed afterwards.
				try {
					WebViewContent webViewContent = (WebViewContent) v.getTag(R.string.MultipleWebView);
					if (v instanceof ImageView) {// 关闭页面
						mActivity.closeWindowByWebMultiple(webViewContent);
					} else {
						mActivity.switchWebViewWindow(webViewContent, false);
					}
				} catch (Exception e) {

				}
				mBottomView.dismissBottomView();
			}
		};

		public MultipleWindowAdapter(Context context) {
			mContext = context;
		}

		public void setDatas(ArrayList<WebViewContent> datas) {
			// A null or empty list is ignored and the previous data stays on screen.
			if (null != datas && !datas.isEmpty()) {
				mDatas = datas;
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			// Until setDatas receives a non-empty list the adapter shows no rows.
			return mDatas == null ? 0 : mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflation and listener binding happen only for new rows. Recycled rows reuse the
			// holder stored as their default tag.
			if (view == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(R.layout.web_multiple_window_row, null, false);
				viewHolder.title = (TextView) view.findViewById(R.id.tv_title);
				viewHolder.url = (TextView) view.findViewById(R.id.tv_url);
				viewHolder.closeWindow = (ImageView) view.findViewById(R.id.iv_closewindow);
				view.setTag(viewHolder);
				view.setOnClickListener(listener);
				viewHolder.closeWindow.setOnClickListener(listener);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			// Set on every bind because recycled rows come back here too.
			if (mNight) {
				view.setBackgroundResource(R.drawable.bg_web_homecontent_night);
			} else {
				view.setBackgroundResource(R.drawable.bg_web_homecontent);
			}

			WebViewContent webViewContent = mDatas.get(position);
			if (null != webViewContent) {
				// Keyed tags leave the default tag free for the ViewHolder. Both the row and its
				// close icon get the same window, for the shared listener.
				view.setTag(R.string.MultipleWebView, webViewContent);
				viewHolder.closeWindow.setTag(R.string.MultipleWebView, webViewContent);

				String title = webViewContent.getWebView().getTitle();
				String url = webViewContent.getWebView().getLoadedUrl();

				// A null or empty title falls back to the app name. For the URL only null falls
				// back to the home-page label; an empty URL is shown as is.
				if (title == null || "".equals(title))
					title = mContext.getResources().getString(R.string.app_name1);
				if (url == null)
					url = mContext.getResources().getString(R.string.home_page);
				viewHolder.title.setText(title);
				viewHolder.url.setText(url);
			}
			return view;
		}
	}

	static class ViewHolder {
		TextView title;
		TextView url;
		ImageView closeWindow;
	}
}
