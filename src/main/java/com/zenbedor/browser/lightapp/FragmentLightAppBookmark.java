/*
 * Shows the stored bookmarks in a list inside the add-light-app pager. Tapping a bookmark hands
 * its title and URL to BrowserAddLightAppActivity through that activity's static handler, which
 * fills the input fields. The layout view is created once and reused, with onCreateView detaching
 * it from any old parent before returning it. onActivityCreated reads night mode, then initViews
 * builds the adapter and styles the views, and initEvents wires up the tap handler. The bottom
 * manage bar from the layout is hidden here.
 */
package com.zenbedor.browser.lightapp;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.zenbedor.baseview.BaseFragment;
import com.zenbedor.browser.adapter.BookmarksAdapter;
import com.zenbedor.browser.bookmarkhistory.BookmarkItem;
import com.zenbedor.browser.bookmarkhistory.BookmarksProviderWrapper;
import com.zenbedor.browser.config.Constants;
import com.zenbedor.browser.config.WebConfig;
import com.zenbedor.market.entity.LightApp;

import ourbrowser.zenbedor.web.R;

public class FragmentLightAppBookmark extends BaseFragment {
	private BookmarksAdapter mAdapter;
	private ListView mListView;
	protected boolean mNight = false;
	protected boolean mManageMode = false;
	private Button mBack;
	private Button mManage;
	private Button mDelete;
	private Button mCancel;
	private View mBottomBarLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated view is cached in mLayoutView. When it is reused, it must first be removed
		// from its old parent, because a view that already has a parent cannot be added to
		// another.
		if (mLayoutView == null) {
			mLayoutView = inflater.inflate(R.layout.fragment_bookmark, null);
		} else if (mLayoutView.getParent() != null) {
			((ViewGroup) mLayoutView.getParent()).removeView(mLayoutView);
		}
		return mLayoutView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mNight = WebConfig.getInstance().isNightMode();
		initViews();
		initEvents();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	public void initViews() {
		mListView = (ListView) mLayoutView.findViewById(R.id.listview);
		mAdapter = new BookmarksAdapter(mContext, mNight);
		// Bookmarks are loaded once per onActivityCreated, so later bookmark changes do not show
		// until the view is set up again.
		mAdapter.setDatas(BookmarksProviderWrapper.getStockBookmarks(mContext.getContentResolver(),0));
		mListView.setAdapter(mAdapter);
		mBottomBarLayout = mLayoutView.findViewById(R.id.bookmark_history_bottom_layout);
		// The bottom bar is hidden, but its buttons are still looked up and styled below for the
		// current mode.
		mBottomBarLayout.setVisibility(View.GONE);
		mManage = (Button) mLayoutView.findViewById(R.id.btn_manage);
		mBack = (Button) mLayoutView.findViewById(R.id.btn_back);
		mDelete = (Button) mLayoutView.findViewById(R.id.btn_delete);
		mCancel = (Button) mLayoutView.findViewById(R.id.btn_cancel);
		if (mNight) {
			mListView.setBackgroundResource(R.drawable.bg_web_homecontent_night);
			mListView.setSelector(R.drawable.weblist_press_selector_night);
			mManage.setBackgroundResource(R.drawable.webbtn_press_selector_night);
			mDelete.setBackgroundResource(R.drawable.webbtn_press_selector_night);
			mCancel.setBackgroundResource(R.drawable.webbtn_press_selector_night);
			mBack.setBackgroundResource(R.drawable.webbtn_press_selector_night);
		} else {
			mListView.setBackgroundResource(R.drawable.bg_web_homecontent);
			mListView.setSelector(R.drawable.weblist_press_selector);
			mManage.setBackgroundResource(R.drawable.webbtn_press_selector);
			mDelete.setBackgroundResource(R.drawable.webbtn_press_selector);
			mCancel.setBackgroundResource(R.drawable.webbtn_press_selector);
			mBack.setBackgroundResource(R.drawable.webbtn_press_selector);
		}

	}

	public void initEvents() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,int position, long id) {
				try {
					// The row's BookmarkItem is read from its tag keyed by R.string.BookmarkItem,
					// and only its title and link are copied into the LightApp. Any exception is
					// caught and ignored, so a failed tap does nothing.
					BookmarkItem item = (BookmarkItem) view.getTag(R.string.BookmarkItem);
                    LightApp lapp = new LightApp();
                    lapp.setTitle(item.getTitle());
                    lapp.setLink(item.getUrl());
					Message msg = new Message();
					msg.what = Constants.ADD_LIGHTAPP_INFO;
					msg.obj = lapp;
					// ADD_LIGHTAPP_INFO matches the case in the activity's handler, which is set in its
					// onStart.
					BrowserAddLightAppActivity.mHandler.sendMessage(msg);
				} catch (Exception e) {}
			}
		});
	}
}
