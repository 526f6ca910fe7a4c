/*
 * Hosts a two-tab pager, with downloads on the first tab and a file browser on the second, under
 * an SD card usage bar and above a bottom bar of buttons. onCreate sets the layout first.
 * initViews then builds the pager, adapter and indicator and themes the bars for night mode, and
 * initEvents attaches the page and click listeners, so the views exist before the listeners touch
 * them. The pager adapter creates or recovers the two fragments and stores them in fields. The
 * button handler uses those fields to turn manage mode on and off and to delete or clear
 * downloads. Switching pages resets the bottom bar to its normal state and shows Manage only on
 * the downloads tab.
 */
package com.zenbedor.browser.filemanager;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenbedor.baseview.BaseActivity;
import com.zenbedor.baseview.BaseFragment;
import com.zenbedor.browser.config.WebConfig;
import com.zenbedor.utils.Env;
import com.zenbedor.utils.Trace;
import com.viewpagerindicator.TabPageIndicator;

import ourbrowser.zenbedor.web.R;

public class FileManagerActivity extends BaseActivity {
    static final String logTag = "FileManagerActivity:";

    protected ViewPager mPager;
    protected TabPageIndicator mIndicator;
    protected FragmentPagerAdapter mAdapter;
    protected FragmentDownload mFragmentDownload;
    protected FragmentFileExplorer mFragmentFileExplorer;

    private TextView mSdcardInfo;
    private ProgressBar mSdcardProgress;
    // Bar
    private View mBottomBarLayout;

    protected Button mBack;
    private View mNormalBarLayout;
    protected Button mManage;

    protected Button mCancel;
    private View mManageBarLayout;
    protected Button mDelete;
    protected Button mClear;

