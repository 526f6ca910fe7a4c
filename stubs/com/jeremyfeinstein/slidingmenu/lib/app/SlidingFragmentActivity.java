/*
 * Stand-in for the SlidingMenu library's SlidingFragmentActivity: a support FragmentActivity
 * whose behind view (setBehindContentView) lives in a SlidingMenu laid over the content.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
	}

	public void setBehindContentView(int layoutResID) {
		mSlidingMenu.removeAllViews();
		getLayoutInflater().inflate(layoutResID, mSlidingMenu, true);
		if (mSlidingMenu.getParent() == null) {
			((ViewGroup) findViewById(android.R.id.content)).addView(mSlidingMenu);
		}
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}
}
