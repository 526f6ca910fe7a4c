/*
 * Lets the user pick the weather city, either by tapping a hot city in a grid or by typing into a
 * search box that fills a result list below it. Both lists come from
 * DcbBroProviderWrapper.getCityInfoList with a where clause: hot cities once in initData, and
 * matches on every edit of the box. The two adapters read the activity's ArrayList fields
 * directly, so a query replaces the field and notifyDataSetChanged then redraws. A tap in either
 * view saves the city name through WebConfig.setWeatherCity and finishes the activity.
 */
package com.zenbedor.browser.website;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbedor.browser.config.WebConfig;
import com.zenbedor.browser.provider.DcbBroProviderWrapper;
import com.zenbedor.market.entity.CityInfo;
import com.zenbedor.utils.DensityUtil;

import java.util.ArrayList;

import ourbrowser.zenbedor.web.R;

public class ChoiceCityActivity extends Activity implements View.OnClickListener{
	private ListView mListview;	
	private GridView mGridView;
	private View mTitleBar;
	private View mBack;
	private TextView mTitle;
	private TextView mNocityInfo;
	/**
	 * Name of the city stored in WebConfig. The grid adapter compares it with equals against each
	 * hot city's name, so the check mark appears only on an exact match.
	 */
	private String mNowCity = "";
	private EditText mEditText;
	private ArrayList<CityInfo> mArrayGrideCityList;
	private ArrayList<CityInfo> mArrayListCityList;
	private GrideViewAdapter mGrideAdapter;
	private ListAdapter mListAdapter;
	private Context mContext;
	/**
	 * Horizontal padding for search result names: 10 dp converted to pixels in onCreate.
	 */
	private int mTvPadding = 0;
	/**
	 * Screen width in pixels, used as the width of each search result name.
	 */
	private int mScreenWidth = 0;
	
