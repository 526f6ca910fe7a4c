/*
 * Builds the content of a bottom sheet that lists search engines to choose from. The constructor
 * reads the current engine name from WebConfig once, and the adapter checks the row whose name
 * equals it. setDatas copies in the list to show. Tapping a row stores that engine's name in
 * WebConfig, dismisses the sheet and then passes the new name to the optional listener.
 * setBottomView must be called before any tap, because the click handler dismisses the sheet
 * without a null check.
 */
package com.zenbedor.browser.dlg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenbedor.baseview.BottomView;
import com.zenbedor.browser.config.WebConfig;
import com.zenbedor.browser.navigate.SearchEngine;
import com.zenbedor.utils.Env;

import java.util.ArrayList;

import ourbrowser.zenbedor.web.R;

public class DlgWebSearchEngine {
    protected Context mContext;
    protected WebConfig mWebConfig;

    protected String mSearchEngine;
    protected boolean mNight;
    protected View mRootView;
    private ListView mListView;
    protected BottomView mBottomView;
    private SearchEngineAdapter mAdapter;
    protected ArrayList<SearchEngine> mDatas;
    ISearchEngineChangeListener mListener;
    public interface ISearchEngineChangeListener {
        public void onSearchEngineChanged(String newName);
    }
    public DlgWebSearchEngine(Context context, boolean night) {
        mContext = context;
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.dlg_web_searchengine, null);
        mWebConfig = WebConfig.getInstance();
        // Read only here; every row is compared against this copy, which the sheet never updates.
        mSearchEngine = mWebConfig.getSearchEngineEx();
        mNight = night;
        mDatas = new ArrayList<SearchEngine>();
        initViews();
        initEvents();
    }

    public void initViews() {
        mListView = (ListView) mRootView.findViewById(R.id.listview);
        if (mNight) {
            mRootView.setBackgroundResource(R.drawable.bg_web_popupmenu_night);

        } else {
            mRootView.setBackgroundResource(R.drawable.bg_web_popupmenu);

        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap past the end of the list is ignored.
                if(mDatas != null && position < mDatas.size()) {
                    String name = mDatas.get(position).getSearchEngineName();
                    // Stored before the dismiss and the callback, so a listener that reads
                    // WebConfig already sees the new name.
                    mWebConfig.setSearchEngineEx(name);
                    mBottomView.dismissBottomView();
                    if(mListener != null) {
                        mListener.onSearchEngineChanged(name);
                    }
                }
            }
        });
    }

    /**
     * Must follow initViews, which looks up mListView.
     */
    public void initEvents() {
        mAdapter = new SearchEngineAdapter();
        mListView.setAdapter(mAdapter);

    }

    public final View getRootView() {
        return mRootView;
    }

    public final void setBottomView(BottomView vg) {
        mBottomView = vg;
    }

    /**
     * A null list is ignored and keeps the current rows. Otherwise the rows are replaced with the
     * given list's items and the list is redrawn.
     */
    public void setDatas(ArrayList<SearchEngine> datas) {
        if(datas != null) {
            mDatas.clear();
            mDatas.addAll(datas);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setSearchEngineChangeListener(ISearchEngineChangeListener l) {
        mListener = l;
    }

    /**
     * Holds a row's views in its tag, so a recycled row skips findViewById.
     */
    static class ViewHolder {
        ImageView logo;
        CheckedTextView textView;
    }

    class SearchEngineAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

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
            ViewHolder holder;
            // A row is inflated only when no recycled view is offered; its views are looked up
            // once and kept in the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.choice_searchengine_row, null, false);
                holder.logo = (ImageView) convertView.findViewById(R.id.dialog_search_engine_logo);
                holder.textView = (CheckedTextView) convertView.findViewById(R.id.dialog_search_engine_choice_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if(mDatas != null && position < mDatas.size()) {
                SearchEngine se = mDatas.get(position);
                String name = se.getSearchEngineName();
                holder.textView.setText(name);
                // recycled rows must lose the check mark of a previous engine
                holder.textView.setChecked(mSearchEngine.equals(name));
                String iconpath = se.getSearchIcon();
                if(iconpath.startsWith("assets://")) {
                    holder.logo.setImageBitmap(Env.getBitmapFromAssets(mContext, iconpath.substring(9)));
                }
            }
            return convertView;
        }
    }
}
