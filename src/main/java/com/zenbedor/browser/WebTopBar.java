/*
 * Builds the browser's top URL bar from a layout and turns taps on its buttons into actions on the
 * owning BrowserActivity and its web view. The constructor inflates the view, looks up the child
 * views, then attaches one shared listener that sends each tap to the private onClick dispatcher.
 * Callers place the bar through getRootView and update it with the title, icon, progress,
 * refresh/stop and theme setters. Those setters share the same child views, so the night-mode and
 * incognito calls overwrite each other's backgrounds, and whichever is called last wins.
 */
package com.zenbedor.browser;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenbedor.browser.qrcode.CaptureActivity;

import ourbrowser.zenbedor.web.R;

/**
 * Owns the inflated top-bar view and its child references. The three int constants are the only
 * states that setRefreshStopState acts on.
 */
public class WebTopBar {

    public static final int ALL_GONE = 0;
    public static final int STOP_VISIBLE = 1;
    public static final int REFRESH_VISIBLE = 2;
    protected Context mContext;
    protected BrowserActivity mActivity;

    protected View mRootView;
    protected View mUrlBar;
    protected ImageView mUrlFav;
    protected ImageView mUrlIcon;
    protected TextView mUrlTitle;
    protected View mMore;
    protected View mWifi;
    protected ImageButton mBtnTwoDimension;
    protected ProgressBar mProgressBar;
    protected ImageButton mRefresh;
    protected ImageButton mStop;
    protected View.OnClickListener mClickListener;
    IntentFilter mFilter = new IntentFilter();

    public WebTopBar(BrowserActivity activity) {
        super();
        // The application context is used for inflation and resources. The activity itself is kept
        // for starting activities and for reaching the web view.
        mContext = activity.getApplicationContext();
        mActivity = activity;

        // Inflated with no parent, so the root has no layout params until the caller adds it to a
        // container through getRootView.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.web_topbar, null);
        mRootView.setBackgroundResource(R.drawable.bg_web_edittext_trans);
        // initViews must run before initEvents, because initEvents attaches listeners to the
        // fields that initViews fills.
        initViews();
        initEvents();
    }

