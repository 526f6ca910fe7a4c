package com.zenbedor.browser.webview.listener;

/**
 * Told by WebConfig when a setting that open pages show has changed.
 */
public interface ISettingChangeListener {

	void onNightModeChange(boolean nightMode);

	/**
	 * ua 1 is the desktop agent; font type 0 to 2 runs from small to large.
	 */
	void onBrowserUAChange(int ua);

	void onFontSizeChange(int type);
}
