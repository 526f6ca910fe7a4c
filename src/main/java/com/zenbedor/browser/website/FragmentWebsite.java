/*
 * Builds the browser's home fragment: a recommended site grid, a search bar, a NavOfToutiao panel
 * and a weather card, plus an image link and a banner ad. The layout is inflated once in
 * onCreateView and kept in mLayoutView, so later calls return the same view. initViews must run
 * before initEvents, because initEvents uses the panels that initViews finds. Site taps go through
 * WebSiteClickListener to the host BrowserActivity, and onResume reloads the weather card for the
 * city stored in WebConfig.
 */
package com.zenbedor.browser.website;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zenbedor.analytics.UMStatistics;
import com.zenbedor.baseview.BaseFragment;
import com.zenbedor.browser.BrowserActivity;
import com.zenbedor.browser.UrlInputActivity;
import com.zenbedor.browser.config.WebConfig;
import com.zenbedor.browser.utils.Util;
import com.zenbedor.utils.Trace;

import ourbrowser.zenbedor.web.R;

public class FragmentWebsite extends BaseFragment {
	private final static String logTag = "FragmentWebsite:";
	public static FragmentWebsite fragment;
	/**
	 * Becomes true at the end of initViews, so isCreateView reports whether the panels and skins
	 * are set up.
	 */
	private boolean isCreateView;
	protected NavOfRecommendSites mNavRecommandSites;
	protected NavOfSearch mNavOfSearch;
	protected NavOfToutiao mNavOfToutiao;
	/**
	 * Cast from getActivity in onCreateView, so the fragment has to be attached to a
	 * BrowserActivity or the cast throws.
	 */
	private BrowserActivity mActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (mLayoutView != null) {

		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public static FragmentWebsite newInstance() {
		// The static field holds the most recently created instance until it is destroyed.
		fragment = new FragmentWebsite();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Only the first call inflates. When the view is requested again the saved view is
		// returned, so the listeners and the ad request are not set up twice.
		if (mLayoutView == null) {
			mLayoutView = inflater.inflate(R.layout.fragment_website, null,
					false);
			mActivity = (BrowserActivity) getActivity();
			initViews();
			initEvents();
			
			ImageView iv_ads = (ImageView)mLayoutView.findViewById(R.id.iv_ads);
			iv_ads.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://ad.leadboltmobile.net/applnk/149732687")));
				}
			});
			
			//加载广告
			AdView adView = (AdView)mLayoutView.findViewById(R.id.admob);
			AdRequest adRequest = new AdRequest.Builder().build();
		    adView.loadAd(adRequest);
		}
		return mLayoutView;
	}

	private void initViews() {
		mNavRecommandSites = (NavOfRecommendSites) mLayoutView
				.findViewById(R.id.layout_nav_recommend_sites);
		mNavRecommandSites.setClickListenr(new WebSiteClickListener(),
				new WebSiteLongClickListener());
		mNavRecommandSites.setDatas(Util.parseWebsitejson(mContext));
		mNavOfSearch = (NavOfSearch) mLayoutView.findViewById(R.id.nav_search);
		mNavOfToutiao = (NavOfToutiao) mLayoutView
				.findViewById(R.id.layout_nav_toutiao);
		// initSkins uses mNavRecommandSites and mNavOfSearch, so it runs only after both lookups.
		initSkins();
		isCreateView = true;
	}

	private void initEvents() {
		mNavOfSearch.setActivity(mActivity);
		mNavOfToutiao.setActivity(mActivity);
		
		mNavOfSearch.findViewById(R.id.layout_search).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the URL input screen with the current page's URL. The zero transition
				// arguments turn off the switch animation.
				UrlInputActivity.startActivity(mActivity, mActivity.getWebView().getLoadedUrl());
				mActivity.overridePendingTransition(0, 0);
			}
		});
	}

	class WebSiteLongClickListener implements View.OnLongClickListener {

		@Override
		public boolean onLongClick(View v) {
			// Returns false, so the long press is not consumed.
			return false;
		}

	}

	class WebSiteClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Each site view carries its Website in its tag. The id is logged as a click event
			// before the URL check, so taps on sites without a usable URL are still counted.
			Website website = (Website) v.getTag();
			int id = website.getId();
			String url = website.getUrl();
			UMStatistics.onClickEvent(mContext, id + "");
			Trace.i(logTag, "clickid= " + id);

			if ((url == null) || (!url.startsWith("http://"))) {
				return;
			}
			mActivity.navigateToUrl(url);
		}
	}

	public void initSkins() {
		// 主题
		boolean isNight = WebConfig.getInstance().isNightMode();
		// Picks the night or day background from WebConfig, then passes the same mode to the site
		// grid and lets the search bar apply its own skin.
		if (isNight) {
			mLayoutView.setBackgroundResource(R.drawable.bg_web_homecontent_night);
		} else {
			mLayoutView.setBackgroundResource(R.drawable.bg_web_homecontent);
		}
		mNavRecommandSites.setNightMode(isNight);
		mNavOfSearch.initSkins();
	}

	public boolean isCreateView() {
		return isCreateView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Back from ChoiceCityActivity: the weather card shows the city picked there.
		((NavOfWeather) mLayoutView.findViewById(R.id.nav_weather))
				.loadWeatherAfterCityChange(WebConfig.getInstance().getWeatherCity());
		UMStatistics.onPageStart(logTag);
	}

	@Override
	public void onPause() {
		super.onPause();
		UMStatistics.onPageEnd(logTag);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static field only if it still points to this instance, so destroying an older
		// fragment does not drop a newer one.
		if (fragment == this) fragment = null;
	}

}
