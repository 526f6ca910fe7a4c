/*
 * Builds the content of a bottom sheet for saving a page as a bookmark. The constructor inflates
 * the layout, fills the title and URL fields from its arguments and chooses night or day
 * backgrounds. A single click listener serves both buttons: Add writes the edited title and URL
 * through BookmarksProviderWrapper, and either button then dismisses the sheet passed to
 * setBottomView.
 */
package com.zenbedor.browser.dlg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbedor.baseview.BottomView;
import com.zenbedor.browser.bookmarkhistory.BookmarksProviderWrapper;

import ourbrowser.zenbedor.web.R;

public class DlgWebAddBookmark {
    protected Context mContext;
    protected boolean mNight;
    protected View mRootView;
    protected String mTitle;
    protected String mUrl;
    protected TextView mBtnAdd;
    protected TextView mBtnCancel;
    protected EditText mInputTitle, mInputUrl;

    protected BottomView mBottomView;

    public DlgWebAddBookmark(Context context, boolean night, String title, String url) {
        mContext = context;
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.dlg_web_add_bookmark, null);
        mNight = night;
        mTitle = title;
        mUrl = url;
        // initViews must run first, because initEvents attaches listeners to the buttons it looks
        // up.
        initViews();
        initEvents();
    }

    public void initViews() {
        mInputTitle = (EditText) mRootView.findViewById(R.id.edit_title);
        mInputUrl = (EditText) mRootView.findViewById(R.id.edit_url);
        mBtnAdd = (TextView) mRootView.findViewById(R.id.btn_yes);
        mBtnCancel = (TextView) mRootView.findViewById(R.id.btn_no);
        mInputTitle.setText(mTitle);
        mInputUrl.setText(mUrl);
        if(mNight) {
            mRootView.setBackgroundResource(R.drawable.bg_web_popupmenu_night);
            mInputTitle.setBackgroundResource(R.drawable.bg_popdlg_edittext_night);
            mInputUrl.setBackgroundResource(R.drawable.bg_popdlg_edittext_night);
        } else {
            mRootView.setBackgroundResource(R.drawable.bg_web_popupmenu);
            mInputTitle.setBackgroundResource(R.drawable.bg_popdlg_edittext);
            mInputUrl.setBackgroundResource(R.drawable.bg_popdlg_edittext);
        }
    }

    public void initEvents() {
        View.OnClickListener clk = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(v == mBtnAdd) {
                    // The text is taken exactly as typed, with no trim or empty check, so a
                    // cleared field saves an empty value.
                    String title = mInputTitle.getEditableText().toString();
                    String url  = mInputUrl.getEditableText().toString();
                    BookmarksProviderWrapper.setAsBookmark(mContext.getContentResolver(), -1L, title, url, true);

                }
                // The sheet is optional; without setBottomView, a click still saves but nothing
                // closes.
                if(mBottomView != null) {
                    mBottomView.dismissBottomView();
                }
            }
        };
        mBtnAdd.setOnClickListener(clk);
        mBtnCancel.setOnClickListener(clk);
    }

    public final View getRootView() {
        return mRootView;
    }

    /**
     * Pass the sheet that shows getRootView; only then can the buttons close it.
     */
    public final void setBottomView(BottomView vg) {
        mBottomView = vg;
    }
}
