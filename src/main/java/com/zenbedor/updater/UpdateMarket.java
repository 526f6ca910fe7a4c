/*
 * Records today's date as the last update-check date at most once per calendar day. When the
 * stored date differs from today, a Handler writes the current date 30 seconds later.
 */
package com.zenbedor.updater;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenbedor.AppConfig;
import com.zenbedor.utils.Env;

public class UpdateMarket {
	protected static final String logTag = "UpdateMarket:";

	/**
	 * 
	 * 升级检测的间隔
	 * 
	 */
	protected static final long DEFAULT_CHECK_UPDATE_MARKET_TIME = 24 * 60 * 60;
	
	public static void umengCheckUpdate(Context context){
		final String currentDate = Env.getCurrentDate();
		final String lastDate = AppConfig.getInstance().getUpdateTime();
		if (!currentDate.equals(lastDate)) {
			// new Handler() binds to the calling thread's Looper, so this method must run on a
			// thread that has one, such as the main thread.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					AppConfig.getInstance().setUpdateTime(Env.getCurrentDate());
				}
			}.sendEmptyMessageDelayed(0, 30000);
		}
	}

}
