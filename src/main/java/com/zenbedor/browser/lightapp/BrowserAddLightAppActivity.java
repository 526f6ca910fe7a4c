/*
 * Lets the user add a light app by title and link, either typed in or filled from one of three
 * tabbed fragments: FragmentLightAppCommend, FragmentLightAppBookmark and FragmentLightAppHistory.
 * Fragments fill the two fields by sending ADD_LIGHTAPP_INFO messages to the static mHandler,
 * which points at this instance's handler from onStart until onDestroy. A TextWatcher on both
 * fields enables the add button only when both are non-empty. On click, the link is looked up in
 * the provider. An existing desktop entry triggers a throttled repeat toast, any other existing
 * entry is updated through updateCommendIsNew, and an unknown link is inserted as a new user-added
 * entry; the last two cases close the screen.
 */
package com.zenbedor.browser.lightapp;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenbedor.baseview.BaseActivity;
import com.zenbedor.browser.config.Constants;
import com.zenbedor.browser.config.WebConfig;
import com.zenbedor.browser.provider.DcbBroProviderWrapper;
import com.zenbedor.market.entity.LightApp;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import ourbrowser.zenbedor.web.R;

public class BrowserAddLightAppActivity extends BaseActivity implements View.OnClickListener {
	protected PagerAdapter mAdapter;
	protected ViewPager mPager;
	protected TabPageIndicator mIndicator;
	protected FrameLayout toptitle;
	protected RelativeLayout edit_layout;
	protected ImageButton mBackbutton;
	protected EditText mText_edit;
	protected EditText mUrl_edittext;
	protected Button mAddurlbutton;
	protected String mText_edit_textvalue;
	protected String mUrl_edittext_textvalue;
	private WebConfig mWebConfig;
	/**
	 * Static so that fragments can reach the current instance's handler without holding a
	 * reference to the activity; only one instance is reachable at a time.
	 */
	public static Handler mHandler;
	/**
	 * Maps a link to the time its repeat toast was last shown, and is used to throttle that toast.
	 */
	protected HashMap<String,Long> mToastMap;
	
	public static void startActivity(Context context) {
		Intent intent = new Intent(context, BrowserAddLightAppActivity.class);
		// An ActivityNotFoundException is ignored, so a failed launch does nothing.
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	super.setContentView(R.layout.activity_addlightapp);
    	mWebConfig = WebConfig.getInstance();
    	mToastMap = new HashMap<String,Long>();
    	initViews();
    	initEvents();
	}

    @Override
    protected void onStart() {
    	super.onStart();
    	// Assigned in onStart, so whichever instance started most recently receives the fragments'
    	// messages.
    	mHandler = handler;
    }
    private void initViews(){
        mAdapter = new AddLightAppPagerAdapter(getSupportFragmentManager());
        
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        
        mIndicator = (TabPageIndicator)findViewById(R.id.pager_indicator);
        mIndicator.setViewPager(mPager);
        
        toptitle = (FrameLayout)findViewById(R.id.toptitle);
        
        edit_layout = (RelativeLayout)findViewById(R.id.edit_layout);
        
        mBackbutton = (ImageButton)findViewById(R.id.backbutton);
        mText_edit = (EditText)findViewById(R.id.text_edit);
        mText_edit.addTextChangedListener(watcher);
        
        mUrl_edittext = (EditText)findViewById(R.id.url_edittext);
        mUrl_edittext.addTextChangedListener(watcher);
        
        mAddurlbutton = (Button)findViewById(R.id.addurlbutton);
        mAddurlbutton.setOnClickListener(this);
        // The button starts disabled; only the watcher turns it on, once both fields have text.
        mAddurlbutton.setEnabled(false);
        
        if(mWebConfig.isNightMode()){
			mIndicator.setBackgroundResource(R.drawable.bg_web_topbar_night);
			toptitle.setBackgroundResource(R.drawable.bg_web_topbar_night);
			edit_layout.setBackgroundResource(R.drawable.bg_web_homecontent_night);
			// Alpha runs from 0 to 255, so 240 leaves the panel nearly opaque while the value of
			// 60 used below makes the field backgrounds faint.
			edit_layout.getBackground().setAlpha(240);
			mText_edit.setBackgroundResource(R.drawable.bg_web_edittext_night);
			mUrl_edittext.setBackgroundResource(R.drawable.bg_web_edittext_night);
			mText_edit.getBackground().setAlpha(60);
			mUrl_edittext.getBackground().setAlpha(60);
			mText_edit.setTextColor(getResources().getColor(R.color.web_recommand_sites_textcolor));
			mUrl_edittext.setTextColor(getResources().getColor(R.color.web_recommand_sites_textcolor));
			mAddurlbutton.getBackground().setAlpha(80);
		}else{
			mIndicator.setBackgroundResource(R.drawable.bg_web_topbar);
			toptitle.setBackgroundResource(R.drawable.bg_web_topbar);
			edit_layout.setBackgroundColor(Color.parseColor("#fff7f7f7"));
		}
    }
    
