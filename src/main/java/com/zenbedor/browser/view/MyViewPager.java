package com.zenbedor.browser.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be switched off, so touches reach the page (the home page's edit
 * mode drags icons).
 */
public class MyViewPager extends ViewPager {

	private boolean mPagingEnabled = true;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagingEnabled(boolean enabled) {
		mPagingEnabled = enabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With paging off, returning false leaves the touch to others instead of swiping.
		return mPagingEnabled && super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Not intercepting lets a child, such as the drag grid, keep the whole gesture.
		return mPagingEnabled && super.onInterceptTouchEvent(ev);
	}
}