    private void initViews() {
        mUrlBar = mRootView.findViewById(R.id.urlbar_t);
        mUrlFav = (ImageView) mRootView.findViewById(R.id.urlbar_fav);
        mUrlIcon = (ImageView) mRootView.findViewById(R.id.urlbar_urlicon);
        mUrlTitle = (TextView) mRootView.findViewById(R.id.urlbar_urltext);
        mRefresh = (ImageButton) mRootView.findViewById(R.id.urlbar_refresh);
        mStop = (ImageButton) mRootView.findViewById(R.id.urlbar_stop);
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.web_loading_progress);
        mMore = mRootView.findViewById(R.id.urlbar_more);
        mWifi = mRootView.findViewById(R.id.urlbar_wifi);
        mBtnTwoDimension = (ImageButton) mRootView.findViewById(R.id.btn_twodimension);
        // The title and URL bar start with a transparent colour taken from the scanner library's
        // resource package, so the root background shows through.
        mUrlTitle.setBackgroundResource(cn.hugo.android.scanner.R.color.transparent);
        mUrlTitle.setTextColor(mContext.getResources().getColor(R.color.gray_dark));
        mUrlBar.setBackgroundResource(cn.hugo.android.scanner.R.color.transparent);

    }

    public void initEvents() {
        // One listener serves every button. The private onClick tells the buttons apart by
        // comparing view identity.
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebTopBar.this.onClick(v);
            }
        };
        mUrlTitle.setOnClickListener(mClickListener);
        mRefresh.setOnClickListener(mClickListener);
        mStop.setOnClickListener(mClickListener);
        mMore.setOnClickListener(mClickListener);
        mWifi.setOnClickListener(mClickListener);
        mBtnTwoDimension.setOnClickListener(mClickListener);
    }

    public final View getRootView() {
        return mRootView;
    }

    public final void setBackground(int resid) {
        mRootView.setBackgroundResource(resid);
    }

    /**
     * The day branch restores the same root background that the constructor sets. It also gives
     * the title and bar the normal edit-text background.
     */
    public final void setNightMode(boolean nightMode) {
        if (nightMode) {
            mRootView.setBackgroundResource(R.drawable.bg_web_topbar_night);
            mUrlTitle.setBackgroundResource(R.drawable.bg_web_edittext_night);
            mUrlBar.setBackgroundResource(R.drawable.bg_web_edittext_night);
        } else {
            mRootView.setBackgroundResource(R.drawable.bg_web_edittext_trans);
            mUrlTitle.setBackgroundResource(R.drawable.bg_web_edittext);
            mUrlBar.setBackgroundResource(R.drawable.bg_web_edittext);
        }

    }

    /**
     * When tracemode is true, only the title and bar backgrounds change; the favicon and root
     * background keep their previous state. nightMode picks the night or day root background, and is
     * used only when tracemode is false.
     */
    public final void setIncognitoMode(boolean tracemode, boolean nightMode) {
        if (tracemode) {
            mUrlTitle.setBackgroundResource(R.drawable.bordertextview);
            mUrlBar.setBackgroundColor(mContext.getResources().getColor(R.color.greyy));
        } else {
            // Clearing the image drawable lets the search icon set as the background show in its
            // place.
            mUrlFav.setImageDrawable(null);
            mUrlFav.setBackgroundResource(R.mipmap.url_enter_list_ico_search_sch);
            if (nightMode) {
                mRootView.setBackgroundResource(R.drawable.bg_web_topbar_night);
            } else {
                mRootView.setBackgroundResource(R.drawable.bg_web_edittext_trans);
            }
            mUrlTitle.setBackgroundResource(R.drawable.bg_web_edittext);
            mUrlBar.setBackgroundResource(R.drawable.bg_web_edittext);
        }
    }

    public void setUrlTitle(String title) {
        mUrlTitle.setText(title);
    }

    public void setUrlTitle(int titleId) {
        mUrlTitle.setText(titleId);
    }

    /**
     * A null bitmap hides the icon and clears it, so an icon from an earlier page does not stay on
     * screen.
     */
    public void setUrlIcon(Bitmap icon) {
        if (icon == null) {
            mUrlIcon.setVisibility(View.GONE);
            mUrlIcon.setImageBitmap(null);
        } else {
            mUrlIcon.setVisibility(View.VISIBLE);
            mUrlIcon.setImageBitmap(icon);
        }
    }

    public void setProgressBarVisible(boolean visible) {
        mProgressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setProgress(int newProgress) {
        mProgressBar.setProgress(newProgress);
    }

    /**
     * Each known state shows exactly one of refresh, stop or favicon. Any other value leaves all
     * three as they were.
     */
    public void setRefreshStopState(int state) {
        if (state == ALL_GONE) {
            mRefresh.setVisibility(View.GONE);
            mStop.setVisibility(View.GONE);
            mUrlFav.setVisibility(View.VISIBLE);
        } else if (state == STOP_VISIBLE) {
            mRefresh.setVisibility(View.GONE);
            mStop.setVisibility(View.VISIBLE);
            mUrlFav.setVisibility(View.GONE);
        } else if (state == REFRESH_VISIBLE) {
            mRefresh.setVisibility(View.VISIBLE);
            mStop.setVisibility(View.GONE);
            mUrlFav.setVisibility(View.GONE);
        }
    }

    private void onClick(View v) {
        if (v == mUrlTitle) {
            // The URL input screen is opened with the URL currently loaded in the web view.
            // Passing 0, 0 to overridePendingTransition turns off the switch animation.
            UrlInputActivity.startActivity(mActivity, mActivity.getWebView().getLoadedUrl());
            mActivity.overridePendingTransition(0, 0);
        } else if (v == mRefresh) {
            Log.d("TopBar","refreshest");
            mActivity.getWebView().reload();
        } else if (v == mStop) {
            mActivity.getWebView().stopLoading();
        } else if (v == mBtnTwoDimension) {
            Intent intent = new Intent(mActivity, CaptureActivity.class);
            mActivity.startActivity(intent);
        } else if (v == mMore) {
            mActivity.setSlidingMenuVisible(true);
        }
    }
}
