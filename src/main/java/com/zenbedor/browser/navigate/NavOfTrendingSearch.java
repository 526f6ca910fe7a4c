/*
 * Shows up to six trending search terms in a panel and opens a search for the one tapped.
 * Construction and each tap on the refresh icon post a start message to mHandler, which spins the
 * icon and runs a TrendTask if the device is online. The task picks a country-specific trends feed
 * and downloads it at most once per half hour, otherwise reading the copy cached in WebConfig.
 * onPostExecute takes the next six entries, and initData fills the text slots and then posts an
 * end message that stops the icon. Tapping a slot builds a search URL from the engine currently
 * chosen in WebConfig.
 */
package com.zenbedor.browser.navigate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.zenbedor.JWApp;
import com.zenbedor.browser.BrowserActivity;
import com.zenbedor.browser.config.WebConfig;
import com.zenbedor.utils.HttpDownloader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ourbrowser.zenbedor.web.R;

/**
 * Must be given its BrowserActivity through setActivity before a slot is tapped, since the slot
 * listener navigates through it.
 */
public class NavOfTrendingSearch extends FrameLayout implements View.OnClickListener {



    /**
     * Static and set to the application context by each constructor, so it is shared with the
     * static dotask.
     */
    protected static Context mContext;
    protected static final int REQUEST_CHECK_SETTINGS = 1;
    /**
     * Entries of the current page, at most six after a task completes, and null until the first
     * task finishes.
     */
    protected List<JSONObject> mDatas;
    private String mSearchUrlPrefix;
    private SearchEngine mSearchEngineEx;
    private BrowserActivity mActivity;
    /**
     * Entry count that setData reads to decide how empty slots are hidden; initData sets it first.
     */
    private int mDataSize = 0;
    private String MyCurrentCity;
    /**
     * Static, so it holds the refresh icon of the most recently built panel, and dotask animates
     * that one.
     */
    private static ImageView mIvRefershTrendingSearch;
    protected LocationListener locationListener;
    private LocationManager locationManager;
    private double currentLatitude, currentLongitude;
    private TextView trendingsearch0, trendingsearch1, trendingsearch2, trendingsearch3, trendingsearch4, trendingsearch5;
    protected LayoutInflater mInflater;
    /**
     * The six slots in display order, used for night-mode styling; initData reaches the same views
     * through their own fields.
     */
    private ArrayList<TextView> mTendingSearchItems;

    private SharedPreferences cityUpdate1;
    private WebView webView;
    /**
     * The task started last, kept so that a new refresh can cancel it.
     */
    private TrendTask mTask;
    private WebConfig mWebConfig;
    private static GoogleApiClient mGoogleApiClient;

