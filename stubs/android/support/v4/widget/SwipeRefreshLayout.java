/*
 * Stand-in for the support library's SwipeRefreshLayout (not in support-v4 r7): holds one child
 * and calls its OnRefreshListener when the child is at its top and is pulled down far enough.
 */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener mListener;
	private boolean mRefreshing;
	private float mDownY = -1;

	public SwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public void setRefreshing(boolean refreshing) {
		mRefreshing = refreshing;
	}

	private boolean childAtTop() {
		View child = getChildCount() > 0 ? getChildAt(0) : null;
		return child == null || !child.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = childAtTop() ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			return mDownY >= 0 && ev.getY() - mDownY > getPullDistance();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_MOVE) && mDownY >= 0
				&& ev.getY() - mDownY > getPullDistance()) {
			mDownY = -1;
			if (!mRefreshing && mListener != null) {
				mRefreshing = true;
				mListener.onRefresh();
			}
		}
		return true;
	}

	private float getPullDistance() {
		return 64 * getResources().getDisplayMetrics().density;
	}
}
