/*
 * The browser settings screen. onCreate takes the shared WebConfig instance; initViews then fills
 * each row summary from it, and initEvents routes row clicks to onClick. The font size and user
 * agent rows open BottomView dialogs that write the choice to WebConfig and update the summary at
 * once. The search engine row opens a dialog that reports back through onSearchEngineChanged. The
 * clear data and default browser dialogs are static, so any activity can show them.
 * hasDefaultBrowser checks which package handles web links.
 */
package com.zenbedor.browser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbedor.baseview.BottomView;
import com.zenbedor.browser.bookmarkhistory.BookmarksProviderWrapper;
import com.zenbedor.browser.config.WebConfig;
import com.zenbedor.browser.dlg.DlgWebSearchEngine;
import com.zenbedor.browser.navigate.SearchEngineManager;
import com.zenbedor.browser.provider.SearchKeywordWrappter;
import com.zenbedor.browser.webcomponents.CustomWebView;
import com.zenbedor.utils.Env;
import com.zenbedor.utils.Trace;

import ourbrowser.zenbedor.web.R;

public class BrowserSettingsActivity extends Activity implements View.OnClickListener, DlgWebSearchEngine.ISearchEngineChangeListener {
	
	/**
	 * The tag passed to Trace in hasDefaultBrowser.
	 */
	private static final  String logTag = "BrowserSettingsActivity:";
	
	private View mTitleBar;
	private View mBack;
	private TextView mTitle;
	private View mFontSize;
	private TextView mTextFont;
	private View mBrowserUA;
	private TextView mTextUA;
	private View mSearchEngine;
	private TextView mTextSearchEngine;
	private View mClearTraces;
	private CheckBox mTarceModeCheck;
	private View mCheckNetWork;
	private View mSetDefaultBrowser;
	private View mRestoreDefaultSettings;
	private View mUserCenter;
	private View mCheckUpdate;
	private View mFeedback;
	private View mAbout;
	private View rateUs;

	/**
	 * The shared settings object; every row summary and every dialog choice reads or writes it.
	 */
	protected WebConfig mWebConfig;
	
	private Resources mResources;
	
	/**
	 * A launch helper; an ActivityNotFoundException is ignored so the caller keeps running.
	 */
	public static void startActivity(Context context){
		Intent intent = new Intent(context, BrowserSettingsActivity.class);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_settings);
		
		// This must be set before initViews, which reads the font size, user agent and search
		// engine from it.
		mWebConfig = WebConfig.getInstance();
		mResources = this.getResources();
		
