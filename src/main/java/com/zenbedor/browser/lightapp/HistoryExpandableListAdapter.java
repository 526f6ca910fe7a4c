/*
 * Sorts a list of history items into date bins for an ExpandableListView and turns a tapped row
 * into a light-app add request. buildMap walks the items in list order, asks DateSorter for each
 * item's bin and records per-bin counts in mItemMap along with the number of non-empty bins; it
 * runs again on every notifyDataSetChanged. Group positions count only non-empty bins, so
 * groupPositionToBin maps a group to its bin. moveDatasToChildPosition then adds the counts of
 * earlier bins to turn a group and child pair into an index in mDatas. Each row carries its
 * HistoryItem as a tag, and a shared click listener sends it to the handler of
 * BrowserAddLightAppActivity as an ADD_LIGHTAPP_INFO message.
 */
package com.zenbedor.browser.lightapp;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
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

import com.zenbedor.browser.bookmarkhistory.HistoryItem;
import com.zenbedor.browser.config.Constants;
import com.zenbedor.market.entity.LightApp;

import java.util.ArrayList;

import ourbrowser.zenbedor.web.R;

public class HistoryExpandableListAdapter extends BaseExpandableListAdapter {

    protected boolean mNightMode = false ;
    private Context mContext;
    /**
     * Set only through setDatas. buildMap treats the list as ordered from newest to oldest: an
     * item whose bin is not newer than the current one is counted in the current bin.
     */
    protected ArrayList<HistoryItem> mDatas;
    private DateSorter mDateSorter;
    /**
     * Number of non-empty bins found by buildMap, which is also the group count.
     */
    private int    mNumberOfBins;
    /**
     * Per-bin item counts indexed by DateSorter bin, DAY_COUNT entries long, with zero for a bin
     * that has no items.
     */
    private int[]  mItemMap;


    public HistoryExpandableListAdapter(Activity act, boolean nightmode) {
        super();
        mNightMode = nightmode;
        mContext = act.getApplicationContext();
        mDateSorter = new DateSorter(mContext);
    }


    public void setDatas( ArrayList<HistoryItem> datas) {
        // A null or empty list is ignored, so the earlier data and map stay in place.
        if( datas == null || datas.isEmpty()) return;
        mDatas = datas;
        buildMap();
        // notifyDataSetChanged calls buildMap again, so the map is built twice on this path.
        notifyDataSetChanged();
    }

    public ArrayList<HistoryItem> getDatas() {
        return mDatas;
    }



    @Override
    public void notifyDataSetChanged() {
        buildMap();
        super.notifyDataSetChanged();
    }


    private void buildMap() {
        // Prefill the array so that we don't need to keep querying later
        int size = DateSorter.DAY_COUNT;
        int[] map = new int[size];
        for (int i = 0; i < size; i++) {
            map[i] = 0;
        }

        // Worked example: nine items whose bins are 0,0,0,2,2,4,4,4,4, where the last bin is
        // DAY_COUNT-1 = 4. The first three fill map[0]=3, and the bin-2 items open a second bin
        // with map[2]=2. The first bin-4 item opens a third bin and sets map[4]=9-5=4, giving
        // {3,0,2,0,4} with three bins.
        mNumberOfBins = 0;
        int lastDateIndex = -1;
        int mHistory_size = mDatas.size();
        for (int i = 0; i < mHistory_size; i++) {
            HistoryItem item = mDatas.get(i);

            // Decide which bin the item goes into.
            int index = mDateSorter.getIndex( item.getDate() );

            // There must be at least one date within every header.
            if (index > lastDateIndex) {
                mNumberOfBins++;
                if (index == (size - 1)) {
                    // Put everything older becomes one bin.
                    map[index] = mHistory_size - i;
                    // Every item from here on is counted in the oldest bin, so that count comes
                    // from the remaining length and the loop stops.
                    break;
                }
                lastDateIndex = index;
            }
            // An item whose bin is not newer than lastDateIndex is counted in lastDateIndex's bin.
            map[lastDateIndex]++;
        }
        mItemMap = map;
    }


    // 获取分组所在的index
    // XXX: Really inefficient way to do this every time it is called.
    private int groupPositionToBin( int groupPosition) {
        if ( (groupPosition < 0) || (groupPosition >= DateSorter.DAY_COUNT)) {
            throw new AssertionError("group position out of range");
        }

        if (DateSorter.DAY_COUNT == mNumberOfBins
                || 0 == mNumberOfBins) {
            // There is no header, or there is one header for every position
            return groupPosition;
        }
        else {
            // There are a variable number of headers so the group position needs to be found.
            int pos = -1;
            // Example with map {3,0,2,0,4}: for group 1, bin 0 is non-empty and drops the group to
            // 0. Empty bin 1 is passed over, and bin 2 drops the group to -1, so the method
            // returns 2.
            while( groupPosition > -1) {
                pos++;
                if( mItemMap[ pos] != 0) {
                    groupPosition--;
                }
            }
            return pos;
        }
    }


