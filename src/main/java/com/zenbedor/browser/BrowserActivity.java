/*
 * Runs the browser's main screen. onCreate inflates the layout, builds the top bar, bottom bar,
 * home content, popup menu and sliding menu into their containers, and opens the first tab through
 * WebViewController. Tab operations go through the controller; after each one, mWebViewContent and
 * mWebView are reassigned to the controller's current content, whose root view becomes the single
 * child of mWebViewContainer. A home-page container and the web-view container take turns being
 * visible, and mIsHomePage records which one shows, so page callbacks update the top bar only
 * while a page is showing. Full-screen mode and scroll events hide or restore the bars and set the
 * web view's bottom margin to match.
 */
package com.zenbedor.browser;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.WebIconDatabase;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.renrania.Renrania;
import com.zenbedor.analytics.UMStatistics;
import com.zenbedor.browser.adapter.DragAdapter;
import com.zenbedor.browser.config.WebConfig;
import com.zenbedor.browser.navigate.NavOfTrendingSearch;
import com.zenbedor.browser.utils.Util;
import com.zenbedor.browser.view.BrowserTab;
import com.zenbedor.browser.webcomponents.CustomWebView;
import com.zenbedor.browser.webcomponents.WebViewContent;
import com.zenbedor.browser.webcomponents.WebViewController;
import com.zenbedor.utils.Trace;

import java.io.File;
import java.util.List;

import ourbrowser.zenbedor.web.R;

/**
 * Extends the sliding-menu library's fragment activity, which supplies getSlidingMenu and
 * setBehindContentView for the right-hand menu built in initSlidingMenu.
 */
public class BrowserActivity extends SlidingFragmentActivity{
	
	/******************定位*****************/
    public static final Integer MIN_TIME_BW_UPDATES = 10000;
    public static final Integer FASTEST_INTERVAL = 1000;
    public static final Integer MIN_DISTANCE_CHANGE_FOR_UPDATES = 1; //1米
	/**********************用户位置信息**********************************/
	private  double currentLatitude;// 用户纬度
	private  double currentLongitude;// 用户经度
	private  List<Address> addresses;// 地址信息，城市，街道等信息
	private  Geocoder geocoder;// 此对象能通过经纬度来获取相应的城市等信息
	private  Location location = null;// 位置信息
	private  LocationManager locationManager;// 位置管理器，GPS定位信息由系统提供
	private  String address;// 从addresses中分离出来的address信息，带有“xx路x号”信息
    /**
     * Each getLastLocation call overwrites these, along with locationManager and provider, so they
     * hold the provider state from the most recent check.
     */
    private boolean isGPSEnabled;//GPS是否启动
    private  boolean isNetworkEnabled;//网络是否启动
    private SharedPreferences cityUpdate;
    private String provider;//定位提供者
    
	
	/**
	 * Tag passed to Trace.i in the lifecycle hooks below.
	 */
	protected static final String logTag = "JWBrowserActivity";
	/**
	 * Resolved once when the class loads; onCreate builds the saveimage directory under this path.
	 */
	private static final File sdcard = Environment
			.getExternalStorageDirectory();
	protected FrameLayout mHomePageContainer;
	/**
	 * These containers are static so the static onScrollWebViewEvent1 can reach them without an
	 * instance; every onCreate overwrites them with the newest activity's views.
	 */
	protected static FrameLayout mWebViewContainer;  //R.layout.activity_browser解析完成后赋值
	protected static FrameLayout mTopTitleBarContainer; //R.layout.activity_browser解析完成后赋值
	protected static FrameLayout mBottomBarContainer; //R.layout.activity_browser解析完成后赋值
	protected FrameLayout mPopupMenuContainer;
	protected WebPageFindView mWebPageFindView;
	/**
	 * onCreate sets this to the application context; animations, resources and toasts use it,
	 * including in the static scroll method.
	 */
	protected static Context mContext; 
	protected WebConfig mWebConfig;
	protected WebViewController mWebViewController;
	protected WebViewContent mWebViewContent;
	protected WebHomeContent mWebHomeContent;
	/**
	 * Kept as the web view of mWebViewContent: each place in this class that changes
	 * mWebViewContent reassigns this field right after it.
	 */
	protected CustomWebView mWebView;
	protected View mRootView;
	protected static BrowserTab mBrowserTab;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	protected WebTopBar mWebTopBar;
	protected ViewSwitcher mNightSwitcher;
	protected RelativeLayout mNightSwitcherLayout;
	protected WebPopupMenuEx mWebPopupMenuEx;
	private WebFloatViewManager mFloatViewManager;
	/**
	 * Stays null until setDragAdapter is called. onKeyDown and navigateToUrl check for null before
	 * asking whether the icons shake.
	 */
	private DragAdapter mDragAdapter;
	protected WebBottomBar mWebBottomBar;
	protected TextView mTvEdittitle;
	protected LinearLayout mLayoutEditdown;
	private boolean loading = true;
	public SlidingMenu mSlidingMenu;
	
	/**
	 * Only setHomePageVisible writes this flag, so it always matches which of the two content
	 * containers is visible.
	 */
	private boolean mIsHomePage = true;
	
	private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
	//广告
	InterstitialAd mInterstitialAd;
	/**
	 * Created in onCreate, after which onRequestPermissionsResult forwards every permission result
	 * to it.
	 */
	private Renrania renrania;
	
