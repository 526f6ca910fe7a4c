/*
 * Feeds an expandable list with browsing history grouped by age. buildMap uses DateSorter to count
 * how many items of mDatas fall into each date bin, reading the list in order, so the counts are
 * only right when it runs from newest to oldest. Groups count only non-empty bins:
 * groupPositionToBin maps a group back to its bin, and moveDatasToChildPosition turns a group and
 * child pair into a flat index into mDatas. Rows show the title, the URL and either a favicon or,
 * in edit mode, a checkbox. A shared click listener either toggles the item's selection or opens
 * its URL.
 */
package com.zenbedor.browser.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DateSorter;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbedor.browser.BrowserActivity;
import com.zenbedor.browser.bookmarkhistory.HistoryItem;
import com.zenbedor.browser.utils.ImageUtil;
import com.zenbedor.utils.Trace;

import java.util.ArrayList;

import ourbrowser.zenbedor.web.R;

public class HistoryExpandableListAdapter extends BaseExpandableListAdapter {

	/**
	 * History items in display order, read by index, so their order decides which bin each item
	 * lands in.
	 */
	protected ArrayList<HistoryItem> mDatas;

	protected boolean mEditMode = false;
	protected boolean mNightMode = false;

	static class ViewHolder {
		TextView title;
		TextView url;
		CheckBox checkbox;
		ImageView thumbnail;
	}

	private Activity mActivity;
	private Context mContext;
	private int mIconWidth;
	private int mIconHeight;
	private DateSorter mDateSorter;
	/**
	 * Item count per DateSorter bin, indexed by bin; empty bins keep their slot and
	 * groupPositionToBin skips them.
	 */
	private int[] mItemMap;
	/**
	 * Number of non-empty bins, used as the group count; each bin counted here receives at least
	 * one item.
	 */
	private int mNumberOfBins;

	public HistoryExpandableListAdapter(Activity activity, boolean nightMode) {
		mActivity = activity;
		mNightMode = nightMode;
		mContext = activity.getApplicationContext();

		mDateSorter = new DateSorter(mContext);
		mIconWidth = (int) mContext.getResources().getDimension(R.dimen.website_icon_width);
		mIconHeight = (int) mContext.getResources().getDimension(R.dimen.website_icon_height);
	}

	/**
	 * A null or empty list is ignored, so the adapter keeps showing the old items rather than
	 * clearing them.
	 */
	public void setDatas(ArrayList<HistoryItem> datas) {
		if (datas == null || datas.isEmpty()) {
			return;
		}
		mDatas = datas;
		this.buildMap();
		notifyDataSetChanged();
	}

	public ArrayList<HistoryItem> getDatas() {
		return mDatas;
	}

	/**
	 * Rebuilds the bin counts before notifying, so a change made to mDatas in place only needs
	 * this call to keep the groups consistent.
	 */
	@Override
	public void notifyDataSetChanged() {
		this.buildMap();
		super.notifyDataSetChanged();
	}

	// Counts the items falling into each DateSorter bin; the last bin takes all remaining items.
	private void buildMap() {
		int[] binsArray = new int[DateSorter.DAY_COUNT];
		for (int f = 0; f < binsArray.length; f++) binsArray[f] = 0;
		// range is the current bin; starting at -1 makes the first item always open a new bin.
		int range = -1;
		mNumberOfBins = 0;
		int dateIndex;

		int count = mDatas == null ? 0 : mDatas.size();
		for (int i = 0; i < count; ++i) {
			HistoryItem item = mDatas.get(i);
			dateIndex = mDateSorter.getIndex(item.getDate());
			// A higher bin index opens a new bin, and an item whose index is not above range is
			// counted in the current bin. For items in bins 0, 0 and 2, the counts become
			// [2,0,1,...] and mNumberOfBins becomes 2.
			if (dateIndex > range) {
				mNumberOfBins++;
				// Once the last bin is reached, all remaining items are counted there without
				// asking DateSorter, hence count - i.
				if (dateIndex == DateSorter.DAY_COUNT - 1) {
					binsArray[dateIndex] = count - i;
					break;
				}
				range = dateIndex;
			}
			binsArray[range]++;
		}

		mItemMap = binsArray;
	}

	/**
	 * Turns a group position, which counts only non-empty bins, into a bin index. With counts
	 * [2,0,1,0,0] and group 1, the loop passes bin 0 (i drops to 0), skips empty bin 1 and stops
	 * at bin 2. groupPosition must be below getGroupCount().
	 */
	private int groupPositionToBin(int groupPosition) {
		if (groupPosition < 0 || groupPosition >= DateSorter.DAY_COUNT) {
			throw new AssertionError("group position out of range");
		}
		// When every bin or no bin is used there are no gaps, so the position already is the bin.
		if (DateSorter.DAY_COUNT != mNumberOfBins && !(mNumberOfBins == 0)) {
			int bins = -1;
			int i = groupPosition;
			while (i > -1) {
				bins++;
				if (!(mItemMap[bins] == 0)) {
					i--;
				}
			}
			return bins;
		} else {
			return groupPosition;
		}
	}

