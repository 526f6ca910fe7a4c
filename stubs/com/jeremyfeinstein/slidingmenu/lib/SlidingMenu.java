/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu), which no registry serves:
 * only the members the app calls. The behind view is laid over the right part of the content
 * (the screen width less the behind offset) while the menu shows, and is gone otherwise.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_NONE = 2;
	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	private int mMode = LEFT;
	private int mBehindOffset;

	public SlidingMenu(Context context) {
		super(context);
		setVisibility(View.GONE);
		setClickable(true);
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
	}

	public void setFadeEnabled(boolean enabled) {
	}

	public void setFadeDegree(float degree) {
	}

	public void setTouchModeAbove(int mode) {
	}

	public void showMenu() {
		int width = getResources().getDisplayMetrics().widthPixels - mBehindOffset;
		setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.MATCH_PARENT,
				mMode == RIGHT ? Gravity.RIGHT : Gravity.LEFT));
		setVisibility(View.VISIBLE);
		bringToFront();
	}

	public void showContent() {
		setVisibility(View.GONE);
	}

	public boolean isMenuShowing() {
		return getVisibility() == View.VISIBLE;
	}

	public void toggle(boolean animate) {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}
}
