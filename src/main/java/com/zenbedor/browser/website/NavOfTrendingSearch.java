/*
 * Shows up to six trending search words in a panel and opens a web search for the word that is
 * tapped. Loading runs through mHandler: a loadStart message spins the refresh icon and starts a
 * TrendTask. The task reads the trend list from the network or from the cache kept in WebConfig,
 * takes the next page of six and calls initData to fill the six text views. initData then posts
 * loadEnd with an empty array, which stops the spin without drawing again. Both the constructor
 * and the refresh icon start loading, and setActivity must be called before any word is tapped,
 * because the click is sent to that activity.
 */
package com.zenbedor.browser.website;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbedor.browser.BrowserActivity;
import com.zenbedor.browser.config.WebConfig;
import com.zenbedor.browser.navigate.SearchEngine;
import com.zenbedor.browser.navigate.SearchEngineManager;
import com.zenbedor.utils.HttpDownloader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ourbrowser.zenbedor.web.R;

public class NavOfTrendingSearch extends FrameLayout implements View.OnClickListener {
    /**
     * Entries for the six slots, each a JSON object whose "q" string is the word shown.
     * TrendTask.onPostExecute replaces the list, and so does a loadEnd message that carries a
     * non-empty array.
     */
    protected List<JSONObject> mDatas;

    private TextView trendingsearch0;
    private TextView trendingsearch1;
    private TextView trendingsearch2;
    private TextView trendingsearch3;
    private TextView trendingsearch4;
    private TextView trendingsearch5;

    /**
     * The six text views in slot order, so setNightMode can restyle them in one loop.
     */
    private ArrayList<TextView> mTendingSearchItems;
    private WebConfig mWebConfig;
    private ImageView mIvRefershTrendingSearch;

    private SearchEngine mSearchEngineEx;
    /**
     * Search URI of the current engine with the "{searchTerms}" placeholder taken out. It is
     * worked out again on every tap, so a change of engine in WebConfig takes effect at once.
     */
    private String mSearchUrlPrefix;
    /**
     * Number of entries in the last render, kept so setData can decide how an empty slot is
     * hidden.
     */
    private int mDataSize = 0;

    protected LayoutInflater mInflater;
    protected Context mContext;
    protected final int loadStart = 0;
    protected final int loadEnd = 1;

