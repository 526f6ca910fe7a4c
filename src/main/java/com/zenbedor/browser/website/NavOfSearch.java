package com.zenbedor.browser.website;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenbedor.browser.config.WebConfig;

import ourbrowser.zenbedor.web.R;

/**
 * Search bar of the website page. It only looks like an input box: its layout_search child is
 * tapped to open URL input (the host sets that listener).
 */
public class NavOfSearch extends RelativeLayout {
	protected Context mContext;
	protected Activity mActivity;
	private View mLayoutSearch;

	public NavOfSearch(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// attachToRoot true makes the layout's views children of this view, so findViewById finds
		// layout_search.
		LayoutInflater.from(context).inflate(R.layout.website_nav_search, this, true);
		mLayoutSearch = findViewById(R.id.layout_search);
	}

	public void setActivity(Activity activity) {
		mActivity = activity;
	}

	/**
	 * WebConfig is read on every call, so calling this again after a night mode change reskins the
	 * box.
	 */
	public void initSkins() {
		if (WebConfig.getInstance().isNightMode()) {
			mLayoutSearch.setBackgroundResource(R.drawable.bg_web_edittext_night);
		} else {
			mLayoutSearch.setBackgroundResource(R.drawable.bg_web_edittext);
		}
	}
}
