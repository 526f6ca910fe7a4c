/*
 * Search box for the home page: the engine logo and an arrow open the engine picker, and the
 * button opens the typed query on the engine set in WebConfig. The picker reports back through
 * onSearchEngineChanged, and the box also rereads the configured engine each time its window
 * becomes visible. Both paths go through initSearchEngine, which reloads the logo only when the
 * name differs from the last one applied.
 */
package com.zenbedor.browser.navigate;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.net.Uri;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenbedor.browser.BrowserActivity;
import com.zenbedor.browser.config.WebConfig;
import com.zenbedor.browser.dlg.DlgWebSearchEngine;
import com.zenbedor.utils.Env;

import ourbrowser.zenbedor.web.R;

public class NavSearch extends RelativeLayout implements DlgWebSearchEngine.ISearchEngineChangeListener {
    protected Context mContext;
    /**
     * Must be a BrowserActivity, set through setActivity before the button is tapped; it is also
     * the activity the engine dialog is shown for.
     */
    protected Activity mActivity;
    private WebConfig mWebConfig;
    private ImageView mSearchLogo;
    private ImageView mSearchArrow;
    private ImageButton mSearchButton;
    private EditText mSearchInput;
    private String mSearchEngineName;
    private SearchEngine mUsedSearchEngine;
    private View.OnClickListener mListener;
    private SearchEngine mSearchEngineEx;
    public NavSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.navigate_search, this, true);
        mWebConfig = WebConfig.getInstance();
        initViews();
        initEvents();
        String engineName = WebConfig.getInstance().getSearchEngineEx();
        initSearchEngine(engineName);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Does nothing when hidden; on showing, it picks up an engine change made elsewhere while
        // the box was hidden.
        if(visibility != VISIBLE) return;
        String engineName = WebConfig.getInstance().getSearchEngineEx();
        onSearchEngineChanged(engineName);
    }

    private void initViews() {
        mSearchLogo = (ImageView) findViewById(R.id.home_search_logo);
        mSearchArrow = (ImageView) findViewById(R.id.home_search_arrow_img);
        mSearchButton = (ImageButton) findViewById(R.id.home_search_button);
        mSearchInput = (EditText) findViewById(R.id.home_search_input);
    }

    private void initEvents() {
        mListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(v == mSearchArrow || v == mSearchLogo) {
                    SearchEngineManager.showSearchEngineDlg(mActivity, NavSearch.this);
                } else if(v == mSearchButton) {
                    String searchWord = mSearchInput.getText().toString();
                    // An empty query shows a toast and navigates nowhere.
                    if(TextUtils.isEmpty(searchWord)) {
                        Toast.makeText(mContext, R.string.user_search_emptytoast, Toast.LENGTH_SHORT).show();
                    } else {

                        InputMethodManager mgr = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Hides the keyboard before the page is replaced.
                        mgr.hideSoftInputFromWindow(mSearchInput.getWindowToken(), 0);
                        String url = initSearchUrl(searchWord);
                        ((BrowserActivity)mActivity).navigateToUrl(url);
                    }
                }
            }
        };
        mSearchArrow.setOnClickListener(mListener);
        mSearchLogo.setOnClickListener(mListener);
        mSearchButton.setOnClickListener(mListener);

        mSearchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // The cursor is shown only while the box holds text.
                if(TextUtils.isEmpty(mSearchInput.getText())) {
                    mSearchInput.setCursorVisible(false);
                } else {
                    mSearchInput.setCursorVisible(true);
                }
            }

        });
    }

    private String initSearchUrl(String searchWord) {
        // Reads the configured engine at search time rather than using mUsedSearchEngine, so the
        // URL follows WebConfig even when no change was reported to this box.
        String engineName = mWebConfig.getSearchEngineEx();
        mSearchEngineEx = SearchEngineManager.getInstance().findSearchEngine(engineName);
        // A local, so the field keeps the engine name that initSearchEngine compares against.
        String searchUrlPrefix = mSearchEngineEx.getSearchUri().replace("{searchTerms}", "");
        return searchUrlPrefix + Uri.encode(searchWord);
    }

    public void initSearchEngine(String engineName) {
        // Returns early when the name equals the last one applied, so repeated calls on visibility
        // changes do no work; a null name throws here.
        if (!engineName.equals(mSearchEngineName)) {
            // The name is stored before the lookup, so an unknown name is not looked up again
            // until a different one arrives.
            mSearchEngineName = engineName;
        } else {
            return;
        }
        mUsedSearchEngine = SearchEngineManager.getInstance().findSearchEngine(mSearchEngineName);
        if (mUsedSearchEngine != null) {
            String logo = mUsedSearchEngine.getSearchLogo();
            if(logo.startsWith("assets://")) {
                Bitmap bitmap = Env.getBitmapFromAssets(mContext, logo.substring(9));
                mSearchLogo.setImageBitmap(bitmap);
            }
        }
    }

    public void setNightMode(boolean nightMode) {

    }

    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    @Override
    public void onSearchEngineChanged(String searchEngineName) {
        initSearchEngine(searchEngineName);
    }
}
