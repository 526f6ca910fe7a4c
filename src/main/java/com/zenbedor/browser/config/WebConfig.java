/*
 * Holds the browser's settings in one process-wide instance, backed by a private SharedPreferences
 * file. It keeps in-memory copies of the mode flags, the user-agent index, the font size and the
 * search engine name. initConfig must run before any getter or setter, because it opens the
 * preferences and the editor and loads each cached value with its default. Each setter writes
 * through with a synchronous commit. Night mode, user agent and font size also call the registered
 * listener, so one must be set before those setters run. Weather city, the locate time, the
 * version code and the trend cache are not cached and are read from the preferences on each call.
 */
package com.zenbedor.browser.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenbedor.browser.webview.listener.ISettingChangeListener;

import java.util.Date;

public class WebConfig {

	private static final String WEB_CONFIG = "WebConfig";
	/**
	 * Created eagerly; getInstance returns this same object on every call.
	 */
	private static WebConfig Instance = new WebConfig();

	private SharedPreferences mPrefs;
	private SharedPreferences.Editor mEditor;

	/** 夜间模式 */
	private boolean mNightMode = false;
	/** 全屏模式 */
	private boolean mFullScreen = false;
	/** 无图模式 */
	private boolean mNoImageMode = false;
	/** 上网痕迹 */
	private boolean mTraceMode = false;
	/** 浏览器标识 */
	private int mUserAgent;

	private int mFontSize;
	private String mSearchEngineEx; // 用户选择的搜索引擎

	private ISettingChangeListener mListener;

	public static WebConfig getInstance() {
		return Instance;
	}

	public void initConfig(Context context) {
		mPrefs = context.getSharedPreferences(WEB_CONFIG, Context.MODE_PRIVATE);
		mEditor = mPrefs.edit();
		// Defaults for absent keys: every mode off, user agent 0, font 1, search engine "Google".
		mNightMode = mPrefs.getBoolean("night", false);
		mFullScreen = mPrefs.getBoolean("fullscreen", false);
		mNoImageMode = mPrefs.getBoolean("noimg", false);
		mTraceMode = mPrefs.getBoolean("trace", false);
		mUserAgent = mPrefs.getInt("ua", 0);
		mFontSize= mPrefs.getInt("font", 1);

		mSearchEngineEx = mPrefs .getString("search_engine","Google");
	}

	public void setOnSettingChangeListener(ISettingChangeListener listener) {
		mListener = listener;
	}

	/**
	 * 设置夜间模式
	 */
	public void setNightMode(boolean nightMode) {
		mNightMode = nightMode;
		mEditor.putBoolean("night", nightMode).commit();
		// Unlike setUserAgent and setFontSize, this notifies even when the value has not changed.
		mListener.onNightModeChange(nightMode);
	}

	/**
	 * 获取当前的夜间模式
	 */
	public boolean isNightMode() {
		return mNightMode;
	}

	/**
	 * 获取当前的全屏模式
	 */
	public boolean isFullScreen() {
		return mFullScreen;
	}

	/**
	 * 设置当前的全屏模式
	 */
	public void setFullScreen(boolean fullScreen) {
		mFullScreen = fullScreen;
		mEditor.putBoolean("fullscreen", fullScreen).commit();
	}

	/**
	 * 设置当前的无图模式
	 */
	public void setNoImageMode(boolean noImageMode) {
		mNoImageMode = noImageMode;
		mEditor.putBoolean("noimg", noImageMode).commit();
	}

	/**
	 * 获取当前的无图模式
	 */
	public boolean isNoImage() {
		return mNoImageMode;
	}

	public void setTraceMode(boolean traceMode) {
		mTraceMode = traceMode;
		mEditor.putBoolean("trace", traceMode).commit();
	}

	public boolean getTraceMode() {
		return mTraceMode;
	}

	public int getUserAgent() {
		return mUserAgent;
	}

	public void setUserAgent(int ua) {
		// Only a real change writes and notifies, so setting the same index again fires no
		// onBrowserUAChange.
		if (mUserAgent != ua) {
			mUserAgent = ua;
			mEditor.putInt("ua", ua).commit();
			mListener.onBrowserUAChange(ua);
		}
	}

	public String getSearchEngineEx() {
		return mSearchEngineEx;
	}

	public void setSearchEngineEx(String name) {
			// Has no change check and no listener; the name is stored as given.
			mSearchEngineEx = name;
			mEditor.putString("search_engine", mSearchEngineEx).commit();
	}


	public int getFontSize() {
		return mFontSize;
	}

	public void setFontSize(int type) {
		// Same pattern as setUserAgent: an unchanged size neither commits nor calls
		// onFontSizeChange.
		if (mFontSize != type) {
			mFontSize = type;
			mEditor.putInt("font", type).commit();
			mListener.onFontSizeChange(type);
		}
	}

	/**
	 * Only UA_PC maps to the desktop string; the Android and Iphone labels, and any unknown label,
	 * all give USER_AGENT_DEFAULT. A null label throws on equals.
	 */
	public static final String convertUserAgent(String ua) {
		if (ua.equals(Constants.UA_ANDROID)) {
			return Constants.USER_AGENT_DEFAULT;
		} else if (ua.equals(Constants.UA_IPHONE)) {
			return Constants.USER_AGENT_DEFAULT;
		} else if (ua.equals(Constants.UA_PC)) {
			return Constants.USER_AGENT_DESKTOP;
		} else {
			return Constants.USER_AGENT_DEFAULT;
		}
	}

	public String getWeatherCity() {
		return mPrefs.getString("weatherCity", "");
	}

	public void setWeatherCity(String city) {
		mEditor.putString("weatherCity", city).commit();
	}

	public boolean canLocalCityDate() {
		long orignalDate = mPrefs.getLong("LocalCityDate", 0);
		Date date = new Date();

		// Whole hours since the stored time, with truncating division: 23h59m gives 23 and false,
		// and 24h gives true. With nothing stored, the base is 0, so the result is true.
		long hour = (date.getTime() - orignalDate) / (1000 * 60 * 60);
		if (hour >= 24) {
			return true;
		}
		return false;

	}

	/**
	 * Stores the current time as the reference point for canLocalCityDate.
	 */
	public void setLocalCityDate() {
		Date date = new Date();
		mEditor.putLong("LocalCityDate", date.getTime()).commit();
	}

	public int getOldVersioncode() {
		// Returns 0 until setVersioncode has stored a value.
		return mPrefs.getInt("versionCode", 0);
	}

	public void setVersioncode(int versioncode){
		mEditor.putInt("versionCode",versioncode).commit();
	}

	public String getTrendCache() {
		// Returns null when nothing is cached.
		return mPrefs.getString("trend", null);
	}

	public void setTrendCache(String content) {
		mEditor.putString("trend", content).commit();
	}

	public long getTrendTimes() {
		return mPrefs.getLong("trendTimes", 0);
	}

	public void setTrendTimes(long times) {
		mEditor.putLong("trendTimes", times).commit();
	}

}
