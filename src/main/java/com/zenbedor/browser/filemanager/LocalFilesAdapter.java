/*
 * Binds a list of MediaInfo records to rows, reusing recycled row views through a ViewHolder kept
 * in the default tag; the list changes only through setDatas, which redraws at once.
 */
package com.zenbedor.browser.filemanager;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import ourbrowser.zenbedor.web.R;

/**
 * Rows of LocalFilesActivity: icon, name, size and date of each MediaInfo. Every row carries its
 * MediaInfo under the tag key R.layout.filemanager_localfiles_row, which the activity reads.
 */
public class LocalFilesAdapter extends BaseAdapter {
	protected Context mContext;
	/**
	 * Starts empty, so the list shows no rows until setDatas is called.
	 */
	protected ArrayList<MediaInfo> mDatas = new ArrayList<MediaInfo>();

	public LocalFilesAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Replaces the rows; also the reload after a rename or delete.
	 */
	public void setDatas(ArrayList<MediaInfo> datas) {
		// Keeps the given list itself rather than a copy; it must not be null, since getCount
		// reads its size.
		mDatas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.filemanager_localfiles_row, null, false);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.size = (TextView) convertView.findViewById(R.id.tv_size);
			holder.date = (TextView) convertView.findViewById(R.id.tv_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MediaInfo info = mDatas.get(position);
		// Set on every bind, recycled rows included, so the tag always holds the MediaInfo of the
		// row's current position; the key is a resource id, as the keyed setTag requires.
		convertView.setTag(R.layout.filemanager_localfiles_row, info);
		holder.icon.setImageResource(info.resId);
		holder.title.setText(info.title);
		// Formatter renders the byte count with a unit, so 2048 shows as about 2 KB.
		holder.size.setText(Formatter.formatFileSize(mContext, info.size));
		holder.date.setText(info.date);
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView title;
		TextView size;
		TextView date;
	}
}
