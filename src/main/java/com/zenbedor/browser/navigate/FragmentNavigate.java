package com.zenbedor.browser.navigate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbedor.analytics.UMStatistics;
import com.zenbedor.baseview.BaseFragment;
import com.zenbedor.browser.adapter.DragAdapter;
import com.zenbedor.browser.config.WebConfig;
import com.zenbedor.browser.view.DragGridView;

import ourbrowser.zenbedor.web.R;

/**
 * Home page 0: the search box, the light-app desktop grid, the most-visited sites and the trending
 * searches.
 */
public class FragmentNavigate extends BaseFragment {
	private final static String logTag = "FragmentNavigate:";
	public static FragmentNavigate fragment;
	private boolean isCreateView;
	protected NavSearch mNavSearch;
	protected NavOfMostVisits mNavOfMostVisits;
	protected NavOfTrendingSearch mNavOfTrendingSearch;
	protected DragGridView mDragGridView;
	protected DragAdapter mDragAdapter;

	public static FragmentNavigate newInstance() {
		// The static field always holds the most recently created instance.
		fragment = new FragmentNavigate();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The base returns null, and the result is unused.
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated once and reused when the pager attaches the page again.
		if (mLayoutView == null) {
			// No parent is passed, so the layout's root layout params are not applied here.
			mLayoutView = inflater.inflate(R.layout.fragment_navigate, null, false);
			initViews();
		}
		return mLayoutView;
	}

	private void initViews() {
		mNavSearch = (NavSearch) mLayoutView.findViewById(R.id.nav_search);
		mNavOfMostVisits = (NavOfMostVisits) mLayoutView.findViewById(R.id.nav_mostvisits);
		mNavOfTrendingSearch = (NavOfTrendingSearch) mLayoutView.findViewById(R.id.nav_trendingsearch);
		mDragGridView = (DragGridView) mLayoutView.findViewById(R.id.gv_lightapp);
		mNavSearch.setActivity(mActivity);
		mNavOfMostVisits.setActivity(mActivity);
		mNavOfTrendingSearch.setActivity(mActivity);

		// The adapter registers itself with the BrowserActivity, which tells it of pager scrolls.
		mDragAdapter = new DragAdapter(mContext, mActivity);
		mDragAdapter.setDragGridView(mDragGridView);
		mDragGridView.setAdapter(mDragAdapter);
		initSkins();
		// Set only after every view is ready, so isCreateView() being true means initSkins may be
		// called.
		isCreateView = true;
	}

	/**
	 * Needs the views found in initViews.
	 */
	public void initSkins() {
		// Reads the night-mode setting on each call, so calling it again reapplies the skin.
		boolean isNight = WebConfig.getInstance().isNightMode();
		if (isNight) {
			mLayoutView.setBackgroundResource(R.drawable.bg_web_homecontent_night);
		} else {
			mLayoutView.setBackgroundResource(R.drawable.bg_web_homecontent);
		}
		mNavSearch.setNightMode(isNight);
		mNavOfMostVisits.setNightMode(isNight);
		mNavOfTrendingSearch.setNightMode(isNight);
	}

	public boolean isCreateView() {
		return isCreateView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Back from a page or from adding a light app: the lists may have changed.
		mNavOfMostVisits.loadData();
		// onResume always follows onCreateView, so both views are set here.
		mDragAdapter.refeshData();
		// The page name logged is logTag.
		UMStatistics.onPageStart(logTag);
	}

	@Override
	public void onPause() {
		super.onPause();
		UMStatistics.onPageEnd(logTag);
	}
}
