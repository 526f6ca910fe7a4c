/*
 * Launch screen that either shows a two-page introduction or goes straight to the browser. It
 * compares the installed versionCode with the one saved in WebConfig. A newer install gets a
 * ViewPager of two inflated pages with a row of dot indicators, and the button on the second page
 * saves the current version before jumping. Otherwise, or if the version lookup throws, it starts
 * BrowserActivity at once and finishes. A handler message with what 80 calls jump only while
 * mNotFinished is true, so it cannot start the browser again after finish.
 */
package com.zenbedor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zenbedor.browser.BrowserActivity;
import com.zenbedor.browser.config.WebConfig;
import com.zenbedor.utils.DensityUtil;
import com.zenbedor.utils.Trace;

import java.util.ArrayList;
import java.util.List;

import ourbrowser.zenbedor.web.R;

public class SplashActivity extends Activity
{

    protected String mTag = "SplashActivity";

    /**
     * Cleared in finish and checked by mHandler before jumping.
     */
    protected boolean mNotFinished = true;

    /**
     * Page order here matches the order of the dots in mSelectViews.
     */
    private List<View> mSplashViews = new ArrayList<View>();
    private LayoutInflater mInflater;

    private ViewPager mViewPager;
    private MyViewPagerAdapter myPagerAdapter;
    private LinearLayout mSelectLayout;
    /**
     * Dot size and side margin in pixels, converted from 12dp and 5dp in pilotView.
     */
    private int mDotSize = 0;
    private int mMargin = 0;
    private List<View> mSelectViews;

    private Button mGoBrowserBtn;
    private WebConfig mWebConfig;
    /**
     * Kept in a field so the button's click handler can save it.
     */
    private int mVersionCode;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mWebConfig = WebConfig.getInstance();
        initView();
        initEvents();

    }

    private void initView()
    {
        mInflater = LayoutInflater.from(this);
        mViewPager = (ViewPager) findViewById(R.id.uacontent);
        mSelectLayout = (LinearLayout) findViewById(R.id.layout_selects);
    }

    public void initEvents()
    {
        try
        {
            // A lookup failure throws and is handled by the catch, which skips the introduction.
            mVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            int oldVersionCode = mWebConfig.getOldVersioncode();
            // A saved code equal to or above the installed one means the introduction was already
            // seen for this version.
            if(mVersionCode > oldVersionCode)
            {
                pilotView();
            }
            else
            {
                jump();
            }

        }
        catch (Exception e)
        {
            Trace.e(mTag, "initEvents:", e);
            jump();
        }
        
        
    }

    public void pilotView()
    {
        mViewPager.setVisibility(View.VISIBLE);
        mSelectLayout.setVisibility(View.VISIBLE);
        View splashViewa = mInflater.inflate(R.layout.splash_viewa, null);
        View splashViewb = mInflater.inflate(R.layout.splash_viewb, null);
        mGoBrowserBtn = (Button) splashViewb.findViewById(R.id.btn_gojwbrowser);
        mGoBrowserBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Saving before jump makes the next launch with the same version skip the
                // introduction.
                mWebConfig.setVersioncode(mVersionCode);
                jump();
            }
        });
        mSplashViews.add(splashViewa);
        mSplashViews.add(splashViewb);
        myPagerAdapter = new MyViewPagerAdapter(mSplashViews);
        mSelectViews = new ArrayList<View>();
        mViewPager.setAdapter(myPagerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrollStateChanged(int arg0)
            {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            // Selecting exactly the dot at the new index lets the selector drawable highlight the
            // current page.
            @Override
            public void onPageSelected(int arg0)
            {
                int size = mSelectViews.size();
                for (int i = 0; i < size; i++)
                {
                    mSelectViews.get(i).setSelected(arg0 == i);
                }
            }
        });
        // Clears any earlier dots so the layout holds exactly one dot per page.
        mSelectLayout.removeAllViews();
        mDotSize = DensityUtil.dip2px(this, 12);
        mMargin = DensityUtil.dip2px(this, 5);
        for (int i = 0; i < mSplashViews.size(); i++)
        {
            View v = new View(this);
            LinearLayout.LayoutParams vParams = new LinearLayout.LayoutParams(mDotSize, mDotSize);
            vParams.setMargins(mMargin, 0, mMargin, 0);
            v.setLayoutParams(vParams);
            v.setBackgroundResource(R.drawable.image_splash_selector);
            v.setSelected(false);
            mSelectViews.add(v);
            mSelectLayout.addView(v);
        }

        // onPageSelected does not fire for the starting page 0, so its dot is selected here by
        // hand.
        mSelectViews.get(0).setSelected(true);

    }

    @Override
    public void finish()
    {
        mNotFinished = false;
        super.finish();
    }

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler()
    {
        @Override
        public void dispatchMessage(Message msg)
        {
            switch (msg.what)
            {
                case 80:
                    if (mNotFinished)
                    {
                        jump();
                    }
                    break;

                default:
                    break;
            }

        };
    };

    /**
     * Finishing right after starting the browser removes the splash from the back stack.
     */
    private void jump()
    {
        BrowserActivity.startActivity(this,null);
        finish();

    }

    public class MyViewPagerAdapter extends PagerAdapter
    {

        private List<View> mListViews;

        public MyViewPagerAdapter(List<View> mListViews)
        {
            this.mListViews = mListViews;
        }

        /**
         * Pages are never removed from the container, which is why instantiateItem checks the
         * parent before adding.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // Adding a view that already has a parent would throw, so a page left attached is only
            // returned.
            if (mListViews.get(position).getParent() == null)
            {
                container.addView(mListViews.get(position), 0);
            }

            return mListViews.get(position);
        }

        @Override
        public int getCount()
        {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1)
        {
            // Each page view serves as its own key object, so identity comparison is enough.
            return arg0 == arg1;
        }
    }
}
