/*
 * Shows browsing history in an expandable list, with the same bottom-bar scheme as the bookmark
 * screen plus a clear button. When the hosting activity is created, it reads night mode, themes
 * the views, wires the buttons, then loads history records through BookmarksProviderWrapper into a
 * HistoryExpandableListAdapter and expands the first group. Edit mode lives only in the adapter;
 * this class keeps no flag of its own and sets no row click listener. Delete removes the selected
 * records, while clear removes every loaded record, each from both the adapter's list and the
 * provider.
 */
package com.zenbedor.browser.bookmarkhistory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.zenbedor.baseview.BaseFragment;
import com.zenbedor.browser.adapter.HistoryExpandableListAdapter;
import com.zenbedor.browser.config.WebConfig;

import java.util.ArrayList;
import java.util.Iterator;

import ourbrowser.zenbedor.web.R;

public class FragmentHistory extends BaseFragment implements View.OnClickListener {

	protected ExpandableListView mListView;
	private View mEmptyView;
	private HistoryExpandableListAdapter mAdapter;
	
	private View mBottomBarLayout;
	private View mNormalBarLayout;
	private Button mManage;
	private Button mBack;
	private View mManageBarLayout;
	private Button mDelete;
	private Button mClear;
	private Button mCancel;
	
	protected boolean mNight = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reuse the already inflated layout, detaching it from its old parent first
		if (mLayoutView == null ) {
			mLayoutView = inflater.inflate(R.layout.fragment_history, container, false); 
		} else {
			ViewGroup viewParent = (ViewGroup) mLayoutView.getParent();
			// A view can have only one parent, so the reused layout must be detached before the
			// new container adds it; BaseFragment.onDestroyView may have detached it already.
			if (viewParent != null) viewParent.removeView(mLayoutView);
		}
		return mLayoutView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Same ordering as the bookmark screen: the theme needs mNight, the listeners need the
		// views, and loading needs the empty view and list.
		mNight = WebConfig.getInstance().isNightMode();
		initViews();
		initEvents();
		initHistoryDatas();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void initViews(){
		mEmptyView = mLayoutView.findViewById(R.id.history_empty_view);
		mListView = (ExpandableListView) mLayoutView.findViewById(R.id.listview);
		mBottomBarLayout = mLayoutView.findViewById(R.id.bookmark_history_bottom_layout);
		mNormalBarLayout = mLayoutView.findViewById(R.id.bookmark_history_normal_bar);
		mManage = (Button) mLayoutView.findViewById(R.id.btn_manage);
		mBack = (Button) mLayoutView.findViewById(R.id.btn_back);
		mManageBarLayout = mLayoutView.findViewById(R.id.bookmark_history_manager_bar);
		mDelete = (Button) mLayoutView.findViewById(R.id.btn_delete);
		mClear = (Button) mLayoutView.findViewById(R.id.btn_clear);
		// The clear button lives in the shared bottom-bar layout, and only this screen makes it
		// visible and handles it.
		mClear.setVisibility(View.VISIBLE);
		mCancel = (Button) mLayoutView.findViewById(R.id.btn_cancel);
		
		// Unlike the bookmark screen, no row selector drawable is set on the list in either theme.
		if (mNight) {
			mEmptyView.setBackgroundResource(R.drawable.bg_web_bottombar_night);
			mBottomBarLayout.setBackgroundResource(R.drawable.bg_web_bottombar_night);
			mListView.setBackgroundResource(R.drawable.bg_web_homecontent_night);
			mManage.setBackgroundResource(R.drawable.webbtn_press_selector_night);
			mDelete.setBackgroundResource(R.drawable.webbtn_press_selector_night);
			mClear.setBackgroundResource(R.drawable.webbtn_press_selector_night);
			mCancel.setBackgroundResource(R.drawable.webbtn_press_selector_night);
			mBack.setBackgroundResource(R.drawable.webbtn_press_selector_night);
		} else {
			mEmptyView.setBackgroundResource(R.drawable.bg_web_bottombar);
			mBottomBarLayout.setBackgroundResource(R.drawable.bg_web_bottombar);
			mListView.setBackgroundResource(R.drawable.bg_web_homecontent);
			mManage.setBackgroundResource(R.drawable.webbtn_press_selector);
			mDelete.setBackgroundResource(R.drawable.webbtn_press_selector);
			mClear.setBackgroundResource(R.drawable.webbtn_press_selector);
			mCancel.setBackgroundResource(R.drawable.webbtn_press_selector);
			mBack.setBackgroundResource(R.drawable.webbtn_press_selector);
		}
	}
	
	public void initEvents(){
		mManage.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mDelete.setOnClickListener(this);
		mClear.setOnClickListener(this);
		mCancel.setOnClickListener(this);
	}
	
	private void initHistoryDatas() {
		mAdapter = new HistoryExpandableListAdapter(mActivity, mNight);
		// The query is given a limit of 90, so at most that many records are loaded and can be
		// deleted or cleared from this screen.
		ArrayList<HistoryItem> datas = BookmarksProviderWrapper.getStockHistoryWithLimit(mContext.getContentResolver(), 90);
		if ((datas == null || datas.isEmpty()) ) {
			mEmptyView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		} else {
			mAdapter.setDatas(datas);
			mListView.setAdapter(mAdapter);
			// The guard keeps expandGroup(0) from running when the adapter forms no groups; only
			// the first group starts expanded.
			if (mAdapter.getGroupCount() > 0) {
				mListView.expandGroup(0);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mManage) {
			mNormalBarLayout.setVisibility(View.GONE);
			mManageBarLayout.setVisibility(View.VISIBLE);
			mAdapter.setEditMode(true);
			mAdapter.notifyDataSetInvalidated();
		} else if (v == mBack) {
			mActivity.finish();
		} else if (v == mDelete) {
			ArrayList<HistoryItem> datas = mAdapter.getDatas();
			if (datas == null){
				return;
			} 
			// Iterator.remove avoids ConcurrentModificationException. Unlike the bookmark screen,
			// the list is not swapped for the empty view when it becomes empty.
			Iterator<HistoryItem> itor = datas.iterator();
			while (itor.hasNext()) {
				HistoryItem item = itor.next();
				if (item.isSelected()) {
					itor.remove();
					BookmarksProviderWrapper.deleteHistoryRecord(mContext.getContentResolver(), item.getId());
				}
			}
			mAdapter.notifyDataSetChanged();
		} else if (v == mClear) {
			ArrayList<HistoryItem> datas = mAdapter.getDatas();
			if (datas == null){
				return;
			}
			// Issues one provider delete per loaded record; any records that the limited query
			// left out stay in the provider.
			Iterator<HistoryItem> itor = datas.iterator();
			while (itor.hasNext()) {
				HistoryItem item = itor.next();
				BookmarksProviderWrapper.deleteHistoryRecord(mContext.getContentResolver(), item.getId());
			}
			// The list is cleared only after the loop, because clearing it while iterating would
			// make the iterator throw.
			datas.clear();
			mAdapter.notifyDataSetChanged();
		} else if (v == mCancel) {
			// Only the adapter's edit mode is reset; selection flags on the remaining items are
			// not cleared.
			mNormalBarLayout.setVisibility(View.VISIBLE);
			mManageBarLayout.setVisibility(View.GONE);
			mAdapter.setEditMode(false);
			mAdapter.notifyDataSetInvalidated();
		}
	}
}