    /**
     * Starts the activity from any context. When no activity can handle the intent, the exception
     * is swallowed and nothing happens.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, FileManagerActivity.class);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_filemanager);
        initViews();
        initEvents();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * When the activity is relaunched with extras, this cancels the notification whose id is
     * stored under notifyId. Bundle.getInt gives 0 when that key is absent, so id 0 is cancelled
     * in that case.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // cancel the notification
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            int notifyId = bundle.getInt("notifyId");
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(notifyId);
        }
    }

    private void initViews() {
        mSdcardInfo = (TextView) findViewById(R.id.tv_info);
        mSdcardProgress = (ProgressBar) findViewById(R.id.sdcard_info_progress);
        // capacity string is "<percent>#<description>"
        String[] capacity = Env.sdcardCapacityEx(this).split("#");
        // For a string such as "37#...", capacity[0] is "37" and sets the bar to 37, and
        // capacity[1] becomes the label.
        mSdcardProgress.setProgress(Integer.valueOf(capacity[0]));
        mSdcardInfo.setText(capacity[1]);

        // setViewPager needs the pager to have its adapter already, so the adapter is set before
        // the indicator is bound.
        mAdapter = new FileManagerPagerAdapter(getSupportFragmentManager());
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        mIndicator = (TabPageIndicator) findViewById(R.id.pager_indicator);
        mIndicator.setViewPager(mPager);

        mBottomBarLayout = findViewById(R.id.filemanager_bottom_layout);
        mNormalBarLayout = findViewById(R.id.bookmark_history_normal_bar);
        mManage = (Button) findViewById(R.id.btn_manage);
        mBack = (Button) findViewById(R.id.btn_back);

        mManageBarLayout = findViewById(R.id.bookmark_history_manager_bar);
        mDelete = (Button) findViewById(R.id.btn_delete);
        mClear = (Button) findViewById(R.id.btn_clear);
        // Clear starts out visible. Page changes and the Manage button set its visibility again
        // later.
        mClear.setVisibility(View.VISIBLE);
        mCancel = (Button) findViewById(R.id.btn_cancel);

        // Night mode swaps the background drawables of the indicator, the bottom bar and all five
        // buttons.
        boolean isNight = WebConfig.getInstance().isNightMode();
        // adjust ui by night mode
        if (isNight) {
            mIndicator.setBackgroundResource(R.drawable.bg_web_topbar_night);
            mBottomBarLayout
                    .setBackgroundResource(R.drawable.bg_web_bottombar_night);
            mManage.setBackgroundResource(R.drawable.webbtn_press_selector_night);
            mDelete.setBackgroundResource(R.drawable.webbtn_press_selector_night);
            mClear.setBackgroundResource(R.drawable.webbtn_press_selector_night);
            mCancel.setBackgroundResource(R.drawable.webbtn_press_selector_night);
            mBack.setBackgroundResource(R.drawable.webbtn_press_selector_night);
        } else {
            mIndicator.setBackgroundResource(R.drawable.bg_web_topbar);
            mBottomBarLayout
                    .setBackgroundResource(R.drawable.bg_web_bottombar);
            mManage.setBackgroundResource(R.drawable.webbtn_press_selector);
            mDelete.setBackgroundResource(R.drawable.webbtn_press_selector);
            mClear.setBackgroundResource(R.drawable.webbtn_press_selector);
            mCancel.setBackgroundResource(R.drawable.webbtn_press_selector);
            mBack.setBackgroundResource(R.drawable.webbtn_press_selector);
        }
    }

    private void initEvents() {
        // set page change listener
        mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                if (arg0 == 0) { // fragment download
                    mNormalBarLayout.setVisibility(View.VISIBLE);
                    mManageBarLayout.setVisibility(View.GONE);
                    mManage.setVisibility(View.VISIBLE);
                    mDelete.setVisibility(View.INVISIBLE);
                    mClear.setVisibility(View.INVISIBLE);
                } else if (arg0 == 1) { // fragment file explorer
                    mNormalBarLayout.setVisibility(View.VISIBLE);
                    mManageBarLayout.setVisibility(View.GONE);
                    mManage.setVisibility(View.INVISIBLE);
                    mDelete.setVisibility(View.INVISIBLE);
                    mClear.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        };
        // Registered on the indicator rather than the pager, because setViewPager made the
        // indicator the pager's listener and the indicator passes page events on.
        mIndicator.setOnPageChangeListener(mPageChangeListener);

        // All five buttons share one listener that hands the clicked view to handleOnClick.
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleOnClick(view);
            }
        };

        mManage.setOnClickListener(mClickListener);
        mBack.setOnClickListener(mClickListener);
        mDelete.setOnClickListener(mClickListener);
        mClear.setOnClickListener(mClickListener);
        mCancel.setOnClickListener(mClickListener);
    }

    private ViewPager.OnPageChangeListener mPageChangeListener;
    private View.OnClickListener mClickListener;

    /**
     * Picks the action by comparing the view with the button fields. Manage swaps in the manage
     * bar and puts the downloads fragment into manage mode, and Cancel reverses both. Delete and
     * Clear act on the downloads fragment, and Back closes the activity. Any exception is logged
     * with Trace.e, and the screen stays as it was at that point.
     */
    private void handleOnClick(View view) {
        try {
            if (view == mManage) {
                mNormalBarLayout.setVisibility(View.GONE);
                mManageBarLayout.setVisibility(View.VISIBLE);
                mDelete.setVisibility(View.VISIBLE);
                mClear.setVisibility(View.VISIBLE);
                mFragmentDownload.setManageMode(true);
            } else if (view == mBack) {
                finish();
            } else if (view == mDelete) {
                mFragmentDownload.deleteSelectedDownloads();
            } else if (view == mClear) {
                mFragmentDownload.clearDownloads();
            } else if (view == mCancel) {
                mNormalBarLayout.setVisibility(View.VISIBLE);
                mManageBarLayout.setVisibility(View.GONE);
                mFragmentDownload.setManageMode(false);
            }
        } catch (Exception e) {
            Trace.e(logTag, "handleOnClick error", e);
        }
    }

    /**
     * Holds two pages in a fixed order, with the downloads fragment at index 0 and the file
     * explorer at index 1. This matches the titles in CONTENT and the indices the page listener
     * checks.
     */
    class FileManagerPagerAdapter extends FragmentPagerAdapter {

        private final int[] CONTENT = new int[]{
                R.string.downloadmanager, R.string.filemanager
        };

        public FileManagerPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index within the two titles. For example, position 3 gives 3 %
            // 2 = 1, the file manager title.
            return getResources().getString(CONTENT[position % CONTENT.length]);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment;
            // Creates each fragment once and keeps it in the activity's field, so handleOnClick
            // can reach the downloads fragment. Every position other than 0 maps to the file
            // explorer.
            if (position == 0) {
                if (mFragmentDownload == null) {
                    mFragmentDownload = new FragmentDownload();
                }
                fragment = mFragmentDownload;
            } else {
                if (mFragmentFileExplorer == null) {
                    mFragmentFileExplorer = new FragmentFileExplorer();
                }
                fragment = mFragmentFileExplorer;
            }
            return fragment;
        }

        /**
         * A recreated activity gets back the fragments the pager had, without getItem; the fields
         * are taken from them.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The casts assume position 0 holds a FragmentDownload and every other position holds
            // a FragmentFileExplorer.
            Object fragment = super.instantiateItem(container, position);
            if (position == 0) {
                mFragmentDownload = (FragmentDownload) fragment;
            } else {
                mFragmentFileExplorer = (FragmentFileExplorer) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Two pages, one for each entry in CONTENT.
            return CONTENT.length;
        }
    }
}
