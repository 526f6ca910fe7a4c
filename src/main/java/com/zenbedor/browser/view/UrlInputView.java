package com.zenbedor.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The address field of the URL input screen; its input type and IME action come from the layout.
 */
public class UrlInputView extends EditText {

	/**
	 * No behaviour is added to EditText here.
	 */
	public UrlInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