	private void initEvents() {
		mBackbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
	}
	
	 @SuppressLint("HandlerLeak")
	 Handler handler = new Handler(){
		 @Override
		 public void handleMessage(android.os.Message msg) {
			 switch (msg.what) {
			 	// ADD_LIGHTAPP_INFO carries a LightApp; setting the fields fires the watcher, which
			 	// enables the add button when both are non-empty.
			 	case Constants.ADD_LIGHTAPP_INFO:
				    LightApp lapp = (LightApp) msg.obj;
				    mText_edit_textvalue = lapp.getTitle();
				    mUrl_edittext_textvalue = lapp.getLink();
				    mText_edit.setText(mText_edit_textvalue);
				    mUrl_edittext.setText(mUrl_edittext_textvalue);
					break; 
				default:
					break;
				}
		 };
	 };
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The handler is cleared only if it still points at this instance, so a newer instance
		// that already registered in onStart stays hooked up.
		if (mHandler == handler) mHandler = null;
	}

	class AddLightAppPagerAdapter extends FragmentPagerAdapter {
        /**
         * Tab titles in page order; getItem must return the fragments in this same order.
         */
        private final int[] CONTENT = new int[] { R.string.nav_addlightapp_commend, R.string.nav_addlightapp_shoucang, R.string.nav_addlightapp_history };


        public AddLightAppPagerAdapter(FragmentManager fm){
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
        	// The modulo keeps the index inside the array. With three entries, position 4 maps to
        	// index 1.
        	int resId = CONTENT[position % CONTENT.length];
            return getResources().getString(resId);
        }

        @Override
        public Fragment getItem(int position) {
            // Each call creates a new fragment; FragmentPagerAdapter calls getItem only when it
            // has no fragment for that position yet.
            if (position == 0) {
                return new FragmentLightAppCommend();
            } else if (position == 1) {
                return new FragmentLightAppBookmark();
            } else {
                return new FragmentLightAppHistory();
            }
        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.addurlbutton:	
				mText_edit_textvalue = mText_edit.getText().toString();
				mUrl_edittext_textvalue = mUrl_edittext.getText().toString();
				// sqlEscapeString wraps the link in single quotes and doubles any quote inside it
				// before it goes into the selection.
				String where = "link = "+DatabaseUtils.sqlEscapeString(mUrl_edittext_textvalue)+" ";
				ArrayList<LightApp> listLapp = DcbBroProviderWrapper.getCommendList(getContentResolver(),where);
				if(listLapp != null && listLapp.size() > 0){
					LightApp lapp =	listLapp.get(0);
					// Only the first match is examined, and a desktop flag of 1 counts as a
					// repeat.
					if(lapp.getIsDeskTop() == 1){
						long ndate = new Date().getTime();
						long odate = mToastMap.get(mUrl_edittext_textvalue) == null ? 0 : mToastMap.get(mUrl_edittext_textvalue);
						// The repeat toast appears at most once per 2400 ms for each link. A link
						// never toasted uses 0, so its first press always shows the toast.
						// Example: after a toast at time T, a press at T+2000 is skipped and a
						// press at T+2500 shows it again.
						if((ndate-odate) >= 2400){
						    Toast.makeText(getApplicationContext(), R.string.nav_addlightapp_repeated, Toast.LENGTH_SHORT).show();
							mToastMap.put(mUrl_edittext_textvalue, ndate);
						}	
					}else{
						DcbBroProviderWrapper.updateCommendIsNew(getContentResolver(),lapp.get_id(),1,1,lapp.getSiteIndex());
						finish();
					}
				}else{
					// A link not found in the provider becomes a new deletable desktop entry
					// marked as added by the user, placed at the index returned by
					// getMaxSiteIndex.
					LightApp lapp = new LightApp();
					lapp.setId("4838");
					lapp.setTitle(mText_edit_textvalue);
					lapp.setLink(mUrl_edittext_textvalue);
					lapp.setIcon("defalut");
					lapp.setIsDelAbled(1);
					lapp.setIsDeskTop(1);
					lapp.setIsAddByUser(1);
					lapp.setSiteIndex(DcbBroProviderWrapper.getMaxSiteIndex(getContentResolver()));
					lapp.setIsDeledByUser(0);
					lapp.setPage(0);
					lapp.setIsNew(1);
					DcbBroProviderWrapper.addCommend(getContentResolver(),lapp);
					finish();
				}
			break;
		}
	}
	
    /**
     * Shared by both fields. Each change re-checks both of them, so clearing either field disables
     * the button again.
     */
    TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}

		@Override
		public void afterTextChanged(Editable s) {
			if (!TextUtils.isEmpty(mText_edit.getText().toString())
					&& !TextUtils.isEmpty(mUrl_edittext.getText().toString())) {
				mAddurlbutton.setEnabled(true);
				mAddurlbutton.setTextColor(getResources().getColor(R.color.white));
			} else {
				mAddurlbutton.setEnabled(false);
				mAddurlbutton.setTextColor(getResources().getColor(R.color.isenable_text));
			}
		}
	};

}
