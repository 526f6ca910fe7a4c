/*
 * Shows the about page with the app version and a home address link. Clicking the link opens that
 * address in BrowserActivity. Every click, on back or on the link, then closes this page.
 */
package com.zenbedor.browser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenbedor.utils.Env;

import ourbrowser.zenbedor.web.R;

public class BrowserAboutActivity extends Activity implements View.OnClickListener {
	private View mBack;
	private TextView mTitle;
	
	private TextView mVersionName;
	private TextView mHomeUrl;
	
	/**
	 * A launch helper; an ActivityNotFoundException is ignored so the caller keeps running.
	 */
	public static void startActivity(Context context){
		Intent intent = new Intent(context, BrowserAboutActivity.class);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_about);
		
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText(R.string.about);
		mBack = findViewById(R.id.btn_back);
		mBack.setOnClickListener(this);
		
		mVersionName = (TextView) findViewById(R.id.version_name);
		// The format_version pattern is filled with the version name read from Env.
		mVersionName.setText(String.format(getString(R.string.format_version), Env.getAppVersionName(this)));
		mHomeUrl = (TextView) findViewById(R.id.tv_hk_home_url);
		mHomeUrl.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		if (v == mHomeUrl) {
			// Joining the CharSequence to an empty string turns it into the String that
			// BrowserActivity takes.
			BrowserActivity.startActivity(this,
					"" + mHomeUrl.getText());
		}
		
		// This runs for both the back button and the link, so the page closes right after opening
		// the address.
		finish();
	}
}
