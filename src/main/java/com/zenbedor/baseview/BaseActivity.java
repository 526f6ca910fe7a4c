/*
 * A base activity that reports each resume and pause to UMStatistics, so subclasses get page
 * statistics just by extending it.
 */
package com.zenbedor.baseview;

import android.support.v4.app.FragmentActivity;

import com.zenbedor.analytics.UMStatistics;

/**
 * android基础类，主要用于处理友盟数据统计PageView的问题
 */
public class BaseActivity extends FragmentActivity {
	
	@Override
	protected void onPause() {
		super.onPause();
		// 友盟pageView页面数据统计
		UMStatistics.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		UMStatistics.onResume(this);
	}
}
