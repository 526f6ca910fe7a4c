package com.zenbedor.browser.filemanager;

import android.content.Context;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * a customize dialog layout, include a messageTextView and a input EditText
 *
 */
public class DialogLayout extends LinearLayout {
    private TextView messageTextView; // 提示信息显示控件
    private EditText inputEditText; // 输入文本框控件

    /**
     * constructor
     *
     * @param context
     */
    public DialogLayout(Context context) {
        super(context);
        // Children stack top to bottom in addView order: the message first, then the input box.
        this.setOrientation(VERTICAL); // set orientation
        this.setGravity(Gravity.CENTER_HORIZONTAL); // set gravity

        messageTextView = new TextView(context);
        inputEditText = new EditText(context);
        // With all text selected on focus, typing replaces any prefilled value instead of
        // appending to it.
        inputEditText.setSelectAllOnFocus(true);

        // add message textview
        addView(messageTextView, new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT));
        // add input edittext
        addView(inputEditText, new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT));
    }

    /**
     * get messageTextView
     */
    public TextView getMessageTextView() {
        return messageTextView;
    }

    /**
     * get input edittext
     */
    public EditText getInputEditText() {
        return inputEditText;
    }
}