    /**
     * Page of six to take from the trend array on the next load. It grows after each successful
     * parse, so each refresh shows the following six words.
     */
    private int mPage = 0;
    private int mPageSize = 6;
    /**
     * The handler is created on the thread that builds the view, so the loadStart and loadEnd
     * messages below run on that thread.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what){
                case loadStart:
                    RotateAnimation animation = (RotateAnimation)AnimationUtils.loadAnimation(mContext,
                            R.anim.refresh);
                    mIvRefershTrendingSearch.startAnimation(animation);
                    // Cancelling an AsyncTask this way skips its onPostExecute, so an earlier,
                    // slower load cannot overwrite the newer one.
                    if (mTask != null)
                        mTask.cancel(true);
                    mTask = new TrendTask();
                    mTask.execute("");
                    break;
                case loadEnd:
                    mIvRefershTrendingSearch.clearAnimation();
                    JSONArray hostwordarray = (JSONArray) msg.obj;
                    // initData itself posts loadEnd with an empty array, so this check stops that
                    // message from drawing again and looping. A null or empty array only stops the
                    // animation.
                    if (hostwordarray != null && hostwordarray.length() > 0) {
                        mDatas = new ArrayList();
                        for (int i = 0; i < hostwordarray.length(); i++) {
                            try {
                                mDatas.add(hostwordarray.getJSONObject(i));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        initData();
                    }
                    break;
            }

            super.handleMessage(msg);
        }
    };
    private BrowserActivity mActivity;
    private TrendTask mTask;

    public NavOfTrendingSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The application context is kept for loading the refresh animation, while the inflater is
        // built from the given context.
        mContext = context.getApplicationContext();
        mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.website_nav_trendingsearch, this, true);
        mWebConfig = WebConfig.getInstance();
        initView();
        initEvents();
        // Loading is posted rather than started here, so it begins after the constructor returns,
        // on the handler's thread.
        mHandler.sendEmptyMessage(loadStart);
    }

    public void setActivity(Activity activity){
        mActivity = (BrowserActivity) activity;
    }

    private void initView() {
        mIvRefershTrendingSearch = (ImageView)findViewById(R.id.iv_refeshtrending);
        trendingsearch0 = (TextView) findViewById(R.id.trendingsearch0);
        trendingsearch1 = (TextView) findViewById(R.id.trendingsearch1);
        trendingsearch2 = (TextView) findViewById(R.id.trendingsearch2);
        trendingsearch3 = (TextView) findViewById(R.id.trendingsearch3);
        trendingsearch4 = (TextView) findViewById(R.id.trendingsearch4);
        trendingsearch5 = (TextView) findViewById(R.id.trendingsearch5);
        mTendingSearchItems = new ArrayList<TextView>();
        mTendingSearchItems.add(trendingsearch0);
        mTendingSearchItems.add(trendingsearch1);
        mTendingSearchItems.add(trendingsearch2);
        mTendingSearchItems.add(trendingsearch3);
        mTendingSearchItems.add(trendingsearch4);
        mTendingSearchItems.add(trendingsearch5);
        boolean isNight = WebConfig.getInstance().isNightMode();
        setNightMode(isNight);

    }

    private void initEvents() {
        mIvRefershTrendingSearch.setOnClickListener(this);
    }

    public void setNightMode(boolean nightMode) {
        int size = mTendingSearchItems.size();
        if (nightMode) {
            for (int i = 0; i < size; i++) {
                mTendingSearchItems.get(i).setBackgroundResource(R.drawable.weblist_press_selector_night);
            }
            mIvRefershTrendingSearch.setImageResource(R.mipmap.kui_address_bar_refresh_btn_dark);
        } else {
            for (int i = 0; i < size; i++) {
                mTendingSearchItems.get(i).setBackgroundResource(R.drawable.weblist_press_selector);
            }
            mIvRefershTrendingSearch.setImageResource(R.mipmap.kui_address_bar_refresh_btn);
        }
    }

    private void initData() {
        mDataSize = mDatas == null ? 0 : mDatas.size();

        // Slots past the end of the list get null data, which setData turns into hidden views.
        // With a null or empty list all six are hidden.
        for (int i = 0; i < 6; i++) {
            JSONObject data = null;
            if (mDatas != null && i < mDatas.size())
                data = mDatas.get(i);
            switch (i) {
                case 0:
                    setData(trendingsearch0, data, i);
                    break;
                case 1:
                    setData(trendingsearch1, data, i);
                    break;
                case 2:
                    setData(trendingsearch2, data, i);
                    break;
                case 3:
                    setData(trendingsearch3, data, i);
                    break;
                case 4:
                    setData(trendingsearch4, data, i);
                    break;
                case 5:
                    setData(trendingsearch5, data, i);
                    break;

            }

        }

        // This message makes the loadEnd branch clear the refresh animation. The array is empty,
        // so that branch does not call initData again.
        Message msg = new Message();
        msg.what = loadEnd;
        msg.obj = new JSONArray();
        mHandler.sendMessage(msg);
    }

    private void setData(TextView tv, JSONObject wdata, int position) {
        if (wdata == null) {
            // With an odd count of 1, 3 or 5, the first empty slot is made INVISIBLE, which keeps
            // its space, and later empty slots are made GONE. For example, with 3 entries slot 3
            // is invisible and slots 4 and 5 are gone. With an even count every empty slot is
            // GONE.
            if(mDataSize == 1 || mDataSize == 3 || mDataSize == 5){
               if(position == mDataSize)
                   tv.setVisibility(View.INVISIBLE);
               else
                   tv.setVisibility(View.GONE);
            }else
                tv.setVisibility(View.GONE);

            return;
        }
        //title
        try {
            // The word is also stored as the tag, which is what the click listener reads. A
            // missing "q" throws here and leaves the view as it was.
            tv.setText(wdata.getString("q"));
            tv.setTag(wdata.getString("q"));
            tv.setOnClickListener(mClickListener);
            tv.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String searchWord = (String)view.getTag();
            String engineName = mWebConfig.getSearchEngineEx();
            initSearchEngine(engineName);

            // The URL is the engine's search URI with "{searchTerms}" removed and the word
            // appended encoded. For example, "…/search?q={searchTerms}" becomes "…/search?q=" + word.
            mActivity.navigateToUrl(mSearchUrlPrefix+Uri.encode(searchWord));
        }
    };

    private void initSearchEngine(String engineName) {
        mSearchEngineEx = SearchEngineManager.getInstance().findSearchEngine(engineName);
        // Only the placeholder text is removed; the word is then appended to the end of what
        // remains.
        mSearchUrlPrefix = mSearchEngineEx.getSearchUri().replace("{searchTerms}","");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_refeshtrending:
                // Each tap restarts loading, and the loadStart branch cancels any task still
                // running.
                mHandler.sendEmptyMessage(loadStart);
                break;
        }
        
    }

    class TrendTask extends AsyncTask<String, Integer, String> {

        private String url = "http://cb.ksmobile.com/trend?mcc=";

        @Override
        protected void onPreExecute() {
            Log.i("devtag", "------------------------");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String code = params[0];
            String jsonInfo;
            long nowDate = new Date().getTime();
            long oldDate = mWebConfig.getTrendTimes();

            // The network is read only when more than 1800 seconds have passed since the stored
            // time; a refresh 10 minutes after the last fetch reads the cache instead. Refreshes
            // inside that window get the same cached text, but mPage still moves them on to the
            // next six words.
            if(( nowDate - oldDate ) / 1000 > ( 30 * 60 )){
                if(TextUtils.isEmpty(code)){
                }
                jsonInfo = HttpDownloader.httpGet(url);
                // The time is stored whether or not the download returned text. An empty reply is
                // therefore cached as an empty string and served until the 30 minutes pass.
                mWebConfig.setTrendTimes(nowDate);
                mWebConfig.setTrendCache(TextUtils.isEmpty(jsonInfo) ? "" : jsonInfo);
            }else{
                jsonInfo = mWebConfig.getTrendCache();
            }

            return jsonInfo;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The list starts empty, so a blank result renders with all six slots hidden.
            mDatas = new ArrayList<JSONObject>();
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONArray array =  new JSONObject(result).getJSONArray("data");

                    // Indices wrap around the array by remainder, so a page never reads past its
                    // end. With 10 words and mPage 1, i runs from 6 to 11 and picks 6, 7, 8, 9, 0,
                    // 1. With 4 words, page 0 picks 0, 1, 2, 3, 0, 1.
                    int pageStart = mPage * mPageSize;
                    int pageEnd = pageStart + mPageSize;
                    int size = array == null ? 0 : array.length();

                    if(size > 0){
                        for (int i = pageStart; i < pageEnd; i++) {
                            int site = i % size;
                            mDatas.add(array.getJSONObject(site));
                        }
                        mPage++;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Clearing the stored time and cache makes the next load download again
                    // instead of reusing the bad text. Entries added before the error stay in
                    // mDatas and are shown.
                    mWebConfig.setTrendTimes(0L);
                    mWebConfig.setTrendCache("");
                }
            }
            // onPostExecute runs on the main thread, so initData can update the views directly.
            initData();
        }
    }
}
