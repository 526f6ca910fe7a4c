/*
 * Process-wide singleton for a private preferences file holding the last update time; initConfig
 * must run before get or set, or the prefs are null.
 */
package com.zenbedor;

import android.content.Context;
import android.content.SharedPreferences;

public class AppConfig {

	private static final String APP_CONFIG = "AppConfig";
	private SharedPreferences mPrefs;
	private SharedPreferences.Editor mEditor;

	private static AppConfig Instance = new AppConfig();

	public static AppConfig getInstance() {

		return Instance;

	}

	public void initConfig(Context ctx) {
		mPrefs = ctx.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE);
		mEditor = mPrefs.edit();
	}

	public String getUpdateTime() {
		// Returns an empty string when nothing was saved.
		return mPrefs.getString("updatetime", "");
	}

	public void setUpdateTime(String updatetime) {
		mEditor.putString("updatetime", updatetime).commit();
	}

}