	/**
	 * Adds the counts of all earlier bins to the child position; with counts [2,0,1,...], group 1
	 * child 0 gives index 2.
	 */
	private int moveDatasToChildPosition(int groupPosition, int childPosition) {
		groupPosition = groupPositionToBin(groupPosition);

		for (int i = 0; i < groupPosition; i++) {
			childPosition += mItemMap[i];
		}
		return childPosition;
	}

	/**
	 * Group header is 45dp high with a 35dp left padding, both scaled by screen density.
	 */
	private TextView getGenericView() {
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (45 * mContext.getResources().getDisplayMetrics().density));
		TextView textView = new TextView(mContext);
		textView.setLayoutParams(lp);
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		textView.setPadding((int) (35 * mContext.getResources().getDisplayMetrics().density), 0, 0, 0);
		return textView;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		childPosition = moveDatasToChildPosition(groupPosition, childPosition);
		if (childPosition >= 0 && childPosition < mDatas.size()) {
			return mDatas.get(childPosition);
		}
		return null;
	}

	/**
	 * The item's date serves as the child id, with 0 for a position outside mDatas.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		childPosition = moveDatasToChildPosition(groupPosition, childPosition);
		if (childPosition >= 0 && childPosition < mDatas.size()) {
			return mDatas.get(childPosition).getDate();
		}
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The click listener is attached once per inflated row and finds the row's data through
		// the tags set below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.history_row, null, false);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.url = (TextView) convertView.findViewById(R.id.tv_url);
			holder.checkbox = (CheckBox) convertView.findViewById(R.id.cb_fav);
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.iv_thumbnail);
			convertView.setTag(holder);
			convertView.setOnClickListener(mListener);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set visibility because a recycled row may come from the other mode.
		if (mEditMode) {
			holder.thumbnail.setVisibility(View.GONE);
			holder.checkbox.setVisibility(View.VISIBLE);
		} else {
			holder.thumbnail.setVisibility(View.VISIBLE);
			holder.checkbox.setVisibility(View.GONE);
		}
		HistoryItem item = (HistoryItem) getChild(groupPosition, childPosition);
		// A null item leaves a recycled row showing its old content.
		if (item != null) {
			convertView.setTag(R.string.HistoryItem, item);
			holder.title.setText(item.getTitle());
			holder.url.setText(item.getUrl());
			holder.checkbox.setChecked(item.isSelected());
			Bitmap bitmap = item.getFavicon();
			// The favicon is scaled to the icon size read in the constructor; a scaling failure is
			// logged and the thumbnail keeps its previous image.
			if (bitmap != null) {
				try {
					holder.thumbnail.setImageBitmap(ImageUtil.zoomBitmap(bitmap, mIconWidth, mIconHeight));
				} catch (Exception e) {
					Trace.e("HistoryExpandableListAdapter", "set bitmap error", e);
				}
			}
			else {
				Drawable drawable = mContext.getResources().getDrawable(R.mipmap.movisit_default);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				holder.thumbnail.setImageDrawable(drawable);
			}
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		groupPosition = groupPositionToBin(groupPosition);
		return mItemMap[groupPosition];
	}

	@Override
	public Object getGroup(int groupPosition) {
		int bin = groupPositionToBin(groupPosition);
		String group = null;
		// Bins 0 to 3 have their own label; every later bin shows the older label.
		switch (bin) {
			case 0:
				group = mContext.getResources().getString(R.string.today);
				break;
			case 1:
				group = mContext.getResources().getString(R.string.yesterday);
				break;
			case 2:
				group = mContext.getResources().getString(R.string.lastSevenDays);
				break;
			case 3:
				group = mContext.getResources().getString(R.string.lastMonth);
				break;
			default:
				group = mContext.getResources().getString(R.string.older);
				break;
		}
		return group;
	}

	@Override
	public int getGroupCount() {
		return mNumberOfBins;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView textView = getGenericView();
		textView.setText(getGroup(groupPosition).toString());
		return textView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Only stored; visible rows change when they are next bound, for example after
	 * notifyDataSetChanged.
	 */
	public void setEditMode(boolean editMode) {
		mEditMode = editMode;
	}

	/**
	 * Shared by every row. In edit mode it flips the checkbox and the item's selection together;
	 * otherwise it opens the URL in BrowserActivity and finishes this activity. Errors, such as a
	 * row without an item tag, are logged.
	 */
	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				ViewHolder holder = (ViewHolder) v.getTag();
				HistoryItem item = (HistoryItem) v.getTag(R.string.HistoryItem);
				if (mEditMode) {
					boolean checked = !holder.checkbox.isChecked();
					holder.checkbox.setChecked(checked);
					item.setSelected(checked);
				} else {
					BrowserActivity.startActivity(mActivity, item.getUrl());
					mActivity.finish();
				}
			} catch (Exception e) {
				Trace.e("HistoryExpandableListAdapter", "open history item error", e);
			}
		}
	};

}