	/**
	 * onNightModeChange sends this code with an 800 ms delay; the handler then hides the night
	 * switcher overlay with the hideview animation.
	 */
	protected final int MSG_SWITCH_READMODE = 0x10;
	/**
	 * Built with the no-argument constructor during field initialisation, so it runs on the main
	 * thread's looper. It overrides dispatchMessage rather than handleMessage, so only the message
	 * code is acted on and a Runnable posted to this handler would not run.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			switch(msg.what){
			case MSG_SWITCH_READMODE:
				mNightSwitcherLayout.setVisibility(View.GONE);
				Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.hideview);
				mNightSwitcherLayout.startAnimation(animation);
				break;
			}
		}
	};

	/**
	 * The path is the saveimage folder under external storage, set in onCreate; onDestroy passes
	 * it to deleteDir, which removes the folder and its contents.
	 */
	File direct;  //保存图片的目录，退出时删除
	/**
	 * Static entry point for other components. The new-task flag lets callers use a non-activity
	 * context. A null url starts the browser without data, and an ActivityNotFoundException is
	 * caught and ignored, so the call just returns.
	 */
	public static void startActivity(Context context, String url) {
		
		Intent i = new Intent(context, BrowserActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// With data set, handleOnNewIntent loads this url once the activity receives the intent,
		// through either onCreate or onNewIntent.
		if (url != null)
			i.setData(Uri.parse(url));

		try {
			context.startActivity(i);
		} catch (ActivityNotFoundException e) {

		}
	}
	
    /**
     * Returns false when there is no active network, because getActiveNetworkInfo then gives null;
     * a network that is still connecting counts as online.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && (netInfo.isConnectedOrConnecting()));
    }

	/**
	 * The init steps must run in this order: the layout is inflated before initViews looks up
	 * views, initEvents adds the helpers into those containers, and initWebViewController opens
	 * the first tab using the bars and mBrowserTab. initSkins and initincog then style the bars
	 * that were just built.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_browser);

		cityUpdate=getSharedPreferences("city", MODE_PRIVATE);
		
		UMStatistics.config(this);
		
		// The static field stores the application context rather than the activity, so it does not
		// keep this activity instance alive.
		mContext = getApplicationContext();
		mWebConfig = WebConfig.getInstance();
		mFloatViewManager = new WebFloatViewManager(this);
		initViews();
		initEvents();
		initWebViewController();
		initSkins(mWebConfig.isNightMode());
		initincog(mWebConfig.getTraceMode());
		
		initWebIconDatabase();
		initSlidingMenu();
		// The launching intent is handled only after the controller and tab strip exist, because
		// navigateToUrl uses both.
		handleOnNewIntent(getIntent());
		
		// Only the path is built here; the folder itself is not created.
		direct = new File(sdcard.getAbsolutePath()+
				   File.separator+"saveimage");
		
		FlurryAgent.onStartSession(getApplicationContext());
		// Warns once at start-up when isOnline reports no connection, but continues loading
		// anyway.
		if(!isOnline()) Toast.makeText(getApplicationContext(),getResources().getString(R.string.checknetwork), Toast.LENGTH_LONG).show();
		
		//获取mobirck id 以及转换
		renrania = new Renrania(this);
		renrania.triggerConversion();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The superclass sees the result first, then the same arrays are passed on unchanged.
		renrania.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Runs when the activity is already alive and gets another intent, such as one from
		// startActivity with a url; the url loads into the current tab, and no new tab is opened.
		handleOnNewIntent(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Resumes the current tab's web view. The float view comes back only in full-screen mode
		// while a page is showing, which matches what onPause hid.
		mWebView.doOnResume();
		if (mWebConfig.isFullScreen() && !mIsHomePage) {
			mFloatViewManager.setFloatViewVisible(true);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The float view is hidden on every pause, whatever the mode, and onResume decides whether
		// to show it again.
		mWebView.doOnPause();
		mFloatViewManager.setFloatViewVisible(false);
		
	}

	@Override
	protected void onStop() {
		// Ends the analytics session that onCreate started.
		FlurryAgent.onEndSession(getApplicationContext());

		super.onStop();
		NavOfTrendingSearch.exit();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Trace.i(logTag, "onDestroy");
		// Closes the favicon store that initWebIconDatabase opened.
		WebIconDatabase.getInstance().close();
		// Removes the saved-image folder after super.onDestroy; deleteDir does nothing harmful
		// when the folder was never created.
		deleteDir(direct);
		
		
	}

	/**
	 * Ends the process at once with status 0, so the lifecycle callbacks such as onPause and
	 * onDestroy do not run first.
	 */
	protected void exitApp() {
		
		System.exit(0);
	}
	
	/**
	 * Depth-first delete. listFiles returns null for a plain file or a missing path, so the
	 * recursion stops there and only delete runs. A directory is emptied first because File.delete
	 * fails on a non-empty directory. For example, with saveimage/a.jpg, a.jpg is deleted, then
	 * saveimage. The results of delete are not checked.
	 */
	void deleteDir(File file){
	    File[] contents = file.listFiles();
	    if ( contents != null ) {
	        for ( File f : contents ) {
	            deleteDir(f);
	        }
	    }
	    file.delete();
	}

	/**
	 * Back closes the topmost layer first, in this order: icon edit mode, the find bar, the popup
	 * menu, the sliding menu, web history, and finally a page view, which returns to the home
	 * page. Only on the home page with nothing open does it finish the activity. Back and Menu
	 * always return true; every other key goes to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			if (mDragAdapter != null && mDragAdapter.isShake()) {
				endEditMode();
			}else if (mWebPageFindView.isShown()) {
				setWebPageFindVisible(false);
			} else if (mPopupMenuContainer.isShown()) {
				HidePopupWindow();
			} else if(mSlidingMenu.isMenuShowing()) {
				mSlidingMenu.toggle(true);
			} else if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else if (!isHomePage() ) {
				onNavHome();
			}else {
				finish();
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			onNavMenu();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	/**
	 * Android calls this only for configuration changes the activity declares it handles itself.
	 * The activity is then not recreated, so tabs and views stay as they are, and the float view
	 * manager is told about the change.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		Trace.i(logTag, "onConfigurationChanged");
		mFloatViewManager.onConfigurationChanged();
	}

	@Override
    protected void onSaveInstanceState(Bundle outState) {
		// Nothing of this activity's own is saved, and onCreate reads no tab state back from the
		// bundle.
		super.onSaveInstanceState(outState);
		Trace.i(logTag, "onSaveInstanceState");
	}

	/**
	 * Must run right after setContentView, because it only looks up views from that layout. It
	 * also gives mBrowserTab a reference back to this activity, and it hides the night switcher
	 * overlay until onNightModeChange shows it.
	 */
	private void initViews() {
		
		mRootView = findViewById(R.id.mainview);
		mHomePageContainer = (FrameLayout) findViewById(R.id.homepage_container);
		mWebViewContainer = (FrameLayout) findViewById(R.id.webview_container);
		mTopTitleBarContainer = (FrameLayout) findViewById(R.id.top_titlebar_container);
		mBottomBarContainer = (FrameLayout) findViewById(R.id.bottom_navbar_container);
		mPopupMenuContainer = (FrameLayout) findViewById(R.id.popup_menu_container);
		mWebPageFindView = (WebPageFindView) findViewById(R.id.webpage_find_layout);
		mNightSwitcherLayout = (RelativeLayout)findViewById(R.id.layout_nightchange);
		mNightSwitcherLayout.setVisibility(View.GONE);
		mNightSwitcher = (ViewSwitcher) mNightSwitcherLayout.findViewById(R.id.change_night_switch);
		mBrowserTab = (BrowserTab) findViewById(R.id.browser_tab);
		mBrowserTab.setmActivity(this);
		mTvEdittitle = (TextView) findViewById(R.id.tv_edittitle);
		mLayoutEditdown = (LinearLayout) findViewById(R.id.layout_editdown);
		
	}
	
	
	/**
	 * Each helper is built with this activity, and its root view is added into the matching
	 * container. initSkins, initincog and addWebViewWindow rely on all four existing.
	 */
	private void initEvents() {
		
		mWebBottomBar = new WebBottomBar(this);
		mBottomBarContainer.addView(mWebBottomBar.getRootView());
		mWebTopBar = new WebTopBar(this);
		mTopTitleBarContainer.addView(mWebTopBar.getRootView());
		mWebHomeContent = new WebHomeContent(this);
		mHomePageContainer.addView(mWebHomeContent.getRootView());
		mWebPopupMenuEx = new WebPopupMenuEx(this);
		mPopupMenuContainer.addView(mWebPopupMenuEx.getRootView());	
		// The Done bar only ends edit mode; the same happens when Back is pressed while the icons
		// shake.
		mLayoutEditdown.setOnClickListener(editDoneClick);
		
	}
	// 点击编辑模式的完成时调用
	public void endEditMode(){
		// Reverses startEditMode: home content scrolls again, the icons stop shaking, the title
		// and Done bar animate out, and the sliding menu can again be dragged open from the edge.
		// mDragAdapter must already be set.
		mWebHomeContent.startScroll();
		mDragAdapter.endShake();
		Animation topanim = AnimationUtils.loadAnimation(mContext, R.anim.top_anim_exit);
		Animation bottomanim = AnimationUtils.loadAnimation(mContext, R.anim.bottom_anim_exit);
		mTvEdittitle.startAnimation(topanim);
		mTvEdittitle.setVisibility(View.GONE);
		mLayoutEditdown.startAnimation(bottomanim);
		mLayoutEditdown.setVisibility(View.GONE);
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
	}

	/**
	 * Freezes home scrolling and turns off swipe-open of the sliding menu (TOUCHMODE_NONE), so
	 * drags go to the icons. The shaking itself is not started here.
	 */
	public void startEditMode(){
		mWebHomeContent.stopScroll();
		Animation topanim = AnimationUtils.loadAnimation(mContext, R.anim.top_anim_enter);
		Animation bottomanim = AnimationUtils.loadAnimation(mContext, R.anim.bottom_anim_enter);
		mTvEdittitle.startAnimation(topanim);
		mTvEdittitle.setVisibility(View.VISIBLE);
		mLayoutEditdown.startAnimation(bottomanim);
		mLayoutEditdown.setVisibility(View.VISIBLE);
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
	}
	
	View.OnClickListener editDoneClick = new View.OnClickListener(){

		@Override
		public void onClick(View arg0) {
			endEditMode();
		}		
	};
	
	/**
	 * Tells the drag adapter that the home pager moved; this needs setDragAdapter to have been
	 * called first.
	 */
	public void onPageScrolled() {
		mDragAdapter.setViewPagerScrolled(true);
	}

	/**
	 * The home content supplies its adapter here; until then the Back key and navigateToUrl treat
	 * edit mode as off.
	 */
	public void setDragAdapter(DragAdapter dragAdapter) {
		mDragAdapter = dragAdapter;
	}
	
	/**
	 * Saves the mode in WebConfig first, then restyles each part. Night mode uses separate night
	 * backgrounds; day mode uses the transparent edit-text background for both the bottom bar and
	 * the home content.
	 */
	public void initSkins(boolean isNightMode) { // 设置夜晚模式
		
		mWebConfig.setNightMode(isNightMode);
		if (isNightMode) {
			mWebBottomBar.setBackground(R.drawable.bg_web_bottombar_night);
			mWebHomeContent.setBackground(R.drawable.bg_web_homecontent_night);
		} else {
			mWebBottomBar.setBackground(R.drawable.bg_web_edittext_trans);
			mWebHomeContent.setBackground(R.drawable.bg_web_edittext_trans);
		}
		mWebPopupMenuEx.setNightMode(isNightMode);
		mWebTopBar.setNightMode(isNightMode);
		mWebPageFindView.setNightMode(isNightMode);
	}
	
	/**
	 * The top bar also needs the night flag, so the incognito icon matches the current skin. When
	 * both settings change, call initSkins first, as onCreate does.
	 */
	public void initincog(boolean TraceMode) { // 设置隐藏或者显示tab和底栏的incog图标
		
		mWebConfig.setTraceMode(TraceMode);
		boolean isNightMode = mWebConfig.isNightMode();
		mWebTopBar.setIncognitoMode(TraceMode,isNightMode);
	}
	
	public void onIncognitomodechange(boolean isTrace){
		
		initincog(isTrace);
	}
	
    /**
     * Registers the controller as WebConfig's setting-change listener, then opens the first tab
     * through addWebViewWindow.
     */
    private void initWebViewController() {
    	mWebViewController = new WebViewController(this);
    	mWebConfig.setOnSettingChangeListener(mWebViewController);
    	addWebViewWindow();
    	
    	
    }

    
    /**
     * The menu fragment is swapped into R.id.menu in a transaction that is committed only after
     * the menu is set up. The menu opens from the right and, in TOUCHMODE_MARGIN, can only be
     * dragged open from the screen edge.
     */
    private void initSlidingMenu() {
    	
    	setBehindContentView(R.layout.sliding_menu_layout);   //侧滑菜单解析
    	
    	FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    	FragmentSlidingMenu frag  = new FragmentSlidingMenu();
    	ft.replace(R.id.menu, frag);
    	
    	int srceenWidth = Util.getScreenWidth(mContext);
    	mSlidingMenu = getSlidingMenu();
    	mSlidingMenu.setMode(SlidingMenu.RIGHT);
    	// The behind offset is the part of the main screen left uncovered: on a 1080-pixel-wide
    	// screen it is 216 px, so the menu is 864 px wide.
    	mSlidingMenu.setBehindOffset(srceenWidth/5);
        mSlidingMenu.setFadeEnabled(true);
        mSlidingMenu.setFadeDegree(0.35f);
        mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        ft.commit();
    }
    
    /**
     * When hiding, toggle is called only if the menu is open, because toggle on a closed menu
     * would open it.
     */
    public void setSlidingMenuVisible(boolean isVisible) {
    	if (isVisible) mSlidingMenu.showMenu();
    	else if (mSlidingMenu.isMenuShowing()) mSlidingMenu.toggle(true);
    	
    }
    
    /**
     * Each call builds a new interstitial for the ad unit id in resources and shows it as soon as
     * it has loaded; closing it does nothing further.
     */
    private void loadAds() {

    	AdRequest adRequest = new AdRequest.Builder().build();
    	
        mInterstitialAd = new InterstitialAd(this);
        
        mInterstitialAd.setAdUnitId(this.getResources().getString(R.string.full_ad_unit_id));
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mInterstitialAd.show();
            }

            @Override
            public void onAdClosed() {
            }

        });
        

    }
    /**
     * Counts windows opened by addWebViewWindow since onCreate. Closing tabs never lowers it.
     */
    private int windowCount=0;   //新建标签页
	/**
	 * The controller returns -1 when it can add no more tabs, and onNavNewWindow then shows a
	 * toast. Otherwise the previous web view is paused, the new tab is added to the strip, its
	 * content becomes the container's only child, and the home page shows because a new tab has no
	 * page yet. The top bar is reset to its search-hint state.
	 */
	private boolean addWebViewWindow() {
		boolean ret = true;
		int iRet = mWebViewController.addWebViewContent(); // 新建标签页
		if(iRet == -1){
			ret = false;
		} else { 
			if(mWebView != null)
				mWebView.doOnPause();
			
			setHomePageVisible(true);
			mWebViewContent = mWebViewController.getCurrentWebViewContent();
			mBrowserTab.addTab(mWebViewContent);
			mWebHomeContent.setFirstCurrentItem();
			mWebView = mWebViewContent.getWebView();
			mWebViewContainer.removeAllViews();
			mWebViewContainer.addView(mWebViewContent.getRootView());
			mWebTopBar.setUrlTitle(R.string.hint_default_search_title);
			mWebTopBar.setUrlIcon(null);
			mWebTopBar.setRefreshStopState(WebTopBar.ALL_GONE);
			mWebTopBar.setProgressBarVisible(false);
			// The controller's return value goes to the bottom bar's new-window button, both here
			// and when a tab closes.
			mWebBottomBar.setNewWindowBackground(iRet);   //底栏加窗口
			mWebBottomBar.updateViewStatus();
			    // The first window, which onCreate opens, gets no ad; every later one does. At
			    // start-up windowCount is 0, so there is no ad and the count becomes 1. The user's
			    // first new tab sees 1 > 0 and loads an interstitial.
			    if(windowCount>0){
			     loadAds();   //加广告
			    }
			windowCount++;
		}
		return ret;
	}
	
	/**
	 * Locks the orientation to landscape or portrait. Once it is called, the device's rotation no
	 * longer changes the screen.
	 */
	public void forceScreenOrientation(boolean isLandscape) {
		setRequestedOrientation(isLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

	
	/**
	 * The old tab is paused while mWebView still points at it, and the new one is resumed after
	 * the swap. isTopTab tells where the switch began: only switches not started from the top
	 * strip ask mBrowserTab to sync to wvContent.
	 */
	public void switchWebViewWindow(WebViewContent wvContent,boolean isTopTab) {
		
		// A tab whose web view has no url yet has never loaded a page, so the home page is shown
		// for it.
		setHomePageVisible(wvContent.getWebView().getUrl() == null);
		mWebView.doOnPause();
		mWebViewController.setCurrentWebViewContent(wvContent);
		mWebViewContent = mWebViewController.getCurrentWebViewContent();
		mWebView = mWebViewContent.getWebView();
		mWebView.doOnResume();
		mWebViewContainer.removeAllViews();
		mWebViewContainer.addView(mWebViewContent.getRootView());
		mWebTopBar.setUrlTitle(mWebView.getTitle());
		mWebTopBar.setUrlIcon(null);
		mWebBottomBar.updateViewStatus();
		if(!isTopTab) mBrowserTab.bottomTabSync(wvContent);  //更新顶部状态
	}
	
    /**
     * Pauses the closed tab first. A result of -1 means the controller removed nothing, and the
     * current tab stays on screen. This variant leaves the tab strip untouched, unlike
     * closeWindowByWebMultiple.
     */
    public void closeWebViewWindow(WebViewContent wvContent) {
		
		wvContent.getWebView().doOnPause();
		int iRet = mWebViewController.removeWebViewContent(wvContent); //点击的
		if (iRet != -1) {
			mWebViewContent = mWebViewController.getCurrentWebViewContent(); //调用当前的
			mWebView = mWebViewContent.getWebView();
			mWebViewContainer.removeAllViews();
			mWebViewContainer.addView(mWebViewContent.getRootView());
			mWebTopBar.setUrlTitle(mWebView.getTitle());
			mWebTopBar.setUrlIcon(null);
			mWebBottomBar.setNewWindowBackground(iRet);
			mWebBottomBar.updateViewStatus();
		}
		// Runs whether or not the removal succeeded, so the home page's visibility always follows
		// the current tab's url.
		setHomePageVisible(mWebViewContent.getWebView().getUrl() == null);
	}
    
    /**
     * Same as closeWebViewWindow, but the tab is also deleted from the tab strip, and only when
     * the controller actually removed it.
     */
    public void closeWindowByWebMultiple(WebViewContent wvContent) {
    	
    	wvContent.getWebView().doOnPause();
    	int iRet = mWebViewController.removeWebViewContent(wvContent);
    	
    	if (iRet != -1) {
    		  mBrowserTab.bottomTabDelete(wvContent);
    		  mWebViewContent = mWebViewController.getCurrentWebViewContent(); //调用的是当前引用的对象
    		  mWebView = mWebViewContent.getWebView();
    		  mWebViewContainer.removeAllViews();
    		  mWebViewContainer.addView(mWebViewContent.getRootView());
    		  mWebTopBar.setUrlTitle(mWebView.getTitle());
    		  mWebTopBar.setUrlIcon(null);
    		  mWebBottomBar.setNewWindowBackground(iRet);
    		  mWebBottomBar.updateViewStatus();
    	}
		setHomePageVisible(mWebViewContent.getWebView().getUrl() == null);
    }
    
    
    /**
     * Opens the favicon store in the app-private icons directory, which getDir creates if it is
     * missing.
     */
    private void initWebIconDatabase() {
    	
		WebIconDatabase db = WebIconDatabase.getInstance();
		db.open(getDir("icons", MODE_PRIVATE).getPath());
	}

	/**
	 * Loads the intent's data url, if there is one, and cancels the notification whose id came in
	 * the notifyId extra.
	 */
	private void handleOnNewIntent(Intent intent) {
		if (intent.getData() != null) {
			navigateToUrl(intent.getDataString());
		}

		// -1 is the default when the extra is absent, so no notification is cancelled then.
		int notificationId = intent.getIntExtra("notifyId", -1);
		if (notificationId != -1) {
			NotificationManager notifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			notifyManager.cancel(notificationId);
		}
	}

	public WebViewController getWebViewController() {
		return mWebViewController;
	}

	public WebViewContent getWebViewContent() {
		return mWebViewContent;
	}

	public CustomWebView getWebView() {
		return mWebView;
	}

	public WebHomeContent getWebHomeContent() {
		return mWebHomeContent;
	}
	
	/**
	 * After each call exactly one of the two containers is visible, and mIsHomePage records which
	 * one.
	 */
	private void setHomePageVisible(boolean isVisible) {
		if (isVisible) {
			mHomePageContainer.setVisibility(View.VISIBLE);
			mWebViewContainer.setVisibility(View.GONE);
		} else {
			mHomePageContainer.setVisibility(View.GONE);
			mWebViewContainer.setVisibility(View.VISIBLE);
		}
		mIsHomePage = isVisible;
	}
	
	/**
	 * The tab strip is shown and hidden together with the top bar container.
	 */
	public void setTopbarVisible(boolean isVisible) { /*这里隐藏和显示tab*/
		
		if(isVisible) {
			mTopTitleBarContainer.setVisibility(View.VISIBLE);
			mBrowserTab.setVisibility(View.VISIBLE);
		}
		else {
			mTopTitleBarContainer.setVisibility(View.GONE);
			mBrowserTab.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * The find bar is bound to the current web view when it opens and given null when it closes.
	 */
	public void setWebPageFindVisible(boolean isVisible) {
		if (isVisible) {
			mWebPageFindView.setVisibility(View.VISIBLE);
			mWebPageFindView.setWebView(mWebView);
		} else {
			mWebPageFindView.setVisibility(View.GONE);
			mWebPageFindView.setWebView(null);
		}
	}
	
	public final boolean isHomePage() {
		return mIsHomePage;
	}

	/**
	 * Does nothing while the home icons shake in edit mode. Otherwise it renews the current tab
	 * for the item selected in the tab strip, puts that tab's content in the container, resumes it
	 * and loads the url as RedirectUrl rewrites it. Each call sets the swipe-to-refresh listener
	 * again.
	 */
	public void navigateToUrl(String url) {
		if (mDragAdapter == null || !mDragAdapter.isShake()) { // 动态图标是否可以运行
			setHomePageVisible(false);
			mWebViewController.renewCurrentWebViewContent(mBrowserTab.getmTabItem());
			mWebViewContent = mWebViewController.getCurrentWebViewContent();
			mWebView = mWebViewContent.getWebView();
			mWebViewContainer.removeAllViews();
			mWebViewContainer.addView(mWebViewContent.getRootView());
			mWebView.doOnResume();
			mWebViewContent.LoadUrl(RedirectUrl.getRedirectUrl(url));
			
			mSwipeRefreshLayout =
					(SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
			mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					loading = true;
					getWebView().reload();
		            // The spinner is cleared right after reload is called, not when the page
		            // finishes loading.
		            mSwipeRefreshLayout.setRefreshing(false);
				}
			});

		}
	}

	public final void HidePopupWindow() {
		mPopupMenuContainer.setVisibility(View.GONE);
	}
	
	/**
	 * On the home page it only switches the home pager. On a page it pauses the web view, shows
	 * the home page, brings back all bars that full screen or scrolling may have hidden, and
	 * resets the top bar to the search hint. The popup menu closes in both cases.
	 */
	public final void onNavHome() {
		if (mIsHomePage) {
			mWebHomeContent.switchPager();
		} else {
			mWebView.doOnPause();
			setHomePageVisible(true);
		    mBrowserTab.setVisibility(View.VISIBLE);
		    mTopTitleBarContainer.setVisibility(View.VISIBLE);
		    mBottomBarContainer.setVisibility(View.VISIBLE);
		    mWebBottomBar.updateViewStatus();
		    mWebTopBar.setUrlTitle(R.string.hint_default_search_title);
		    mWebTopBar.setUrlIcon(null);
		    mWebTopBar.setRefreshStopState(WebTopBar.ALL_GONE);
		    mWebTopBar.setProgressBarVisible(false);
		}
		HidePopupWindow();
	}

	/**
	 * Goes back in the tab's history when possible; with no history left it behaves like the Home
	 * button.
	 */
	public final void onNavBackward() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
			HidePopupWindow();
		} else
			onNavHome();
	}
	
	/**
	 * From the home page, forward returns to the current tab's page without touching history and
	 * leaves the popup as it is. On a page it moves forward only when history allows, and
	 * otherwise does nothing.
	 */
	public final void onNavForward() {
		if (mIsHomePage) {
		    setHomePageVisible(false);
		    mWebView.doOnResume();
		    mWebBottomBar.updateViewStatus();
		} else if (mWebView.canGoForward()) {
			setHomePageVisible(false);
			mWebView.goForward();
			HidePopupWindow();
		}
	}

	public final void onNavStop() {
		mWebView.stopLoading();
	}
	

	/**
	 * Toggles the popup menu. In full-screen mode it also brings back all three bars, whether the
	 * menu opened or closed.
	 */
	public final void onNavMenu() {
		int visibility = mPopupMenuContainer.getVisibility();
		if (visibility == View.VISIBLE) {
			mPopupMenuContainer.setVisibility(View.GONE);
		} else {
			mPopupMenuContainer.setVisibility(View.VISIBLE);
		}
		if (mWebConfig.isFullScreen()) {
			mTopTitleBarContainer.setVisibility(View.VISIBLE);
			mBrowserTab.setVisibility(View.VISIBLE);
			mBottomBarContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Closes the popup before opening the tab; if addWebViewWindow refuses, the too-many-tabs
	 * toast explains why.
	 */
	public final boolean onNavNewWindow() {
		HidePopupWindow();
		boolean ret = addWebViewWindow();
		if (!ret) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.too_many_tabs_tip), Toast.LENGTH_SHORT).show();
		}	
		return ret;
	}

	
	/**
	 * The top bar shows the loading title, stop button and progress only while a page is visible.
	 * In full screen, a new page load hides bars that are still showing, such as after onNavMenu.
	 */
	public final void onPageStart(String url) {
		
		if(!mIsHomePage) {
		mWebBottomBar.updateViewStatus();
		mWebTopBar.setUrlTitle(R.string.urlbar_loading);
		mWebTopBar.setUrlIcon(null);
		mWebTopBar.setRefreshStopState(WebTopBar.STOP_VISIBLE);
		mWebTopBar.setProgressBarVisible(true);
		}
		// onFullScreen(true) also writes true back to WebConfig, which it already holds here.
		if(mWebConfig.isFullScreen() && mBottomBarContainer.isShown()) {
			onFullScreen(true);
		}
		HidePopupWindow();
	}


	/**
	 * On the home page the top bar returns to the search hint; on a page it swaps the stop button
	 * for refresh. The progress bar is hidden either way.
	 */
	public final void onPageFinish(String url) {
		
		if(isHomePage()) {
			mWebTopBar.setUrlTitle(R.string.hint_default_search_title);
			mWebTopBar.setUrlIcon(null);
			mWebTopBar.setRefreshStopState(WebTopBar.ALL_GONE);
			
		} else {
			mWebBottomBar.updateViewStatus();
			mWebTopBar.setRefreshStopState(WebTopBar.REFRESH_VISIBLE);
		}
		mWebTopBar.setProgressBarVisible(false);
		
	}

	/**
	 * Progress, title and icon from the web view are ignored while the home page shows, so they
	 * cannot overwrite its search hint.
	 */
	public final void onProgressChanged(int newProgress) {
		if(!mIsHomePage)
		mWebTopBar.setProgress(newProgress);
	}

	public final void onReceivedTitle( String title) {
		if(!mIsHomePage){
		mWebTopBar.setUrlTitle(title);
		mBrowserTab.refreshTitle();
		}
	}

	public final void onReceivedIcon(Bitmap icon) {
		if(!mIsHomePage){  
		mWebTopBar.setUrlIcon(icon);
	    }
	}


	/**
	 * Only on a page view: entering full screen hides the three bars and sets the web view's
	 * bottom margin to 0; leaving it shows them and sets the margin to the bottom_nav_bar_hight
	 * dimension. The top margin is 0 in both cases. WebConfig stores the flag even on the home
	 * page, where no view changes.
	 */
	public final void onFullScreen(boolean isFullScreen) {
		
		if(!mIsHomePage) {
			
		
		int visibility = (isFullScreen ? View.GONE : View.VISIBLE);
		int height_top = 0;
		int height_bottom = 0;
		
        if (!isFullScreen) {
        	Log.d("fav", "tryue");
        	height_bottom= ((int) mContext
				.getResources()
				.getDimension(
						R.dimen.bottom_nav_bar_hight));
			
		
	}
        Log.d("fav", "false");
        
		

		mTopTitleBarContainer.setVisibility(visibility);
		mBottomBarContainer.setVisibility(visibility);
		mBrowserTab.setVisibility(visibility);
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mWebViewContainer
        			.getLayoutParams();
        	    params.topMargin = height_top;
        	  
        	// For example, a 48dp bar at density 2.0 gives a bottom margin of 96 px, keeping the
        	// page above the bottom bar.
        	params.bottomMargin = height_bottom;
			mWebViewContainer.setLayoutParams(params);
		
        // The float view is visible exactly while full screen is on.
        mFloatViewManager.setFloatViewVisible(isFullScreen);
		}
		mWebConfig.setFullScreen(isFullScreen);
	}
	
   /**
    * Static version that works on the static containers. 1 shows the top bar and tab strip, slides
    * the bottom bar up and restores the bottom margin; 2 hides them and sets the margin to 0; any
    * other value does nothing. Unlike onScrollWebViewEvent, it does not check full-screen or
    * home-page state.
    */
   public static void onScrollWebViewEvent1(final int scrollAction){
		
		if(scrollAction == 1){ // 向上滑屏 -> 显示控件
			
			mTopTitleBarContainer.setVisibility(View.VISIBLE);
			mBrowserTab.setVisibility(View.VISIBLE);
			if(mBottomBarContainer.getVisibility()==View.GONE){
				
				mBottomBarContainer.setVisibility(View.VISIBLE);
				// Starts one bar height below and ends at 0, so a 150-px bar rises into place over
				// 300 ms.
				TranslateAnimation animate = new TranslateAnimation(0, 0,
						mBottomBarContainer.getHeight(), 0);
				animate.setDuration(300);
				mBottomBarContainer.startAnimation(animate);
	        	int bottom_height = ((int)mContext.getResources().getDimension(R.dimen.bottom_nav_bar_hight));
	        	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mWebViewContainer.getLayoutParams();
	        	params.bottomMargin = bottom_height;
	        	mWebViewContainer.setLayoutParams(params);
				}
			
		}else if(scrollAction == 2){  // 向下滑屏 -> 隐藏控件
			
			mTopTitleBarContainer.setVisibility(View.GONE);
			mBrowserTab.setVisibility(View.GONE);
			if (mBottomBarContainer.getVisibility() == View.VISIBLE) {
				mBottomBarContainer.setVisibility(View.GONE);
				TranslateAnimation animate = new TranslateAnimation(0, 0, 0,
						mBottomBarContainer.getHeight());
				animate.setDuration(300);
				mBottomBarContainer.startAnimation(animate);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mWebViewContainer.getLayoutParams();
				params.bottomMargin = 0;
				mWebViewContainer.setLayoutParams(params);
			}
		}
	}    
	/**
	 * In full screen on a page, every scroll keeps all bars hidden. Otherwise, on a page, 1 slides
	 * the top bar and bottom bar back in and restores the bottom margin, and 2 slides them out and
	 * sets the margin to 0. Each part acts only when its bar is in the opposite state, so repeated
	 * events of the same kind change nothing. On the home page nothing happens.
	 */
	public void onScrollWebViewEvent(final int scrollAction){
		Log.d("check_scroll", "HI");
		if (mWebConfig.isFullScreen() && !mIsHomePage) {
			mTopTitleBarContainer.setVisibility(View.GONE);
			mBottomBarContainer.setVisibility(View.GONE);
			mBrowserTab.setVisibility(View.GONE);
		} else {
			if (!mIsHomePage) {
				if (scrollAction == 1) { // 向上滑屏
					if (!mIsHomePage) {
						if (mTopTitleBarContainer.getVisibility() == View.GONE) {
							Animation slideUp = AnimationUtils.loadAnimation(
									getApplicationContext(), R.anim.slide_up);
							mTopTitleBarContainer.startAnimation(slideUp);
							mBrowserTab.setVisibility(View.VISIBLE);
							mTopTitleBarContainer.setVisibility(View.VISIBLE);
						}
						if (mBottomBarContainer.getVisibility() == View.GONE) {
							Log.d("HELO", "HI1");
							mBottomBarContainer.setVisibility(View.VISIBLE);
							TranslateAnimation animate = new TranslateAnimation(
									0, 0, mBottomBarContainer.getHeight(), 0);
							animate.setDuration(300);
							mBottomBarContainer.startAnimation(animate);
							int bottom_height = ((int) mContext
									.getResources()
									.getDimension(
											R.dimen.bottom_nav_bar_hight));
							RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mWebViewContainer
									.getLayoutParams();
							params.bottomMargin = bottom_height;
							mWebViewContainer.setLayoutParams(params);
						}
					}
				} else if (scrollAction == 2) { // 向下滑屏
					if (!mIsHomePage) {
						if (mTopTitleBarContainer.getVisibility() == View.VISIBLE) {
							mTopTitleBarContainer.setVisibility(View.GONE);
							mBrowserTab.setVisibility(View.GONE);
							TranslateAnimation animate = new TranslateAnimation(
									0, 0, 0, -mTopTitleBarContainer.getHeight());
							animate.setDuration(300);
							mTopTitleBarContainer.startAnimation(animate);
							mBrowserTab.startAnimation(animate);
						}
						if (mBottomBarContainer.getVisibility() == View.VISIBLE) {
							Log.d("HELO", "HI2");
							mBottomBarContainer.setVisibility(View.GONE);
							TranslateAnimation animate = new TranslateAnimation(
									0, 0, 0, mBottomBarContainer.getHeight());
							animate.setDuration(300);
							mBottomBarContainer.startAnimation(animate);

							RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mWebViewContainer
									.getLayoutParams();
							params.bottomMargin = 0;
							mWebViewContainer.setLayoutParams(params);
						}
					}
				}
	        }
		}
   }
	


	/**
	 * Shows the switcher overlay, moves it to its next view, and queues MSG_SWITCH_READMODE to
	 * hide it 800 ms later before the skin is applied.
	 */
	public void onNightModeChange(boolean isNightMode) {
		if(!isNightMode){
			// When switching to day mode with imgdown next, one extra showNext runs first, so with
			// a two-view switcher day mode always ends on the view that is not imgdown.
			if(mNightSwitcher.getNextView().getId() == R.id.imgdown){
				mNightSwitcher.showNext();
			}
		}
		mNightSwitcherLayout.setVisibility(View.VISIBLE);
		mNightSwitcher.showNext();
		mHandler.sendEmptyMessageDelayed(MSG_SWITCH_READMODE, 800);
		initSkins(isNightMode);
	}

	/**
	 * Brings back the three bars without changing the full-screen flag in WebConfig.
	 */
	public void onFloatViewClick() {
		mTopTitleBarContainer.setVisibility(View.VISIBLE);
		mBottomBarContainer.setVisibility(View.VISIBLE);
		mBrowserTab.setVisibility(View.VISIBLE);
	}
	
    /**
     * Reads only cached fixes and requests no new one. It tries GPS first, then network, then the
     * best provider, stopping at the first non-null fix. With a null or empty provider name it
     * returns null without asking, and without location permission it throws SecurityException.
     */
    private Location getLastLocation() throws SecurityException{
       Location location = null;
       locationManager = ((LocationManager) getSystemService(LOCATION_SERVICE));  //定位器对象
	   Criteria criteria = new Criteria();   //实例化Criteria对象，设定条件
	   isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);    //GPS是否可用
	   isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER); //网络定位是否可用
       // With enabledOnly set to false, a disabled provider can be chosen, and its cached fix may
       // still be returned.
       provider = locationManager.getBestProvider(criteria,false);   //获取定位提供者
      
    if (provider !=null&&!(provider.equals(""))) {  //依次尝试GPS、网络、最佳提供者
    	if (isGPSEnabled && locationManager != null) {
    		location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    	}
    	if (isNetworkEnabled && location == null && locationManager != null){
    		location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    	}
    	if(location == null){
    		location = locationManager.getLastKnownLocation(provider);
    		if (location == null) {
    			Log.d("nolocation", "nolocation");
    		}
    		
    	}
    	
    }
	    
    return location;
    } 
    
    /**
     * Logs the latitude and longitude of the first fix it receives; the other callbacks are empty.
     */
    private LocationListener locListener = new LocationListener(){
        @Override
        public void onLocationChanged(Location l) {
                Log.d("SwA", "Location changed!");
                String sLat = ""+ l.getLatitude(),
                       sLon = ""+ l.getLongitude();
                Log.d("SwA", "Lat ["+sLat+"] - sLong ["+sLon+"]");
                LocationManager locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                // Unregisters itself after the first update, so it fires only once per
                // registration.
                locManager.removeUpdates(locListener);
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

}
