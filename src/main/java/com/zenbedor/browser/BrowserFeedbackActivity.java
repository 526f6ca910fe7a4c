/*
 * A feedback form with a content field and a contact field. Back closes the page. Confirm checks
 * the network first: with no network a warning toast shows. With a network, non-empty content
 * shows the success toast. Empty content shows nothing and the page stays open.
 */
package com.zenbedor.browser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbedor.utils.Env;

import ourbrowser.zenbedor.web.R;

public class BrowserFeedbackActivity extends Activity implements View.OnClickListener {
	private View mBack;
	private TextView mTitle;
	
	private EditText mEditContent;
	private EditText mEditContact;
	private Button mConfrim;
	
	/**
	 * A launch helper; an ActivityNotFoundException is ignored so the caller keeps running.
	 */
	public static void startActivity(Context context){
		Intent intent = new Intent(context, BrowserFeedbackActivity.class);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_feedback);
		
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText(R.string.feedback_title);
		mBack = findViewById(R.id.btn_back);
		mBack.setOnClickListener(this);
		
		mEditContent = (EditText) findViewById(R.id.edit_feedback_content);
		mEditContact = (EditText) findViewById(R.id.edit_feedback_contact);
		mConfrim = (Button) findViewById(R.id.btn_yes);
		mConfrim.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		if (v == mBack) {
			finish();
		} else if (v == mConfrim) {
			// The network check comes before the content is read, so an offline user gets the
			// warning even with an empty form.
			if (Env.isNetWorkAvailable(this)){
				String content = mEditContent.getEditableText().toString();
				// An empty string skips the toast and shows no message at all.
				if (content != null && !"".equals(content)) {
					Toast.makeText(this, R.string.toast_feedback_success, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, R.string.toast_network_not_available, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
