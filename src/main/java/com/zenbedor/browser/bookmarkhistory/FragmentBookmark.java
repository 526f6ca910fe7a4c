/*
 * Shows the stored bookmarks in a list, with a bottom bar that switches between a normal bar
 * (manage, back) and a manage bar (delete, cancel). When the hosting activity is created, it reads
 * night mode, finds and themes the views, wires the listeners, then loads bookmarks through
 * BookmarksProviderWrapper into a BookmarksAdapter. The mManageMode flag, set by the manage and
 * cancel buttons, decides whether tapping a row toggles its selection or opens its URL in
 * BrowserActivity and closes the host. Delete removes the selected items from both the adapter's
 * list and the provider.
 */
package com.zenbedor.browser.bookmarkhistory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.zenbedor.baseview.BaseFragment;
import com.zenbedor.browser.BrowserActivity;
import com.zenbedor.browser.adapter.BookmarksAdapter;
import com.zenbedor.browser.config.WebConfig;

import java.util.ArrayList;
import java.util.Iterator;

import ourbrowser.zenbedor.web.R;

public class FragmentBookmark extends BaseFragment implements View.OnClickListener {

	private ListView mListView;
	private View mEmptyView;
	private BookmarksAdapter mAdapter;
	
	private View mBottomBarLayout;
	private View mNormalBarLayout;
	private Button mManage;
	private Button mBack;
	private View mManageBarLayout;
	private Button mDelete;
	private Button mCancel;
	
	/**
	 * Read once in onActivityCreated, so the theme is not reapplied if night mode changes while
	 * this fragment is alive.
	 */
	protected boolean mNight = false;
	/**
	 * True from a manage click until a cancel click; the row click listener reads it on every tap.
	 */
	protected boolean mManageMode = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reuse the already inflated layout, detaching it from its old parent first
		if (mLayoutView == null ) {
			mLayoutView = inflater.inflate(R.layout.fragment_bookmark, container, false); 
		} else {
			// A view can have only one parent, so returning the reused layout while it is still
			// attached would make the new container's addView throw; BaseFragment.onDestroyView
			// may have detached it already.
			ViewGroup viewParent = (ViewGroup) mLayoutView.getParent();
			if (viewParent != null) viewParent.removeView(mLayoutView);
		}
		return mLayoutView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The order matters: initViews needs mNight to pick drawables, initEvents needs the
		// buttons and list it found, and initBookmarkDatas needs mEmptyView and mListView.
		mNight = WebConfig.getInstance().isNightMode();
		initViews();
		initEvents();
		initBookmarkDatas();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void initViews(){
		mEmptyView = mLayoutView.findViewById(R.id.bookmark_empty_view);
		mListView = (ListView) mLayoutView.findViewById(R.id.listview);
		mBottomBarLayout = mLayoutView.findViewById(R.id.bookmark_history_bottom_layout);
		mNormalBarLayout = mLayoutView.findViewById(R.id.bookmark_history_normal_bar);
		mManage = (Button) mLayoutView.findViewById(R.id.btn_manage);
		mBack = (Button) mLayoutView.findViewById(R.id.btn_back);
		mManageBarLayout = mLayoutView.findViewById(R.id.bookmark_history_manager_bar);
		mDelete = (Button) mLayoutView.findViewById(R.id.btn_delete);
		mCancel = (Button) mLayoutView.findViewById(R.id.btn_cancel);
		
		// Both branches style the same eight views and differ only in the night drawables, so a
		// new themed view must be added to both.
		if (mNight) {
			mEmptyView.setBackgroundResource(R.drawable.bg_web_bottombar_night);
			mBottomBarLayout.setBackgroundResource(R.drawable.bg_web_bottombar_night);
			mListView.setBackgroundResource(R.drawable.bg_web_homecontent_night);
			mListView.setSelector(R.drawable.weblist_press_selector_night);
			mManage.setBackgroundResource(R.drawable.webbtn_press_selector_night);
			mDelete.setBackgroundResource(R.drawable.webbtn_press_selector_night);
			mCancel.setBackgroundResource(R.drawable.webbtn_press_selector_night);
			mBack.setBackgroundResource(R.drawable.webbtn_press_selector_night);
		} else {
			mEmptyView.setBackgroundResource(R.drawable.bg_web_bottombar);
			mBottomBarLayout.setBackgroundResource(R.drawable.bg_web_bottombar);
			mListView.setBackgroundResource(R.drawable.bg_web_homecontent);
			mListView.setSelector(R.drawable.weblist_press_selector);
			mManage.setBackgroundResource(R.drawable.webbtn_press_selector);
			mDelete.setBackgroundResource(R.drawable.webbtn_press_selector);
			mCancel.setBackgroundResource(R.drawable.webbtn_press_selector);
			mBack.setBackgroundResource(R.drawable.webbtn_press_selector);
		}
	}
	
