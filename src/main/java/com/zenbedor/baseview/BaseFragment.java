package com.zenbedor.baseview;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's fragments: the activity and context are set on attach, before onCreateView;
 * subclasses keep their inflated root in mLayoutView.
 */
public class BaseFragment extends Fragment {

	protected View mLayoutView;

	/**
	 * mActivity and mContext are the same object, and both are null until onAttach.
	 */
	protected Activity mActivity;

	protected Context mContext;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		mContext = activity;
	}

	/**
	 * Subclasses keep mLayoutView and return it again when the pager attaches the page anew; the
	 * support library (r7) wraps the returned view in a frame of its own each time, so the kept
	 * view leaves the old frame here.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Null when a subclass never inflated a view or the view was never added; there is nothing
		// to detach then.
		if (mLayoutView != null && mLayoutView.getParent() != null) {
			((ViewGroup) mLayoutView.getParent()).removeView(mLayoutView);
		}
	}
}
