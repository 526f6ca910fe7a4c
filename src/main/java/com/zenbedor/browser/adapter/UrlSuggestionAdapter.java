/*
 * Backs a URL suggestion list with a list of UrlSuggestionItem that callers replace, append to or
 * prepend to, and each change refreshes the view. Rows show a title, a URL and an icon, except
 * that search suggestions show no URL. getItem returns null, so each row's item is attached to it
 * as a tag under R.string.UrlSuggestionItem.
 */
package com.zenbedor.browser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbedor.browser.bookmarkhistory.UrlSuggestionItem;

import java.util.ArrayList;

import ourbrowser.zenbedor.web.R;

public class UrlSuggestionAdapter extends BaseAdapter {

    /**
     * Held by reference: the list passed in first is the same object later appended to, prepended
     * to or cleared.
     */
    protected ArrayList<UrlSuggestionItem> mDatas;

    static class ViewHolder {
        TextView title;
        TextView url;
        ImageView thumbnail;
    }

    protected Context mContext;

    public UrlSuggestionAdapter(Context context) {
        mContext = context;
    }

    /**
     * Null or empty input clears the current list in place, which also empties the list object the
     * caller passed earlier; if no list was set, nothing happens.
     */
    public void setDatas(ArrayList<UrlSuggestionItem> datas) {
        if (datas == null || datas.isEmpty()) {
            if (mDatas != null) {
                mDatas.clear();
                notifyDataSetChanged();
            }
            return;
        }
        mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * Adds to the end; with no list yet, the passed list itself is adopted.
     */
    public void appendDatas(ArrayList<UrlSuggestionItem> datas) {
        if (datas == null || datas.isEmpty()) {
            return;
        }
        if (mDatas == null) {
            mDatas = datas;
        } else {
            mDatas.addAll(mDatas.size(), datas);
        }
        notifyDataSetChanged();
    }

    /**
     * Like appendDatas but adds at the front, so new items appear at the top.
     */
    public void insertDatas(ArrayList<UrlSuggestionItem> datas) {
        if (datas == null || datas.isEmpty()) {
            return;
        }
        if (mDatas == null) {
            mDatas = datas;
        } else {
            mDatas.addAll(0, datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return (mDatas==null) ? 0 : mDatas.size();
    }

    /**
     * Returns no item and id 0; row data is read from the view tag set in getView.
     */
    @Override
    public Object getItem(int pos)
    {
        return null;
    }

    @Override
    public long getItemId(int pos)
    {
        return 0;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if(convertView == null)
        {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.urlsuggestion_row, null, false);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.url = (TextView) convertView.findViewById(R.id.tv_url);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.iv_thumbnail);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // Visibility and text are set in both branches, so a recycled row never keeps the other
        // type's URL line or icon.
        UrlSuggestionItem item = mDatas.get(pos);
        // type 4: search suggestion without a url
        if(item.getType() == UrlSuggestionItem.TYPE_SEARCH_SUGGESTION)
        {
            holder.title.setText(item.getTitle());
            holder.url.setVisibility(View.GONE);
            holder.url.setText("");
            holder.thumbnail.setImageResource(R.mipmap.url_enter_list_ico_search_sch);
        }
        else
        {
            holder.title.setText(item.getTitle());
            holder.url.setVisibility(View.VISIBLE);
            holder.url.setText(item.getUrl());
            holder.thumbnail.setImageResource(R.mipmap.url_enter_list_ico_history_sch);
        }
        convertView.setTag(R.string.UrlSuggestionItem, item);
        return convertView;
    }
}