	public void initEvents(){
		mManage.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mDelete.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				try {
					// Relies on each row carrying a ViewHolder as its default tag and its
					// BookmarkItem under the R.string.BookmarkItem key; a missing tag or failed
					// cast throws inside the try, and the tap is silently ignored.
					BookmarksAdapter.ViewHolder holder = (BookmarksAdapter.ViewHolder) view.getTag();
					BookmarkItem item = (BookmarkItem) view.getTag(R.string.BookmarkItem);
					CheckBox checkbox = holder.checkbox;
					if (mManageMode) {
						// In manage mode a click toggles the item's selection
						boolean flag = !checkbox.isChecked();
						checkbox.setChecked(flag);
						// The item's flag, not the checkbox, is what delete reads, so both must be
						// updated together.
						item.setSelected(flag);
					} else {
						// The bookmark screen closes after launching the browser, so it is not
						// left on the back stack.
						BrowserActivity.startActivity(mActivity, item.getUrl());
						mActivity.finish();
					}
				} catch (Exception e) {
				}
			}
		});
	}
	
	private void initBookmarkDatas() {
		// Built even when there is no data, so onClick can call mAdapter without a null check; in
		// that case the adapter gets no list and is never attached to mListView.
		mAdapter = new BookmarksAdapter(mContext, mNight);
		ArrayList<BookmarkItem> datas = BookmarksProviderWrapper.getStockBookmarks(mContext.getContentResolver(), 0);
		if (datas == null || datas.isEmpty()) {
			mEmptyView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		} else {
			mAdapter.setDatas(datas);
			mListView.setAdapter(mAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		// Buttons are matched by identity against the four fields set in initViews.
		if (v == mManage) {
			mNormalBarLayout.setVisibility(View.GONE);
			mManageBarLayout.setVisibility(View.VISIBLE);
			mAdapter.setEditMode(true);	
			// Invalidating rather than just notifying a change makes the list rebuild its rows
			// with the new edit mode.
			mAdapter.notifyDataSetInvalidated();
			mManageMode = true;
		} else if (v == mBack) {
			mActivity.finish();
		} else if (v == mDelete) {
			ArrayList<BookmarkItem> datas = mAdapter.getDatas();
			if (datas == null){
				return;
			}
			// Iterator.remove is needed because removing from the ArrayList inside a for-each loop
			// would throw ConcurrentModificationException. For example, with [A selected, B, C
			// selected] the list ends as [B], and the provider receives deletes for the ids of A
			// and C.
			Iterator<BookmarkItem> itor = datas.iterator();
			while (itor.hasNext()) {
				BookmarkItem item = itor.next();
				if (item.isSelected()) {
					itor.remove();
					BookmarksProviderWrapper.deleteStockBookmark(mContext.getContentResolver(), item.getId());
				}
			}
			mAdapter.notifyDataSetChanged();
			// Once the last bookmark is deleted, the empty view replaces the list; the manage bar
			// stays visible.
			if (datas.isEmpty()) {
				mListView.setVisibility(View.GONE);
				mEmptyView.setVisibility(View.VISIBLE);
			}
		} else if (v == mCancel) {
			// Item selected flags are left as they are, so a later manage session starts with the
			// earlier selections still set on the items.
			mNormalBarLayout.setVisibility(View.VISIBLE);
			mManageBarLayout.setVisibility(View.GONE);
			mAdapter.setEditMode(false);
			mAdapter.notifyDataSetInvalidated();
			mManageMode = false;
		}
	}
}
