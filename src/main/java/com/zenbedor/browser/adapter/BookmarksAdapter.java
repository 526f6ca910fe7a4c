/*
 * Supplies rows for a bookmark list. Each row shows a title, a URL, and either a favicon thumbnail
 * or a checkbox. setDatas swaps in the backing list and refreshes the view. getView binds rows
 * through a ViewHolder cached in the row's default tag, and also stores the row's BookmarkItem
 * under a keyed tag. The edit-mode flag decides whether the thumbnail or the checkbox is shown.
 */
package com.zenbedor.browser.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbedor.browser.bookmarkhistory.BookmarkItem;
import com.zenbedor.browser.utils.ImageUtil;
import com.zenbedor.utils.Trace;

import java.util.ArrayList;

import ourbrowser.zenbedor.web.R;

public class BookmarksAdapter extends BaseAdapter {
    protected ArrayList<BookmarkItem> mDatas;
    protected Context mContext;
    protected boolean mEditMode = false;
    protected boolean mNightMode = false;
    private int mIconWidth;
    private int mIconHeight;

    public BookmarksAdapter(Context context, boolean night) {
        super();
        mContext = context;
        mNightMode = night;
        // The dimensions are read once and converted to int pixels. Every favicon is scaled to
        // this fixed size.
        mIconWidth = (int) mContext.getResources().getDimension(R.dimen.website_icon_width);
        mIconHeight = (int) mContext.getResources().getDimension(R.dimen.website_icon_height);

    }

    public void setDatas(ArrayList<BookmarkItem> datas) {
        // A null or empty list is ignored, so the adapter keeps showing its previous data rather
        // than clearing.
        if (datas == null || datas.isEmpty()) {
            return;
        }
        mDatas = datas;
        notifyDataSetChanged();
    }

    public ArrayList<BookmarkItem> getDatas() {
        return mDatas;
    }


    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * getItem and getItemId give no real data. Callers reach items through getDatas or through the
     * row tag keyed by R.string.BookmarkItem.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The holder is built only when a fresh row is inflated. Recycled rows reuse it from the
        // default tag, so the keyed tag set below does not disturb it.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.bookmark_row, null, false);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.url = (TextView) convertView.findViewById(R.id.tv_url);
            holder.checkbox = (CheckBox) convertView.findViewById(R.id.cb_fav);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.iv_thumbnail);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (mEditMode) {
            holder.thumbnail.setVisibility(View.GONE);
            holder.checkbox.setVisibility(View.VISIBLE);
        } else {
            holder.thumbnail.setVisibility(View.VISIBLE);
            holder.checkbox.setVisibility(View.GONE);
        }
        BookmarkItem item = mDatas.get(position);
        convertView.setTag(R.string.BookmarkItem, item);
        holder.title.setText(item.getTitle());
        holder.url.setText(item.getUrl());
        // The checkbox mirrors the item's selected flag on every bind, so a recycled row never
        // keeps another item's check state.
        holder.checkbox.setChecked(item.isSelected());
        Bitmap bitmap = item.getFavicon();
        if (bitmap != null) {
            try {
                holder.thumbnail.setImageBitmap(ImageUtil.zoomBitmap(bitmap, mIconWidth, mIconHeight));
            } catch (Exception e) {
                Trace.e("HistoryExpandableListAdapter", "set bitmap error", e);
            }
        } else {
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.movisit_default);
            // The bounds are set to the drawable's own minimum size before it goes into the
            // thumbnail.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.thumbnail.setImageDrawable(drawable);
        }
        return convertView;
    }


    /**
     * Only the flag changes here. The caller must call notifyDataSetChanged for rows already on
     * screen to switch between thumbnail and checkbox.
     */
    public void setEditMode(boolean mode) {
        mEditMode = mode;
    }

    public static class ViewHolder {
        ImageView thumbnail;
        TextView title;
        TextView url;
        public CheckBox checkbox;
    }
}
