/*
 * Drives DragGridView with real touch events sent to the centres of its laid-out cells, advancing
 * the main looper past the long-press timeout. The Adapter records what the grid asks of it:
 * startShake turns on edit mode and drops the "+" cell, setHideItem marks the dragged cell, and
 * reorderItems moves an item. One test checks that a long press on a normal cell starts a drag
 * that follows the finger and ends on lift. The other checks that a long press on "+" or after a
 * pager scroll starts none.
 */
package com.zenbedor.browser.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The light-app grid's drag: long press, move, lift. The adapter here keeps the items as DragAdapter
 * does, "+" last outside edit mode.
 */
@RunWith(RobolectricTestRunner.class)
public class DragGridViewTest {

	static class Adapter extends BaseAdapter implements DragGridBaseAdapter {
		List<String> items = new ArrayList<String>(Arrays.asList("A", "B", "C", "D", "+"));
		boolean shake, scrolled;
		/**
		 * -1 means that no cell is hidden; the grid's setHideItem calls set it to the dragged
		 * position.
		 */
		int hide = -1;

		public int getCount() { return items.size(); }
		public Object getItem(int p) { return p; }
		public long getItemId(int p) { return p; }
		public View getView(int p, View v, ViewGroup parent) {
			TextView tv = new TextView(parent.getContext());
			// The fixed height of 100 gives each cell a known size, so the centre points used by
			// touch() land inside cells.
			tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
			tv.setText(items.get(p));
			return tv;
		}
		public boolean isViewPagerScrolled() { return scrolled; }
		public void setViewPagerScrolled(boolean s) { scrolled = s; }
		/**
		 * Removing and then inserting moves one item: from 0 to 2 turns A,B,C,D into B,C,A,D.
		 */
		public void reorderItems(int from, int to) { items.add(to, items.remove(from)); }
		public void setHideItem(int p) { hide = p; notifyDataSetChanged(); }
		/**
		 * Only the first call has any effect. Once "+" is gone, remove returns false, so there is
		 * no second refresh.
		 */
		public void startShake() { if (items.remove("+")) { shake = true; notifyDataSetChanged(); } }
		public void endShake() { }
		public int getAdapterCount() { return getCount(); }
		public boolean isShake() { return shake; }
		public void addBtnClick() { }
	}

	private DragGridView mGrid;
	private Adapter mAdapter;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		mGrid = new DragGridView(activity);
		// Four columns put A to D in the first row and "+" alone in the second.
		mGrid.setNumColumns(4);
		mAdapter = new Adapter();
		mGrid.setAdapter(mAdapter);
		activity.setContentView(mGrid);
		// Idling lets the layout pass run, so the children exist and have positions before touch()
		// reads them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void touch(int action, int cell) {
		// cell is a child index, which equals the adapter position only while the grid shows from
		// position 0.
		View v = mGrid.getChildAt(cell);
		MotionEvent ev = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
				(v.getLeft() + v.getRight()) / 2, (v.getTop() + v.getBottom()) / 2, 0);
		mGrid.dispatchTouchEvent(ev);
		ev.recycle();
	}

	private void holdLong() {
		// Waiting 100 ms past the long-press timeout lets the grid's delayed long-press check
		// fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
	}

	@Test
	public void longPressThenMoveReordersAndLiftEndsDrag() {
		touch(MotionEvent.ACTION_DOWN, 0);
		holdLong();
		assertTrue(mAdapter.shake);
		assertEquals(0, mAdapter.hide);

		touch(MotionEvent.ACTION_MOVE, 2);
		// The long press removed "+", so four items remain, and the hidden marker moved with A to
		// index 2.
		assertEquals(Arrays.asList("B", "C", "A", "D"), mAdapter.items);
		assertEquals(2, mAdapter.hide);

		touch(MotionEvent.ACTION_UP, 2);
		assertEquals(-1, mAdapter.hide);
	}

	@Test
	public void noDragOnAddCellOrAfterPagerScrollAndNewTouchClearsScrolled() {
		// Cell 4 is "+", the add cell.
		touch(MotionEvent.ACTION_DOWN, 4);
		holdLong();
		touch(MotionEvent.ACTION_UP, 4);
		assertFalse(mAdapter.shake);

		touch(MotionEvent.ACTION_DOWN, 1);
		// The flag is set after the down event, because a new down event clears it, as the last
		// step shows.
		mAdapter.setViewPagerScrolled(true);
		holdLong();
		touch(MotionEvent.ACTION_CANCEL, 1);
		assertFalse(mAdapter.shake);

		touch(MotionEvent.ACTION_DOWN, 1);
		assertFalse(mAdapter.scrolled);
	}
}