		initViews();
		// This runs after initViews because its listeners go on the fields that initViews finds;
		// in the other order they would still be null.
		initEvents();
	}
	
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
		
	}

	
	// 获取控件
	private void initViews() {
		mTitleBar=findViewById(R.id.public_titlebar_layout);
		mTitleBar.setBackgroundResource(R.drawable.bg_web_topbar);
		mBack = findViewById(R.id.btn_back);
		mTitle = (TextView)findViewById(R.id.tv_title);
		mTitle.setText(R.string.settings);
		
		mFontSize = findViewById(R.id.FontSize);
		mTextFont = (TextView) findViewById(R.id.summary_font);
		// The font size codes are 0 small, 1 normal and 2 large; any other value leaves the
		// summary with its layout text.
		int fontSize = mWebConfig.getFontSize();
		if(fontSize == 0) {
			mTextFont.setText(mResources.getString(R.string.font_size_small));
		} else if(fontSize == 1) {
			mTextFont.setText(mResources.getString(R.string.font_size_normal));
		} else if(fontSize == 2) {
			mTextFont.setText(mResources.getString(R.string.font_size_large));
		}
		
		mBrowserUA = findViewById(R.id.BrowserUA);
		mTextUA = (TextView) findViewById(R.id.summary_ua);
		int ua = mWebConfig.getUserAgent();
		// Only code 1 shows the PC agent; 0 and every other value show Android.
		if(ua == 1) {
			mTextUA.setText(mResources.getString(R.string.ua_pc));
		} else {
			mTextUA.setText(mResources.getString(R.string.ua_android));
		}
		
		mSearchEngine = findViewById(R.id.SearchEngine);
		mTextSearchEngine = (TextView)findViewById(R.id.summary_searchengine);
		// getSearchEngineEx supplies the summary text directly.
		mTextSearchEngine.setText(mWebConfig.getSearchEngineEx());
		
		mClearTraces = findViewById(R.id.WipeCache);
		mCheckNetWork = findViewById(R.id.CheckNet);
		mSetDefaultBrowser = findViewById(R.id.BrowserDef);
		mRestoreDefaultSettings = findViewById(R.id.Restoration);
		mUserCenter = findViewById(R.id.UserCenter);
		mCheckUpdate = findViewById(R.id.CheckForUpdates);
		
		mFeedback = findViewById(R.id.Feedback);
		mAbout = findViewById(R.id.About);
		rateUs = findViewById(R.id.rateme);
	}
	
	// 给控件添加对应的响应事件
	private void initEvents() {
		mBack.setOnClickListener(this);
		mFontSize.setOnClickListener(this);
		mBrowserUA.setOnClickListener(this);
		mSearchEngine.setOnClickListener(this);
		mClearTraces.setOnClickListener(this);
		mCheckNetWork.setOnClickListener(this);
		mSetDefaultBrowser.setOnClickListener(this);
		mRestoreDefaultSettings.setOnClickListener(this);
		mUserCenter.setOnClickListener(this);
		mCheckUpdate.setOnClickListener(this);
		rateUs.setOnClickListener(this);
		mFeedback.setOnClickListener(this);
		mAbout.setOnClickListener(this);
		
	}



    /**
     * The search engine dialog calls this with the chosen name, and the name replaces the row
     * summary.
     */
    @Override
    public void onSearchEngineChanged(String engineName){
        mTextSearchEngine.setText(engineName);
    }

    @Override
	public void onClick(View v) {
		// Each branch matches the clicked view by identity against the fields set in initViews; a
		// view with no branch does nothing.
		if(v == mBack) {
			this.finish();
		} else if(v == mFontSize) {
			setFontSize();
		} else if(v == mBrowserUA) {
			setBrowserUA();
		} else if(v == mSearchEngine) {
			setSearchEngine();
		} else if(v == mSetDefaultBrowser) {
			setDefaultBrowser(this);
		} else if(v == mCheckNetWork) {
			// This only reports the network state in a toast and changes no setting.
			if (Env.isNetWorkAvailable(this)){
				Toast.makeText(this, R.string.toast_network_available, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, R.string.toast_network_not_available, Toast.LENGTH_SHORT).show();
			}
		} else if(v == mClearTraces){
			wipeCacheData(this);
		} else if(v == mFeedback) {
			BrowserFeedbackActivity.startActivity(this);
		} else if(v == mCheckUpdate) {
			// Opens this app's store page through the market scheme. When no app takes that
			// scheme, the ActivityNotFoundException sends the same package id to the store web
			// page instead.
			final String appPackageName = getPackageName();

            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
		} else if(v == rateUs) {
			// The same store page and fallback as the update row.
			final String appPackageName = getPackageName();

			try {
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + appPackageName)));
			} catch (ActivityNotFoundException anfe) {
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
			}

		} else if(v == mAbout) {
			BrowserAboutActivity.startActivity(this);
		}
	}
	
	// 对话框提示 设置字体大小
	private void setFontSize() {
		// A new view and dialog are built on every click, so no selection state carries over
		// between openings.
		View rootView = View.inflate(this, R.layout.dlg_web_set_fontsize, null);
		final BottomView dlg = new BottomView(this, R.style.BottomViewTheme_Defalut, rootView);
		
		final View layout_one = rootView.findViewById(R.id.layout_one);
		final ImageView sel_one = (ImageView) rootView.findViewById(R.id.sel_one);
		final View layout_two = rootView.findViewById(R.id.layout_two);
		final ImageView sel_two = (ImageView) rootView.findViewById(R.id.sel_two);
		final View layout_three = rootView.findViewById(R.id.layout_three);
		final ImageView sel_three = (ImageView) rootView.findViewById(R.id.sel_three);
		
		TextView btn_no = (TextView) rootView.findViewById(R.id.btn_no);
		
		// 设置按钮时显示的ImageView默认状态
		int fontSize = mWebConfig.getFontSize();
		// Only the tick for the saved size is made visible here.
		if(fontSize == 0) {
			sel_one.setVisibility(View.VISIBLE);
		} else if (fontSize == 1) {
			sel_two.setVisibility(View.VISIBLE);
		} else if (fontSize == 2) {
			sel_three.setVisibility(View.VISIBLE);
		}
		
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each choice writes its code to WebConfig and its label to the row summary;
				// btn_no matches no branch and only closes the dialog.
				if (v == layout_one) {
					String fontSize = mResources.getString(R.string.font_size_small);
					mWebConfig.setFontSize(0);
					mTextFont.setText(fontSize);
				} else if (v == layout_two) {
					String fontSize = mResources.getString(R.string.font_size_normal);
					mWebConfig.setFontSize(1);
					mTextFont.setText(fontSize);
				} else if (v == layout_three) {
					String fontSize = mResources.getString(R.string.font_size_large);
					mWebConfig.setFontSize(2);
					mTextFont.setText(fontSize);
				}
				// This runs for every click, cancel included.
				dlg.dismissBottomView();
			}
		};
		
		layout_one.setOnClickListener(listener);
		layout_two.setOnClickListener(listener);
		layout_three.setOnClickListener(listener);
		btn_no.setOnClickListener(listener);
		
		dlg.setAnimation(R.style.BottomToTopAnim);
		dlg.showBottomView(true);
	}
	
	// 对话框提示 设置UA
	private void setBrowserUA() {
		View rootView = View.inflate(this, R.layout.dlg_web_set_useragent, null);
		final BottomView dlg = new BottomView(this, R.style.BottomViewTheme_Defalut, rootView);
		
		// This dialog has just two choices: layout_one for Android, code 0, and layout_three for
		// PC, code 1.
		final View layout_one = rootView.findViewById(R.id.layout_one);
		final ImageView sel_one = (ImageView) rootView.findViewById(R.id.sel_one);
		final View layout_three = rootView.findViewById(R.id.layout_three);
		final ImageView sel_three = (ImageView) rootView.findViewById(R.id.sel_three);
		
		TextView btn_no = (TextView) rootView.findViewById(R.id.btn_no);
		
		// 设置按钮时显示的ImageView默认状态
		int currentUA = mWebConfig.getUserAgent();
		// Values other than 0 and 1 leave both ticks as the layout set them.
		if(currentUA == 1) {
			sel_three.setVisibility(View.VISIBLE);
		} else if(currentUA == 0){
			sel_one.setVisibility(View.VISIBLE);
		}
		
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// btn_no falls through both branches, so it only closes the dialog.
				if (v == layout_one) {
					mWebConfig.setUserAgent(0);
					mTextUA.setText(mResources.getString(R.string.ua_android));
				} else if (v == layout_three) {
					mWebConfig.setUserAgent(1);
					mTextUA.setText(mResources.getString(R.string.ua_pc));
				}
				dlg.dismissBottomView();
			}
		};
		
		layout_one.setOnClickListener(listener);
		layout_three.setOnClickListener(listener);
		btn_no.setOnClickListener(listener);
		
		dlg.setAnimation(R.style.BottomToTopAnim);
		dlg.showBottomView(true);
	}
	
	// 设置搜索引擎
	private void setSearchEngine() {
		// This activity serves both as the dialog host and as the listener that gets the chosen
		// engine.
		SearchEngineManager.showSearchEngineDlg(this, this);
	}

	
	// 对话框提示是否清除历史、搜索记录、Cache和Cookie
	public static void wipeCacheData(final Activity activity) {
		// This is static so any activity can show the clear dialog; the given activity hosts it.
		View rootView = View.inflate(activity, R.layout.dlg_web_wipedata, null);
		final BottomView dlg = new BottomView(activity, R.style.BottomViewTheme_Defalut, rootView);
		
		final TextView btn_yes = (TextView) rootView.findViewById(R.id.btn_yes);
		TextView btn_no = (TextView) rootView.findViewById(R.id.btn_no);
		
		final CheckBox wipeHistory = (CheckBox) rootView.findViewById(R.id.checkbox_wipehistory);
		final CheckBox wipeSearch = (CheckBox) rootView.findViewById(R.id.checkbox_wipesearch);
		final CheckBox wipeCache = (CheckBox) rootView.findViewById(R.id.checkbox_wipecache);
		final CheckBox wipeCookies = (CheckBox) rootView.findViewById(R.id.checkbox_wipecookies);
		
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes first on either button; only btn_yes then clears anything.
				dlg.dismissBottomView();
				if (v == btn_yes) {
					// The clearing calls get the application context, not the activity.
					Context context = activity.getApplicationContext();
					// Each box is tested on its own, so any mix of history, search words, cache
					// and cookies can be cleared; with none checked, yes only closes the dialog.
					if(wipeHistory.isChecked()) {
						BookmarksProviderWrapper.clearHistoryAndOrBookmarks(context.getContentResolver(), true, false);
					}
					if(wipeSearch.isChecked()) {
						SearchKeywordWrappter.clearSearchKeyword(context);
					}
					if(wipeCache.isChecked()) {
						CustomWebView.clearCache(context);
					}
					if(wipeCookies.isChecked()) {
						CustomWebView.clearCookies(context);
					}
				}
			}
		};
		btn_yes.setOnClickListener(listener);
		btn_no.setOnClickListener(listener);
		
		dlg.setAnimation(R.style.BottomToTopAnim);
		dlg.showBottomView(true);
	}
	
	// 对话框 初始化设置默认浏览器功能
	public static void setDefaultBrowser(final Activity activity) {
		// Only the confirm button gets a listener here; touching outside still closes the dialog,
		// since it is shown with true.
		View rootView = View.inflate(activity, R.layout.dlg_web_set_default_browser, null);
		final BottomView dlg = new BottomView(activity, R.style.BottomViewTheme_Defalut, rootView);

		TextView btn_yes = (TextView) rootView.findViewById(R.id.btn_yes);
		
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setData(Uri.parse("http://"));
				activity.startActivity(intent);
				dlg.dismissBottomView();
			}
		};
		
		btn_yes.setOnClickListener(listener);
		
		dlg.setAnimation(R.style.BottomToTopAnim);
		dlg.showBottomView(true);
	}
	
	// 是否已存在默认浏览器
	public static boolean hasDefaultBrowser(Context context){
		String pkgName = null;
		try {
			PackageManager pm = context.getPackageManager();
			
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://"));
			// With MATCH_DEFAULT_ONLY the system returns the default handler for web links; when
			// none is set, the system resolver answers, and its package is "android", so that case
			// returns false.
			ResolveInfo info = pm.resolveActivity( intent, PackageManager.MATCH_DEFAULT_ONLY);
			
			Trace.i(BrowserSettingsActivity.logTag, "pkgName= " + info.activityInfo.packageName);
			pkgName = info.activityInfo.packageName;
			
			return !"android".equals(pkgName);
		} catch (Exception e) {
		}
		
		// This is reached when any step throws, such as a null result from resolveActivity, and
		// that case is treated as no default.
		return false;
	}

}
