/*
 * Builds the browser's home screen: a two-page pager of fragments with a line indicator under it.
 * The constructor inflates the layout, then wires the adapter, pager and indicator, and only then
 * installs the page-change listener, which needs both the pager and the indicator. Page 0 shows
 * the navigation fragment and page 1 the website fragment. Callers can cycle pages, lock swiping,
 * return to page 0, or change the background. A background change makes the adapter re-instantiate
 * its pages, so their skins are applied again.
 */
package com.zenbedor.browser;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbedor.browser.navigate.FragmentNavigate;
import com.zenbedor.browser.view.MyViewPager;
import com.zenbedor.browser.webcomponents.CustomWebView;
import com.zenbedor.browser.website.FragmentWebsite;
import com.viewpagerindicator.IconPagerAdapter;
import com.viewpagerindicator.LinePageIndicator;
import com.viewpagerindicator.PageIndicator;

import ourbrowser.zenbedor.web.R;

public class WebHomeContent {

	protected MyViewPager mPager;
	protected HomeContentPagerAdapter mAdapter;
	protected PageIndicator mIndicator;
	protected Context mContext;
	protected BrowserActivity mActivity;
	protected View mRootView;
	private CustomWebView.ScrollInterface mScrollInterface;
	/**
	 * Shared by getCount and by the wrap-around in switchPager; both must agree on the number of
	 * pages.
	 */
	private static final int PAGE_COUNT = 2;

	public WebHomeContent(BrowserActivity activity) {
		mContext = activity.getApplicationContext();
		mActivity = activity;
		// Inflated with a null parent, so the root has no layout parent until a caller attaches
		// getRootView().
		mRootView = LayoutInflater.from(mContext).inflate(R.layout.web_home_content, null);
		// initViews must run first: initEvents attaches the listener to mPager and reads
		// mIndicator from it.
		initViews();
		initEvents();
	}

	private void initViews() {
		mAdapter = new HomeContentPagerAdapter(mActivity.getSupportFragmentManager());
		mPager = (MyViewPager) mRootView.findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		mIndicator = (LinePageIndicator) mRootView.findViewById(R.id.pager_indicator);
		mIndicator.setViewPager(mPager);
	}

	private void initEvents() {
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Forwards the newly selected page to the indicator so its line follows the pager.
				mIndicator.setCurrentItem(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Fires on every scroll frame, whatever the position or offset, so the activity
				// hears about any movement.
				mActivity.onPageScrolled();
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	public final View getRootView() {
		return mRootView;
	}

	public final void setBackground(int resid) {
		mRootView.setBackgroundResource(resid);
		// Paired with getItemPosition returning POSITION_NONE, this makes the pager re-instantiate
		// both pages, and instantiateItem reapplies their skins.
		mAdapter.notifyDataSetChanged();
	}

	class HomeContentPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

		public HomeContentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getIconResId(int index) {
			return 0;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			// Position 1 is the website page; every other position, including 0, gets the
			// navigation page.
			case 1:
				fragment = FragmentWebsite.newInstance();
				break;
			default:
				fragment = FragmentNavigate.newInstance();
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return PAGE_COUNT;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The superclass reuses a fragment already held by the FragmentManager, calling
			// getItem only the first time. A reused fragment would otherwise keep its old skin, so
			// it is refreshed here when its view already exists.
			Fragment obj = (Fragment) super.instantiateItem(container, position);

			// Reapply skins on fragments whose views already exist
			if (obj instanceof FragmentWebsite) {
				FragmentWebsite fragmentWebsite = (FragmentWebsite) obj;
				if (fragmentWebsite.isCreateView()) {
					fragmentWebsite.initSkins();
				}
			} else if (obj instanceof FragmentNavigate) {
				FragmentNavigate fragmentNavigate = (FragmentNavigate) obj;
				if (fragmentNavigate.isCreateView()) {
					fragmentNavigate.initSkins();
				}
			}

			return obj;
		}

		@Override
		public int getItemPosition(Object object) {
			// Reports every item as changed, so notifyDataSetChanged always rebuilds the pages
			// rather than keeping them.
			return POSITION_NONE;
		}
	}

	public void switchPager() {
		// Cycles forward with wrap-around: from page 0 the next is 1; from page 1, 2 reaches
		// PAGE_COUNT and resets to 0.
		int nextPosition = mPager.getCurrentItem() + 1;
		if (nextPosition >= PAGE_COUNT) {
			nextPosition = 0;
		}
		mPager.setCurrentItem(nextPosition);
	}

	public void stopScroll() {
		// Swiping is disabled through the custom pager; startScroll turns it back on.
		mPager.setPagingEnabled(false);
	}

	public void startScroll() {
		mPager.setPagingEnabled(true);
	}

	public void setFirstCurrentItem() {
		// Guarded for a null pager; the page is set only when it is not already 0.
		if (mPager != null) {
			if (mPager.getCurrentItem() != 0) {
				mPager.setCurrentItem(0);
			}
		}
	}
}