	/**
	 * If no activity resolves the intent, the ActivityNotFoundException is caught and ignored, so
	 * nothing opens and the caller is not told.
	 */
	public static void startActivity(Context context){
		Intent intent = new Intent(context, ChoiceCityActivity.class);		
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_choice_city);
		// Kept for the row inflaters in both adapters and for the dp and screen conversions below.
		mContext = getApplicationContext();
		mTvPadding = DensityUtil.dip2px(mContext, 10);
		mScreenWidth = DensityUtil.screenWidth(mContext);
		// Views must be looked up first, because initEvents and initData attach listeners and
		// adapters to them.
		initViews();
		initEvents();
		initData();
	}
	
	private void initViews(){		
		mTitleBar = findViewById(R.id.public_titlebar_layout) ;
		mTitleBar.setBackgroundResource(R.drawable.bg_web_topbar);
		mBack = findViewById(R.id.btn_back);
		mTitle = (TextView)findViewById(R.id.tv_title);
		mTitle.setText(R.string.choice_city_title);	
		mGridView = (GridView)findViewById(R.id.gv_choice_city);
		mListview = (ListView)findViewById(R.id.lv_search_result);
		mNocityInfo = (TextView)findViewById(R.id.tv_choice_city_none);
		mEditText = (EditText)findViewById(R.id.et_search_city);
	}
	
	private void initEvents(){
		mBack.setOnClickListener(this);
		mEditText.addTextChangedListener(watcher);
	}
	
	public void initData(){
		// Hot cities are the rows whose isHotCity column is 1. The grid list is loaded here once
		// and is not refreshed while the activity stays open.
		String where = "isHotCity = 1";
		mArrayGrideCityList = DcbBroProviderWrapper.getCityInfoList(getContentResolver(), where);
		mNowCity = WebConfig.getInstance().getWeatherCity();
		mGrideAdapter = new GrideViewAdapter();
		mGridView.setAdapter(mGrideAdapter);
		// Type 0 makes the listener read the hot city list and type 1 below reads the search
		// results, so each type must match the adapter of its view.
		mGridView.setOnItemClickListener(new ItemClickListener(0));
		
		mListAdapter = new ListAdapter();
		mListview.setAdapter(mListAdapter);
		mListview.setOnItemClickListener(new ItemClickListener(1));
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, so clicks from any other view do
		// nothing.
		if(v == mBack){
			finish();
		}		
	}
	
	 /**
	  * Each edit runs a new provider query; only afterTextChanged has a body.
	  */
	 TextWatcher watcher = new TextWatcher() {  
		   
         @Override  
         public void onTextChanged(CharSequence s, int start, int before,  
                 int count) {  

         }  
       
         @Override  
         public void beforeTextChanged(CharSequence s, int start, int count,  
                 int after) {  

         }  
       
         @Override  
         public void afterTextChanged(Editable s) {  
        	 String search_wd = mEditText.getText().toString();	 
        	 // An empty box hides both the result list and the no-match text. The grid's
        	 // visibility is never changed here.
        	 if(TextUtils.isEmpty(search_wd)){
        		 mListview.setVisibility(View.GONE);
        		 mNocityInfo.setVisibility(View.GONE);
        	 }else{
        		 // escape quotes so the input stays inside the SQL literal
        		 String where = "suggestion like '%"+search_wd.replace("'", "''")+"%' ";
        		 mArrayListCityList = DcbBroProviderWrapper.getCityInfoList(getContentResolver(), where);
        		 // A null or empty result hides the list and shows the no-match text. The adapter
        		 // is not notified in that case because the list is not visible.
        		 if(mArrayListCityList != null && mArrayListCityList.size() > 0){
        			 mListview.setVisibility(View.VISIBLE);
        			 mNocityInfo.setVisibility(View.GONE);
        			 mListAdapter.notifyDataSetChanged();
        		 }else{
        			 mListview.setVisibility(View.GONE);
        			 mNocityInfo.setVisibility(View.VISIBLE);
        		 }
        	 }       
         }  
     };  
	
	/**
	 * Row view cache stored as the row's tag, so recycled rows skip findViewById. Both adapters
	 * share it because they inflate the same item layout.
	 */
	public final class ViewHolder{
		TextView tv_city_name;
		ImageView iv_city_choice;
	}
	
	/**
	 * Adapter for search matches. getCount returns 0 until the first search, because the field is
	 * still null.
	 */
	class ListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mArrayListCityList == null ? 0 : mArrayListCityList.size();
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
			ViewHolder holder = null;
    		if (convertView == null) {
    			convertView = LayoutInflater.from(mContext).inflate(
    					R.layout.choice_city_list_item, null);
    			holder = new ViewHolder();
    			holder.tv_city_name  = (TextView)convertView.findViewById(R.id.tv_city_name);
    			holder.iv_city_choice  = (ImageView)convertView.findViewById(R.id.iv_city_choice);
    			// Gravity, padding and width are set only when a row is first inflated. Recycled
    			// rows keep them.
    			holder.tv_city_name.setGravity(Gravity.CENTER_VERTICAL); 
    			holder.tv_city_name.setPadding(mTvPadding, 0, mTvPadding, 0);
    			holder.tv_city_name.getLayoutParams().width = mScreenWidth;
    			convertView.setTag(holder);
    		} else {
    			holder = (ViewHolder) convertView.getTag();
    		}
    		CityInfo city = mArrayListCityList.get(position);
    		holder.tv_city_name.setText(city.getCityName());
    		// Search results never show the check mark, unlike the grid.
    		holder.iv_city_choice.setVisibility(View.GONE);
			return convertView;
		}
		
	}
	
	/**
	 * Adapter for the hot city grid, backed by the list loaded in initData.
	 */
	class GrideViewAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mArrayGrideCityList == null ? 0 : mArrayGrideCityList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
    		if (convertView == null) {
    			convertView = LayoutInflater.from(mContext).inflate(
    					R.layout.choice_city_list_item, null);
    			holder = new ViewHolder();
    			holder.iv_city_choice  = (ImageView)convertView.findViewById(R.id.iv_city_choice);
    			holder.tv_city_name  = (TextView)convertView.findViewById(R.id.tv_city_name);
    			convertView.setTag(holder);
    		} else {
    			holder = (ViewHolder) convertView.getTag();
    		}
    		CityInfo city = mArrayGrideCityList.get(position);
    		holder.tv_city_name.setText(city.getCityName());
    		// The mark is set or cleared on every bind, because a recycled cell may still show it
    		// for a previous city.
    		if(mNowCity.equals(city.getCityName())){
    			holder.iv_city_choice.setVisibility(View.VISIBLE);
    		}else{
    			holder.iv_city_choice.setVisibility(View.GONE);
    		}
    		return convertView;
		}
		
	}
	
	class ItemClickListener implements AdapterView.OnItemClickListener{
		
		private int itemType = 0; //0 表示GridView; 1 表示ListView
		
		public ItemClickListener(int type){
			itemType = type;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			CityInfo city = null;
			// Position indexes the list chosen by itemType. Any other type leaves city null, so
			// nothing is saved but the activity still finishes.
			switch(itemType){
				case 0:
					city = mArrayGrideCityList.get(position);
					break;
				case 1:
					city = mArrayListCityList.get(position);
					break;
			}
			if(city != null){
				WebConfig.getInstance().setWeatherCity(city.getCityName());
			}
			
			finish();
		}		
	}
	
}
