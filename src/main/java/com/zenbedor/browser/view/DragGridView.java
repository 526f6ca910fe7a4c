package com.zenbedor.browser.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * Grid whose cells can be reordered: a long press on a cell (not the trailing "add" cell) starts
 * the adapter's edit mode and lifts a copy of the cell that follows the finger; passing over
 * another cell moves the item there. Lifting the finger, or onStopDrag(), drops it.
 */
public class DragGridView extends GridView {

	private DragGridBaseAdapter mDragAdapter;
	private int mTouchSlop;
	/**
	 * Finger positions in this view's coordinates, as MotionEvent.getX and getY give them.
	 */
	private int mDownX, mDownY, mMoveX, mMoveY;
	// Where the finger is inside the lifted cell, so the copy does not jump under it.
	private int mOffsetX, mOffsetY;
	/**
	 * Adapter position of the cell under the finger; during a drag it follows the moved item.
	 */
	private int mDragPosition = INVALID_POSITION;
	private boolean mIsDrag = false;
	private Bitmap mDragBitmap;

	public DragGridView(Context context) {
		this(context, null);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// The adapter must implement DragGridBaseAdapter; any other adapter throws
		// ClassCastException here.
		mDragAdapter = (DragGridBaseAdapter) adapter;
	}

	private Runnable mLongPressRunnable = new Runnable() {
		@Override
		public void run() {
			// A swipe of the home pager during this touch is not a long press.
			if (mDragAdapter.isViewPagerScrolled()) {
				return;
			}
			// getChildAt takes an index among the visible children, hence the subtraction; a cell
			// scrolled out of view gives null.
			View item = getChildAt(mDragPosition - getFirstVisiblePosition());
			if (item == null) {
				return;
			}
			// A snapshot is drawn rather than the view itself, since the dragged cell is hidden
			// from now on.
			mDragBitmap = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
			item.draw(new Canvas(mDragBitmap));
			mOffsetX = mDownX - item.getLeft();
			mOffsetY = mDownY - item.getTop();
			mMoveX = mDownX;
			mMoveY = mDownY;
			mIsDrag = true;
			// From here on the parent, such as the pager, may not take the touch stream away from
			// the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			mDragAdapter.startShake();
			mDragAdapter.setHideItem(mDragPosition);
		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Nothing else clears the flag BrowserActivity sets when the pager scrolls.
			mDragAdapter.setViewPagerScrolled(false);
			mDownX = x;
			mDownY = y;
			mDragPosition = pointToPosition(x, y);
			// Outside edit mode the last cell is the "add" button, which does not drag.
			if (mDragPosition != INVALID_POSITION
					&& (mDragAdapter.isShake() || mDragPosition != mDragAdapter.getAdapterCount() - 1)) {
				// The long press fires unless the finger moves past the touch slop or lifts first.
				postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mIsDrag) {
				onDragItem(x, y);
				// Consumed: the grid does not scroll or click while something is dragged.
				return true;
			}
			// Moving beyond the slop is a scroll, not a long press.
			if (Math.abs(x - mDownX) > mTouchSlop || Math.abs(y - mDownY) > mTouchSlop) {
				removeCallbacks(mLongPressRunnable);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(mLongPressRunnable);
			if (mIsDrag) {
				onStopDrag();
				// Consumed, so lifting after a drag does not also click the cell.
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void onDragItem(int x, int y) {
		mMoveX = x;
		mMoveY = y;
		invalidate();
		// The item moves as soon as the finger is over another cell: dragging position 2 over 5
		// calls reorderItems(2, 5) and then hides 5, where the item now is.
		int position = pointToPosition(x, y);
		if (position != INVALID_POSITION && position != mDragPosition) {
			mDragAdapter.reorderItems(mDragPosition, position);
			mDragAdapter.setHideItem(position);
			mDragPosition = position;
		}
	}

	/**
	 * Drops the lifted copy and shows every cell again; edit mode itself goes on until the adapter
	 * ends it.
	 */
	public void onStopDrag() {
		removeCallbacks(mLongPressRunnable);
		mIsDrag = false;
		mDragBitmap = null;
		mDragAdapter.setHideItem(-1);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mIsDrag && mDragBitmap != null) {
			// Drawn after the children so the copy lies on top, shifted by the grab offset: a
			// finger at (120, 80) with offset (30, 20) puts the copy's corner at (90, 60).
			canvas.drawBitmap(mDragBitmap, mMoveX - mOffsetX, mMoveY - mOffsetY, null);
		}
	}
}
