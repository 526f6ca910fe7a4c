/*
 * Shows a fixed list of file categories and opens LocalFilesActivity for the tapped one; the row's
 * position indexes both TITLES and TYPES, so the two arrays must keep the same length and order.
 */
package com.zenbedor.browser.filemanager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenbedor.baseview.BaseFragment;
import com.zenbedor.browser.config.WebConfig;

import ourbrowser.zenbedor.web.R;

/**
 * Tab 1 of the file manager: the file categories; a tap lists that category's local files in
 * LocalFilesActivity.
 */
public class FragmentFileExplorer extends BaseFragment {

	// The types LocalFilesActivity reads, with their titles, in the order shown.
	private static final int[] TYPES = { 2, 3, 4, 6, 7, 8 };
	/**
	 * TITLES[i] names TYPES[i], the same numbers MediaUtils uses: 2 music, 3 video, 4 pictures, 6
	 * apk, 7 documents, 8 archives.
	 */
	private static final int[] TITLES = { R.string.music, R.string.video, R.string.picture,
			R.string.apk, R.string.doc, R.string.zip };

	private ListView mListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A kept view has left its old parent in BaseFragment.onDestroyView.
		if (mLayoutView == null) {
			mLayoutView = inflater.inflate(R.layout.fragment_file_explorer, container, false);
		}
		return mLayoutView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mListView = (ListView) mLayoutView.findViewById(R.id.listview);
		// The resource ids are turned into text here, since ArrayAdapter shows each item's
		// toString.
		String[] titles = new String[TITLES.length];
		for (int i = 0; i < TITLES.length; i++) {
			titles[i] = getString(TITLES[i]);
		}
		mListView.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, titles));
		// The night skin is read once, when the list is set up.
		if (WebConfig.getInstance().isNightMode()) {
			mListView.setBackgroundResource(R.drawable.bg_web_homecontent_night);
			mListView.setSelector(R.drawable.weblist_press_selector_night);
		} else {
			mListView.setBackgroundResource(R.drawable.bg_web_homecontent);
			mListView.setSelector(R.drawable.weblist_press_selector);
		}
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The fourth row, position 3, passes TYPES[3] = 6, the apk category.
				LocalFilesActivity.startActivity(mActivity, TYPES[position]);
			}
		});
	}
}