    private int moveDatasToChildPosition(int groupPosition, int childPosition) {
        int pos = groupPositionToBin(groupPosition);
        int lastIndex = childPosition;
        // The counts of every bin before this group's bin are added to the child offset; with map
        // {3,0,2,0,4}, group 1 child 1 gives 3+0+1 = 4.
        for (int i = 0; i < pos; i++) {
            lastIndex += mItemMap[i];
        }
        return lastIndex;
    }





    private TextView getGenericView() {
        // Layout parameters for the ExpandableListView
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
                (int) ( 45* mContext.getResources().getDisplayMetrics().density) );

        TextView textView = new TextView(mContext);
        textView.setLayoutParams(lp);
        // Center the text vertically
        textView.setGravity( Gravity.CENTER_VERTICAL | Gravity.LEFT );
        // Set the text starting position
        textView.setPadding( (int) (35 * mContext.getResources().getDisplayMetrics().density) , 0, 0, 0);
        return textView;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        childPosition = moveDatasToChildPosition( groupPosition, childPosition);
        // An index outside mDatas gives null instead of throwing.
        if( childPosition >= 0 && childPosition < mDatas.size()) {
            return mDatas.get( childPosition);
        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        childPosition = moveDatasToChildPosition( groupPosition, childPosition);
        if( childPosition >= 0 && childPosition < mDatas.size()) {
            // The item's date is the child id that hasStableIds declares stable; a position
            // outside the list gives 0.
            return  mDatas.get( childPosition).getDate();
        }
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row keeps its ViewHolder as the plain tag and gets the shared listener once; a
        // recycled row reuses both.
        if(convertView ==null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate( R.layout.history_row, null, false);
            holder.title = (TextView) convertView.findViewById( R.id.tv_title);
            holder.url = (TextView) convertView.findViewById(R.id.tv_url);
            holder.checkbox = (CheckBox) convertView.findViewById(R.id.cb_fav);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.iv_thumbnail);
            convertView.setTag( holder);

            convertView.setOnClickListener(mListener);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HistoryItem item = (HistoryItem)getChild(groupPosition, childPosition);
        if(item !=null) {
            // The item is stored under key R.string.HistoryItem, apart from the ViewHolder tag, so
            // the click listener can tell which entry the row shows; when the item is null, a
            // recycled row keeps its earlier text and tag.
            convertView.setTag(R.string.HistoryItem, item);
            holder.title.setText(item.getTitle());
            holder.url.setText( item.getUrl() );
            holder.checkbox.setChecked( item.isSelected());
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int bin = groupPositionToBin( groupPosition);
        // Returns the item count of the bin behind this group, taken from the map that buildMap
        // filled.
        return mItemMap[bin];
    }

    @Override
    public Object getGroup(int groupPosition) {
        String group = null;
        int bin = groupPositionToBin( groupPosition);
        // Labels follow the bin, not the group position: bins 0 to 3 get their own strings, and
        // any later bin is labelled older.
        switch ( bin) {
            case 0:
                group = mContext.getResources().getString( R.string.today);
                break;
            case 1:
                group = mContext.getResources().getString( R.string.yesterday);
                break;
            case 2:
                group = mContext.getResources().getString( R.string.lastSevenDays);
                break;
            case 3:
                group = mContext.getResources().getString( R.string.lastMonth);
                break;
            default:
                group = mContext.getResources().getString( R.string.older);
                break;
        }
        return group;
    }

    @Override
    public int getGroupCount() {
        // This stays zero until setDatas has been given a non-empty list.
        return mNumberOfBins;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new TextView is built on each call, and convertView is not reused.
        TextView textView = getGenericView();
        textView.setText( getGroup( groupPosition).toString());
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





    static class ViewHolder {
        ImageView thumbnail;
        TextView title;
        TextView url;
        CheckBox checkbox;
    }



    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // Reads the item that getChildView stored; a row without it, or an unset handler,
                // throws, and the catch below leaves the tap without effect.
                HistoryItem item  = (HistoryItem) view.getTag( R.string.HistoryItem);

                LightApp lapp = new LightApp();
                lapp.setTitle( item.getTitle());
                lapp.setLink( item.getUrl() );

                Message msg = new Message();
                msg.what = Constants.ADD_LIGHTAPP_INFO;
                msg.obj = lapp;
                // The LightApp carries only the title and link of the history entry.
                BrowserAddLightAppActivity.mHandler.sendMessage(msg);
            }catch (Exception e) {
            }
        }
    };

}
