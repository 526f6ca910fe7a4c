/*
 * Shows the recommended light apps that the user did not add, and turns a tapped row into a
 * request to add that app. The layout is inflated once and reused. onActivityCreated reads the
 * night-mode flag and then runs initViews, which queries the provider, converts each LightApp into
 * a BookmarkItem for BookmarksAdapter and themes the list and buttons. It then runs initEvents,
 * which wires the row click. A click builds a new LightApp from the row's title and URL and sends
 * it to the static handler of BrowserAddLightAppActivity as an ADD_LIGHTAPP_INFO message.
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
import com.zenbedor.browser.config.Constants;
import com.zenbedor.browser.config.WebConfig;
import com.zenbedor.browser.provider.DcbBroProviderWrapper;
import com.zenbedor.market.entity.LightApp;

import java.util.ArrayList;

import ourbrowser.zenbedor.web.R;

public class FragmentLightAppCommend extends BaseFragment {


    private BookmarksAdapter mAdapter;
    private ArrayList<BookmarkItem> mDatas;

    private ListView mListView;

    /**
     * Set from WebConfig in onActivityCreated before initViews runs; it picks the night or day
     * drawables and is passed to the adapter.
     */
    protected boolean mNight = false;
    protected boolean mManageMode = false ;






    private Button mManage;
    private Button mBack;
    private Button mDelete;
    private Button mCancel;

    private View mBottomBarLayout;





    @Override
    public void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is kept across view recreation. On reuse it is removed from its
        // own parent before being returned, because a view that still has a parent cannot
        // be attached again.
        if( mLayoutView == null ){
            mLayoutView = inflater.inflate(R.layout.fragment_bookmark, null);
        } else if (mLayoutView.getParent() != null) {
            ((ViewGroup)mLayoutView.getParent()).removeView(mLayoutView);
        }
        return mLayoutView;
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // This must be read before initViews, which uses it both for the adapter and for choosing
        // drawables.
        mNight = WebConfig.getInstance().isNightMode();
        initViews();
        initEvents();
    }






    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public void initViews() {
        mListView = (ListView) (mLayoutView.findViewById(R.id.listview));
        mAdapter = new BookmarksAdapter( mContext , mNight);

        // Only rows whose isAddByUser column is 0 are listed, so apps the user added are left out.
        String selection = "isAddByUser = 0";
        ArrayList<LightApp> list = DcbBroProviderWrapper.getCommendList(mActivity.getContentResolver(), selection);
        // When the query gives null or no rows, mDatas keeps its earlier value, which is null on
        // the first call, and that value is what setDatas receives.
        if(list !=null && list.size()>0 ) {
            mDatas = new ArrayList<BookmarkItem>();
            for(int i=0;  i< list.size(); i++) {
                LightApp lightApp = list.get(i);
                // Each BookmarkItem carries the app's id, title and link, and the fourth argument
                // is null.
                mDatas.add(new BookmarkItem(lightApp.get_id(), lightApp.getTitle(), lightApp.getLink(),  null));
            }
        }
        mAdapter.setDatas(mDatas);
        mListView.setAdapter(mAdapter);



        mBottomBarLayout =  mLayoutView.findViewById( R.id.bookmark_history_bottom_layout);
        // The bottom bar is hidden, and the buttons looked up below are only themed; no click
        // handlers are set on them here.
        mBottomBarLayout.setVisibility(View.GONE);

        mManage = mLayoutView.findViewById(R.id.btn_manage);
        mBack = mLayoutView.findViewById(R.id.btn_back);
        mDelete = mLayoutView.findViewById(R.id.btn_delete);
        mCancel = mLayoutView.findViewById(R.id.btn_cancel);



        if( mNight) {
            mListView.setBackgroundResource( R.drawable.bg_web_homecontent_night);
            mListView.setSelector( R.drawable.weblist_press_selector_night);

            mManage.setBackgroundResource( R.drawable.webbtn_press_selector_night);
            mDelete.setBackgroundResource( R.drawable.webbtn_press_selector_night);
            mCancel.setBackgroundResource( R.drawable.webbtn_press_selector_night);
            mBack.setBackgroundResource( R.drawable.webbtn_press_selector_night);
        } else {
            mListView.setBackgroundResource( R.drawable.bg_web_homecontent);
            mListView.setSelector( R.drawable.weblist_press_selector);
            mManage.setBackgroundResource( R.drawable.webbtn_press_selector);
            mDelete.setBackgroundResource( R.drawable.webbtn_press_selector);
            mCancel.setBackgroundResource( R.drawable.webbtn_press_selector);
            mBack.setBackgroundResource( R.drawable.webbtn_press_selector);

        }
    }


    public void  initEvents() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try{
                    // The row's BookmarkItem is read from the view tag stored under key
                    // R.string.BookmarkItem; if it is absent, the access throws and the catch
                    // below turns the tap into a no-op.
                    BookmarkItem item = (BookmarkItem) view.getTag( R.string.BookmarkItem);
                    LightApp lapp = new LightApp();
                    lapp.setTitle(item.getTitle());
                    lapp.setLink(item.getUrl());

                    Message msg = new Message();
                    msg.what = Constants.ADD_LIGHTAPP_INFO;
                    msg.obj = lapp;
                    // If the static handler is not set, the exception is caught below and nothing
                    // is sent.
                    BrowserAddLightAppActivity.mHandler.sendMessage(msg);
                }catch (Exception e) {}
            }
        });
    }
}
