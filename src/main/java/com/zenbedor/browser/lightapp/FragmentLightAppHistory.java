/*
 * Shows browsing history grouped by age in an ExpandableListView so that a history entry can be
 * picked as a light app. The layout is inflated once and reused. onActivityCreated reads the
 * night-mode flag and runs initViews to find and theme the list and buttons. It then builds a
 * HistoryExpandableListAdapter over the stock history and expands the first group. Row taps are
 * handled inside that adapter, not here.
 */
package com.zenbedor.browser.lightapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.zenbedor.baseview.BaseFragment;
import com.zenbedor.browser.bookmarkhistory.BookmarksProviderWrapper;
import com.zenbedor.browser.config.WebConfig;

import ourbrowser.zenbedor.web.R;

public class FragmentLightAppHistory extends BaseFragment {
    protected ExpandableListView mListView;
    private HistoryExpandableListAdapter mAdapter;

    protected boolean mNight;






    private Button mManage;
    private Button mBack;
    private Button mDelete;
    private Button mClear;
    private Button mCancel;

    private View mBottomBarLayout;



    @Override
    public void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached layout is reused, and it is detached from its own parent first
        // because a view can have only one parent.
        if( mLayoutView == null ){
            mLayoutView = inflater.inflate(R.layout.fragment_history, null);
        } else if (mLayoutView.getParent() != null) {
            ((ViewGroup)mLayoutView.getParent()).removeView(mLayoutView);
        }
        return mLayoutView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // This is read before initViews and before the adapter is built, because both depend on
        // it.
        mNight = WebConfig.getInstance().isNightMode();
        initViews();

        // The adapter is created after initViews because it is attached to mListView, which
        // initViews looks up.
        mAdapter = new HistoryExpandableListAdapter(  mActivity, mNight);
        // History is fetched with the limit argument 90; if the result is null or empty, setDatas
        // ignores it and the list shows no groups.
        mAdapter.setDatas(BookmarksProviderWrapper.getStockHistoryWithLimit(  mContext.getContentResolver(), 90 ));
        mListView.setAdapter( mAdapter);

        // Group 0 is the newest non-empty date bin, so only that one starts open; with no data
        // there is nothing to expand.
        if( mAdapter.getGroupCount() > 0) {
            mListView.expandGroup( 0);
        }
    }






    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public void initViews() {
        mListView = (ExpandableListView) mLayoutView.findViewById( R.id.listview);

        mBottomBarLayout =  mLayoutView.findViewById( R.id.bookmark_history_bottom_layout);
        // The bottom bar is hidden, and the buttons are only looked up and themed; no handlers are
        // set on them here.
        mBottomBarLayout.setVisibility(View.GONE);

        mManage = mLayoutView.findViewById(R.id.btn_manage);
        mBack = mLayoutView.findViewById(R.id.btn_back);
        mDelete = mLayoutView.findViewById(R.id.btn_delete);
        mClear = mLayoutView.findViewById(R.id.btn_clear);
        mClear.setVisibility(View.VISIBLE);
        mCancel = mLayoutView.findViewById(R.id.btn_cancel);



        if( mNight) {
            mListView.setBackgroundResource( R.drawable.bg_web_homecontent_night);

            mManage.setBackgroundResource( R.drawable.webbtn_press_selector_night);
            mDelete.setBackgroundResource( R.drawable.webbtn_press_selector_night);
            mClear.setBackgroundResource( R.drawable.webbtn_press_selector_night);
            mCancel.setBackgroundResource( R.drawable.webbtn_press_selector_night);
            mBack.setBackgroundResource( R.drawable.webbtn_press_selector_night);
        } else {
            mListView.setBackgroundResource( R.drawable.bg_web_homecontent);
            mManage.setBackgroundResource( R.drawable.webbtn_press_selector);
            mDelete.setBackgroundResource( R.drawable.webbtn_press_selector);
            mClear.setBackgroundResource( R.drawable.webbtn_press_selector);
            mCancel.setBackgroundResource( R.drawable.webbtn_press_selector);
            mBack.setBackgroundResource( R.drawable.webbtn_press_selector);

        }
    }

}