    public NavOfTrendingSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The application context is kept because the field is static and outlives this view.
        mContext = context.getApplicationContext();
        mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.website_nav_trendingsearch, this, true);
        mWebConfig = WebConfig.getInstance();

        // initView must run first, because initEvents and setNightMode use the views it looks up.
        initView();
        initEvents();
        // Starts the first load; mHandler and the load constants are field initializers, so they
        // already exist when this constructor body runs.
        mHandler.sendEmptyMessage(loadStart);

    }

    public static void exit(){

    }

    public void setActivity(Activity activity) {
        // The cast requires a BrowserActivity; any other Activity throws ClassCastException here.
        mActivity = (BrowserActivity) activity;
    }

    protected final int loadStart = 0;
    protected final int loadEnd = 1;


    /**
     * Spins the refresh icon of the last built panel and starts no load, so the spin lasts until a
     * handler message clears it. A panel must have been constructed first, since only the
     * constructor sets both static fields.
     */
    public static void dotask(){
        Log.d("keerthi","treandycheck");
        RotateAnimation operatingAnim = (RotateAnimation) AnimationUtils.loadAnimation(mContext, R.anim.refresh);
        mIvRefershTrendingSearch.startAnimation(operatingAnim);

    }

    private void initView() {
        mIvRefershTrendingSearch = (ImageView) findViewById(R.id.iv_refeshtrending);
        trendingsearch0 = (TextView) findViewById(R.id.trendingsearch0);
        trendingsearch1 = (TextView) findViewById(R.id.trendingsearch1);
        trendingsearch2 = (TextView) findViewById(R.id.trendingsearch2);
        trendingsearch3 = (TextView) findViewById(R.id.trendingsearch3);
        trendingsearch4 = (TextView) findViewById(R.id.trendingsearch4);
        trendingsearch5 = (TextView) findViewById(R.id.trendingsearch5);

        mTendingSearchItems = new ArrayList<>();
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

    /**
     * 初始数据集合
     */
    private void initData() {
        // Set before the loop because setData reads it to decide how to hide empty slots.
        mDataSize = mDatas == null ? 0 : mDatas.size();
        // Visits all six slots every time, so slots past the end of mDatas get null and are
        // hidden.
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
        // Reports completion to the handler, which stops the icon; the array is empty, so the
        // handler does not rebuild the slots a second time.
        Message msg = new Message();
        msg.what = loadEnd;
        msg.obj = new JSONArray();
        mHandler.sendMessage(msg);
    }

    /**
     * 设置数据
     *
     * @param tv
     * @param wdata
     */
    private void setData(TextView tv, JSONObject wdata, int position) {
        // When the count is odd (1, 3 or 5), the slot just after the last item becomes INVISIBLE
        // and keeps its space, and the rest become GONE. For example, with 3 items slot 3 is
        // invisible and slots 4 and 5 are gone. Any other count hides every empty slot with GONE.
        if (wdata == null) {
            if (mDataSize == 1 || mDataSize == 3 || mDataSize == 5) {
                if (position == mDataSize) {
                    tv.setVisibility(View.INVISIBLE);
                } else {
                    tv.setVisibility(View.GONE);
                }
            } else {
                tv.setVisibility(View.GONE);
            }

        } else {
            // The title is both shown and stored as the tag that mClickListener searches for. If
            // it is missing, the first getString throws, the exception is dropped, and the slot
            // keeps its earlier text and visibility.
            try {
                tv.setText(wdata.getString("title"));
                tv.setTag(wdata.getString("title"));
                tv.setOnClickListener(mClickListener);
                tv.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Reads the engine from WebConfig on every tap, so a change of engine applies without
     * reloading the panel.
     */
    OnClickListener mClickListener = new OnClickListener() {
        public void onClick(View v) {
            String key = (String) v.getTag();
            String engineName = mWebConfig.getSearchEngineEx();
            initSearchEngine(engineName);
            mActivity.navigateToUrl(mSearchUrlPrefix + Uri.encode(key));
        }
    };

    /**
     * 初始化搜索引擎地址
     */
    private void initSearchEngine(String engineName) {
        // The result is used without a null check, so the configured name must match an engine
        // that SearchEngineManager knows.
        mSearchEngineEx = SearchEngineManager.getInstance().findSearchEngine(engineName);
        // Drops the placeholder and keeps the prefix, to which the key is appended encoded. Example:
        // "…/search?q={searchTerms}" becomes "…/search?q=" and tapping "foo bar" opens
        // "…/search?q=foo%20bar".
        mSearchUrlPrefix = mSearchEngineEx.getSearchUri().replace("{searchTerms}", "");
    }

    @Override
    public void onClick(View v) {
        // Only the refresh icon is handled, and a refresh restarts the whole load through the
        // handler.
        switch (v.getId()) {
            case R.id.iv_refeshtrending:
                Log.d("keerthi","refreshtest");
                    mHandler.sendEmptyMessage(loadStart);


                break;
        }
    }



    /**
     * Fetches or reuses the trends JSON off the main thread, then turns the next page of entries
     * into mDatas back on the main thread.
     */
    class TrendTask extends AsyncTask<String, Integer, String> {
        /**
         * Per-task base URL. doInBackground appends the feed parameter to it once, and since an
         * AsyncTask runs only once, every refresh builds a new TrendTask.
         */
        private String url = "https://ajax.googleapis.com/ajax/services/feed/load?v=1.0&num=10&q=http://www.google.com/trends/hottrends/atom/feed?pn=";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Downloads only when more than 30 minutes (1800 seconds) have passed since the stored
            // fetch time. For example, a fetch 20 minutes ago gives 1200 seconds, so the cache is
            // used; a stored time of 0 always downloads.
            long nowDate = new Date().getTime();
            long oldDate = mWebConfig.getTrendTimes();
            String jsonInfo = "";
            if ((nowDate - oldDate) / 1000 > 30 * 60) {
                // The country is looked up once and kept in JWApp, so later tasks skip the lookup
                // while it is set.
                if (JWApp.getInstance().getCountry() == null) {

                    JSONObject obj = null;
                    String country = null;
                    try {

                        // An IP lookup service supplies the country code; a null body or a JSON
                        // error leaves country null.
                        String jsonString = HttpDownloader.httpGet("http://ip-api.com/json");
                        if (jsonString != null) {
                            obj = new JSONObject(jsonString);
                            country = obj.getString("countryCode");
                            obj.getString("city");
                        } else {
                            Log.d("pradeep", "null");
                        }
                    } catch (JSONException e) {
                        Log.i("pradeep", "JSONException:" + e.getLocalizedMessage());
                        e.printStackTrace();

                    }

                    // Falls back to the device locale's country when the lookup gave nothing.
                    if (country == null) {
                        country = getResources().getConfiguration().locale.getCountry();
                    }
                    JWApp.getInstance().setCountry(country);
                }
                // Each listed country code maps to a fixed feed parameter that is appended to the
                // feed URL; any other country gets the United States feed.
                String atom = "p1";
                String country = JWApp.getInstance().getCountry();
                if (country.equalsIgnoreCase("US")) {
                    atom = "p1";
                } else if (country.equalsIgnoreCase("IN")) {
                    atom = "p3";
                } else if (country.equalsIgnoreCase("JP")) {
                    atom = "p4";
                } else if (country.equalsIgnoreCase("IL")) {
                    atom = "p6";
                } else if (country.equalsIgnoreCase("AU")) {
                    atom = "p8";
                } else if (country.equalsIgnoreCase("GB")) {
                    atom = "p9";
                } else if (country.equalsIgnoreCase("HK")) {
                    atom = "p10";
                } else if (country.equalsIgnoreCase("TW")) {
                    atom = "p12";
                } else if (country.equalsIgnoreCase("CA")) {
                    atom = "p13";
                } else if (country.equalsIgnoreCase("RU")) {
                    atom = "p14";
                } else if (country.equalsIgnoreCase("DE")) {
                    atom = "p15";
                } else if (country.equalsIgnoreCase("FR")) {
                    atom = "p16";
                } else if (country.equalsIgnoreCase("NL")) {
                    atom = "p17";
                } else if (country.equalsIgnoreCase("BR")) {
                    atom = "p18";
                } else if (country.equalsIgnoreCase("ID")) {
                    atom = "p19";
                } else if (country.equalsIgnoreCase("MX")) {
                    atom = "p21";
                } else if (country.equalsIgnoreCase("KR")) {
                    atom = "p23";
                } else if (country.equalsIgnoreCase("TR")) {
                    atom = "p24";
                } else if (country.equalsIgnoreCase("PH")) {
                    atom = "p25";
                } else if (country.equalsIgnoreCase("ES")) {
                    atom = "p26";
                } else if (country.equalsIgnoreCase("IT")) {
                    atom = "p27";
                } else if (country.equalsIgnoreCase("VN")) {
                    atom = "p28";
                } else if (country.equalsIgnoreCase("EG")) {
                    atom = "p29";
                } else if (country.equalsIgnoreCase("AR")) {
                    atom = "p30";
                } else if (country.equalsIgnoreCase("PL")) {
                    atom = "p31";
                } else if (country.equalsIgnoreCase("CO")) {
                    atom = "p32";
                } else if (country.equalsIgnoreCase("TH")) {
                    atom = "p33";
                } else if (country.equalsIgnoreCase("MY")) {
                    atom = "p34";
                } else if (country.equalsIgnoreCase("UA")) {
                    atom = "p35";
                } else if (country.equalsIgnoreCase("SA")) {
                    atom = "p36";
                } else if (country.equalsIgnoreCase("KE")) {
                    atom = "p37";
                } else if (country.equalsIgnoreCase("CL")) {
                    atom = "p38";
                } else if (country.equalsIgnoreCase("RO")) {
                    atom = "p39";
                } else if (country.equalsIgnoreCase("ZA")) {
                    atom = "p40";
                } else if (country.equalsIgnoreCase("BE")) {
                    atom = "p41";
                } else if (country.equalsIgnoreCase("SE")) {
                    atom = "p42";
                } else if (country.equalsIgnoreCase("CZ")) {
                    atom = "p43";
                } else if (country.equalsIgnoreCase("AT")) {
                    atom = "p44";
                } else if (country.equalsIgnoreCase("HU")) {
                    atom = "p45";
                } else if (country.equalsIgnoreCase("CH")) {
                    atom = "p46";
                } else if (country.equalsIgnoreCase("PT")) {
                    atom = "p47";
                } else if (country.equalsIgnoreCase("GR")) {
                    atom = "p48";
                } else if (country.equalsIgnoreCase("DK")) {
                    atom = "p49";
                } else if (country.equalsIgnoreCase("FI")) {
                    atom = "p50";
                } else if (country.equalsIgnoreCase("NO")) {
                    atom = "p51";
                } else if (country.equalsIgnoreCase("NG")) {
                    atom = "p52";
                } else if (country.equalsIgnoreCase("SG")) {
                    atom = "p5";
                }
                url = url + atom;
                Log.i("pradeeping", "url:" + url);
                jsonInfo = HttpDownloader.httpGet(url);
                Log.i("pradeep", "jsonInfo:" + jsonInfo);
                // Time and cache are saved even when the download came back empty, so an empty
                // reply is reused for the next 30 minutes; null is stored as an empty string.
                mWebConfig.setTrendTimes(nowDate);
                mWebConfig.setTrendCache(TextUtils.isEmpty(jsonInfo) ? "" : jsonInfo);

            } else {
                Log.i("pradeep", "getTrendCache :");
                // Inside the 30-minute window the cached JSON is returned, and it may be empty.
                jsonInfo = mWebConfig.getTrendCache();
            }
            return jsonInfo;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Reset each time, so an empty or unparsable result leaves no entries and initData
            // hides all six slots.
            mDatas = new ArrayList<>();
            if (!TextUtils.isEmpty(result)) {
                try {
                    // Entries sit under responseData, then feed, then entries; any missing level
                    // throws JSONException.
                    JSONArray array = new JSONObject(result).getJSONObject("responseData").getJSONObject("feed").getJSONArray("entries");
                    // A modulo wraps the pages around the entries, so six are always taken when
                    // any exist. For example, with 10 entries page 0 takes 0–5 and page 1 takes 6,
                    // 7, 8, 9, 0, 1.
                    int startIndex = mPage * mPageSize;
                    int endIndex = startIndex + mPageSize;
                    int size = array == null ? 0 : array.length();
                    if (size > 0) {
                        for (int i = startIndex; i < endIndex; i++) {
                            int index = i % size;
                            mDatas.add(array.getJSONObject(index));
                        }
                        // Advancing the page makes the next refresh show the following six, also
                        // when it reads from the cache within the 30 minutes.
                        mPage += 1;
                    }

                } catch (JSONException e) {
                    Log.i("pradeep", "entries array JSONException:" + e.getLocalizedMessage());
                    e.printStackTrace();
                    //如果出现异常，则还原数据，重新加载
                    mWebConfig.setTrendTimes(0);
                    mWebConfig.setTrendCache("");
                }
            }


            initData();

        }
    }

    /**
     * True when an active network is connected or still connecting; no active network gives false.
     */
    public boolean isOnline(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }

    /**
     * Page counter for the wrap-around slicing; it grows by one after each parse that finds
     * entries and is not reset in this class.
     */
    private int mPage = 0;
    private int mPageSize = 6;



    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case loadStart:
                    RotateAnimation operatingAnim = (RotateAnimation) AnimationUtils.loadAnimation(mContext, R.anim.refresh);
                    mIvRefershTrendingSearch.startAnimation(operatingAnim);

                    // A cancelled AsyncTask skips onPostExecute, so a slower earlier load cannot
                    // overwrite the slots of a newer one.
                    if (mTask != null) {
                        mTask.cancel(true);
                    }
                    mTask = new TrendTask();
                    // When offline the task is created but never run, so the slots are not
                    // redrawn and the icon stops at once.
                    if (isOnline(mContext)) {
                        mTask.execute("");
                    } else {
                        mIvRefershTrendingSearch.clearAnimation();
                    }

                    break;

                case loadEnd:
                    mIvRefershTrendingSearch.clearAnimation();
                    JSONArray hostwordarray = (JSONArray) msg.obj;
                    // Only a non-empty array rebuilds mDatas and the slots. initData always sends
                    // an empty one, so for that message this case just stops the icon.
                    if (hostwordarray != null && hostwordarray.length() > 0) {
                        mDatas = new ArrayList<JSONObject>();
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

                default:
                    break;
            }
            super.handleMessage(msg);

        }
    };



}
