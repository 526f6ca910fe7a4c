/*
 * Application subclass, created before any activity, that builds the app's shared objects in
 * onCreate. It stores itself in a static field, loads the default font, and initializes the
 * WebConfig, AppConfig and SearchEngineManager singletons. It restores the saved country from a
 * named preferences file and creates the phone info, download queue and image loader helpers, then
 * sets up Flurry analytics. Other code reaches these objects through getInstance and the getters,
 * which return null until onCreate has run.
 */
package com.zenbedor;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.zenbedor.browser.config.WebConfig;
import com.zenbedor.browser.navigate.SearchEngineManager;
import com.zenbedor.browser.utils.ImageLoader;
import com.zenbedor.browser.utils.Util;
import com.zenbedor.downloader.webfiles.WebDownloadQueue;
import com.zenbedor.market.provider.MarketProvider;
import com.zenbedor.utils.PhoneInfo;

import ourbrowser.zenbedor.web.R;

public class JWApp extends Application {

	private static JWApp instance;

	private Typeface mDefaultFont;

	private Context mContext;

	private WebDownloadQueue mWebQueue;

	private PhoneInfo mPhoneInfo;

	private ImageLoader mImageLoader;

	private SharedPreferences pref;

	public static JWApp getInstance() {
		return instance;
	}

	public SharedPreferences getpref() {
		return pref;
	}

	/**
	 * Public field: writing it directly changes only memory, while setCountry also persists the
	 * value.
	 */
	public String country;
	public String getCountry(){
		return country;
	}
	public void setCountry(String s){
		country=s;
		// commit writes synchronously, so the value is on disk when this returns.
		pref.edit().putString("country", s).commit();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mContext = getApplicationContext();

		mDefaultFont = Typeface.createFromAsset(mContext.getAssets(),
				"fonts/OpenSans-Light-bold.ttf");

		WebConfig.getInstance().initConfig(mContext);
		// AppConfig is initialized here because its getters and setters need the preferences set
		// up by initConfig.
		AppConfig.getInstance().initConfig(mContext);

		pref = getApplicationContext().getSharedPreferences(getResources().getString(R.string.pref_key), Context.MODE_PRIVATE);
		// Stays null until setCountry has saved a value at least once.
		country=pref.getString("country", null);
		Log.i("appdebug","country in app :"+country);
		
		mPhoneInfo = new PhoneInfo(mContext);
		MarketProvider.setupURI(getPackageName());
		Util.createSdcardRequiredPath();
		Util.copyDatabase(mContext,"OurBrowser_Data.db");
		mWebQueue = new WebDownloadQueue(mContext);
		mImageLoader = new ImageLoader(mContext);
		SearchEngineManager.getInstance().init(mContext);

		// disable flurry log
		FlurryAgent.setLogEnabled(false);
		
		// init flurry
		FlurryAgent.init(this, getResources().getString(R.string.flury_key));
		
		
	}

	public final Typeface getDefaultFont() {
		return mDefaultFont;
	}

	public final WebDownloadQueue getWebQueue() {
		return mWebQueue;
	}

	public final PhoneInfo getPhoneInfo() {
		return mPhoneInfo;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}
}
