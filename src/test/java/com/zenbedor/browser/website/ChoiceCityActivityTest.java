/*
 * Starts ChoiceCityActivity with Shanghai stored as the weather city and reads its views. It
 * checks the hot-city grid and its check marks, the result list and the none message as text is
 * typed, and the stored city after a result is clicked. The data give twelve hot cities starting
 * with Beijing and Shanghai, and exactly one city matching "hangz".
 */
package com.zenbedor.browser.website;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbedor.browser.config.WebConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ourbrowser.zenbedor.web.R;

/**
 * Choosing the weather city from the city table: the hot-city grid, the typed search, the pick.
 */
@RunWith(RobolectricTestRunner.class)
public class ChoiceCityActivityTest {

	private ChoiceCityActivity mActivity;

	@Before
	public void setUp() {
		// The city is stored before launch, so the grid has a current city to mark.
		WebConfig.getInstance().setWeatherCity("Shanghai");
		mActivity = Robolectric.buildActivity(ChoiceCityActivity.class).setup().get();
	}

	private static String name(View row) {
		return ((TextView) row.findViewById(R.id.tv_city_name)).getText().toString();
	}

	private static boolean checked(View row) {
		return row.findViewById(R.id.iv_city_choice).getVisibility() == View.VISIBLE;
	}

	@Test
	public void hotGridShowsHotCitiesWithTheCurrentChecked() {
		GridView grid = (GridView) mActivity.findViewById(R.id.gv_choice_city);
		ListAdapter adapter = grid.getAdapter();
		assertEquals(12, adapter.getCount());
		// Asking the adapter directly with a null old view gives the row views without laying out
		// the grid.
		View first = adapter.getView(0, null, grid);
		View second = adapter.getView(1, null, grid);
		assertEquals("Beijing", name(first));
		assertEquals("Shanghai", name(second));
		assertTrue(!checked(first) && checked(second));
	}

	@Test
	public void typingNarrowsTheList() {
		EditText search = (EditText) mActivity.findViewById(R.id.et_search_city);
		ListView list = (ListView) mActivity.findViewById(R.id.lv_search_result);
		View none = mActivity.findViewById(R.id.tv_choice_city_none);

		// setText calls the field's text watchers at once, so the list is already updated when the
		// next line reads it.
		search.setText("zhou");
		assertEquals(View.VISIBLE, list.getVisibility());
		int count = list.getAdapter().getCount();
		assertTrue(count > 1);
		for (int i = 0; i < count; i++) {
			// Names are lowercased before the check because the typed text is lowercase and the
			// names are capitalised.
			assertTrue(name(list.getAdapter().getView(i, null, list)).toLowerCase().contains("zhou"));
		}
		search.setText("hangz");
		assertEquals(1, list.getAdapter().getCount());

		search.setText("qqqq");
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, none.getVisibility());

		// Empty text hides both the list and the none message, unlike text that matches nothing.
		search.setText("");
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.GONE, none.getVisibility());
	}

	@Test
	public void pickStoresTheCityAndCloses() {
		((EditText) mActivity.findViewById(R.id.et_search_city)).setText("hangz");
		ListView list = (ListView) mActivity.findViewById(R.id.lv_search_result);
		// A null view at position 0 is enough to run the list's item click listener for the only
		// result.
		list.performItemClick(null, 0, 0);
		assertEquals("Hangzhou", WebConfig.getInstance().getWeatherCity());
		assertTrue(mActivity.isFinishing());
	}
}
