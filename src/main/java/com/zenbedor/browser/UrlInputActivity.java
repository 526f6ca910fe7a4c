/*
 * Screen where the user types an address or a search term and then hands a resolved URL to
 * BrowserActivity. onCreate finds the views and applies the skin and the incognito look. It also
 * attaches the listeners, prefills text from the launching intent's data, and loads the engine
 * named in WebConfig, which sets mSearchUrlPrefix and the icon. Each text change rebuilds the
 * suggestion list from input history and bookmark suggestions, then, when the network is up,
 * starts a SuggestionTask whose result is appended when it finishes. The go button, a list item
 * and an editor action all submit through processUrl, which opens BrowserActivity and finishes
 * this screen.
 */
package com.zenbedor.browser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbedor.browser.adapter.UrlSuggestionAdapter;
import com.zenbedor.browser.bookmarkhistory.BookmarksProviderWrapper;
import com.zenbedor.browser.bookmarkhistory.UrlSuggestionItem;
import com.zenbedor.browser.config.WebConfig;
import com.zenbedor.browser.dlg.DlgWebSearchEngine;
import com.zenbedor.browser.navigate.SearchEngine;
import com.zenbedor.browser.navigate.SearchEngineManager;
import com.zenbedor.browser.provider.SearchKeywordWrappter;
import com.zenbedor.browser.view.UrlInputView;
import com.zenbedor.utils.Env;
import com.zenbedor.utils.WeakAsyncTask;

import java.util.ArrayList;

import ourbrowser.zenbedor.web.R;

public class UrlInputActivity extends Activity implements  
View.OnClickListener, DlgWebSearchEngine.ISearchEngineChangeListener {

    /**
     * Application context set in onCreate; used for the adapter, the keyword store, network checks
     * and asset bitmaps rather than the activity itself.
     */
    protected Context mContext;
    private WebConfig mWebConfig;

    protected View mUrlTopbarLayout;// 地址输入界面上方topbar
    protected View mUrlInputView;// 地址输入界面输入栏部分
    protected View mChoiceSearchEngine; // 搜索引擎选择视图
    protected ImageView mSearchEngineIcon; // 搜索引擎图标
    protected UrlInputView mUrlInput; // URL输入框
    protected Button mBtnSearchGo; // 搜索/确定按钮
    protected Button mBtnSearchCancel; // 取消按钮
    protected ImageView mBtnInputClear;// 输入框清空按钮
    protected ImageView mBtnSearchVoice; // 语音搜索

    protected TextView mUrlPrefix1;// 便捷输入url的快捷键
    protected TextView mUrlPrefix2;// 便捷输入url的快捷键
    protected TextView mUrlPrefix3;// 便捷输入url的快捷键
    protected TextView mUrlPrefix4;// 便捷输入url的快捷键
    protected TextView mUrlPrefix5;// 便捷输入url的快捷键

    protected ListView mListView; // 提示Listview
    protected UrlSuggestionAdapter mAdapter; // 输入地址时提示Listview的adapter
    /**
     * At most one lookup is held here: each non-empty keystroke cancels the previous task before
     * starting a new one, and emptying the input or onDestroy cancels it and clears the field.
     */
    private SuggestionTask mSuggestionTask;// 地址输入提示
    private SearchKeywordWrappter mSearchKeywordManager;
    /**
     * One listener shared by all five prefix views; it inserts whichever view's text was tapped.
     */
    private View.OnClickListener mPrefixClickListener;
    /**
     * Holds the engine's search URI with "{searchTerms}" removed; getSearchUrl appends the term
     * to it.
     */
    private String mSearchUrlPrefix;
    /**
     * Engine found by name in initSearchEngine; replaced whenever onSearchEngineChanged runs.
     */
    private SearchEngine mSearchEngineEx;

    /**
     * Passes url, when non-null, as the intent data so onCreate prefills and selects it; an
     * ActivityNotFoundException is swallowed and nothing opens.
     */
    public static void startActivity(Context context,String url) {
        Intent intent = new Intent(context, UrlInputActivity.class);
        if(url != null){
            intent.setData(Uri.parse(url));
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);//
        setContentView(R.layout.activity_urlinput);
        
        // 视图布局
        mContext = getApplicationContext();
        mWebConfig = WebConfig.getInstance();
        mSearchKeywordManager = new SearchKeywordWrappter(mContext);
        // Order matters: initViews must come first because the following calls all use the views
        // it finds, and initIncognito runs after initSkins so that in incognito its background
        // colours replace the skin drawables.
        initViews();
        initSkins(mWebConfig.isNightMode());
        initIncognito(mWebConfig.getTraceMode());
        initEvents();
        initUrlInputEvent();
        
        Intent intent = getIntent();
        if (intent.getData() != null) {
            // The text watcher is already attached by initUrlInputEvent, so this setText runs
            // afterTextChanged and the buttons and suggestions match the prefilled URL; selectAll
            // makes the first keystroke replace it.
            mUrlInput.setText(intent.getDataString());
            mUrlInput.selectAll();
        }
        
        String engineName = mWebConfig.getSearchEngineEx();
        // Must run before any submission, since getSearchUrl reads the prefix this sets.
        initSearchEngine(engineName);
        hideSoftInput();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Called after finish so the closing happens with no transition animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideSoftInput();
       
        // Stops a lookup still in flight so it does not append to the list of a closing screen.
        if (mSuggestionTask != null) {
            mSuggestionTask.cancel(true);
            mSuggestionTask = null;
        }
    }

    private void initViews() {

        mUrlTopbarLayout = findViewById(R.id.url_topbar_layout);
        mUrlInputView = findViewById(R.id.url_input_layout);
        mChoiceSearchEngine = findViewById(R.id.enter_icon_ll);
        mSearchEngineIcon = (ImageView) findViewById(R.id.search_engine_icon);
        mUrlInput = (UrlInputView) findViewById(R.id.edittext);
        mBtnSearchGo = (Button) findViewById(R.id.btn_search_go);
        mBtnSearchCancel = (Button) findViewById(R.id.btn_search_cancel);
        mBtnInputClear = (ImageView) findViewById(R.id.btn_urlinput_clear);
        mBtnSearchVoice = (ImageView) findViewById(R.id.btn_search_voice);
        mUrlPrefix1 = (TextView) findViewById(R.id.tv_url_prefix1);
        mUrlPrefix2 = (TextView) findViewById(R.id.tv_url_prefix2);
        mUrlPrefix3 = (TextView) findViewById(R.id.tv_url_prefix3);
        mUrlPrefix4 = (TextView) findViewById(R.id.tv_url_prefix4);
        mUrlPrefix5 = (TextView) findViewById(R.id.tv_url_prefix5);

        mListView = (ListView) findViewById(R.id.listview);
        mAdapter = new UrlSuggestionAdapter(mContext);
        // Initial list is the bookmark suggestions for an empty query; afterTextChanged restores
        // this same list whenever the input is emptied.
        mAdapter.setDatas(BookmarksProviderWrapper
                .getUrlSuggestions(getContentResolver(), ""));
        mListView.setAdapter(mAdapter);

        
    }

    @SuppressWarnings("deprecation")
    private void initEvents() {
        mChoiceSearchEngine.setOnClickListener(this);
        mBtnSearchGo.setOnClickListener(this);
        mBtnSearchCancel.setOnClickListener(this);
        mBtnInputClear.setOnClickListener(this);
        mBtnSearchVoice.setOnClickListener(this);
        mListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        try {
                            // The item is read from the row view's tag under key
                            // R.string.UrlSuggestionItem, not from the adapter by position; a
                            // missing or mistyped tag throws and the catch below ignores the
                            // click.
                            UrlSuggestionItem tag = (UrlSuggestionItem) view
                                    .getTag(R.string.UrlSuggestionItem);
                            // A search suggestion submits its title as a search term; every other
                            // type submits its URL.
                            if (tag.getType() == UrlSuggestionItem.TYPE_SEARCH_SUGGESTION) {// 查询建议
                                processUrl(tag.getTitle());
                            } else {// 历史
                                processUrl(tag.getUrl());
                            }
                        } catch (Exception ex) {
                        }
                    }
                });
        // prefix click listener
        mPrefixClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence text = ((TextView) v).getText();
                Editable editable =  mUrlInput .getEditableText();
                int selectionStart =  mUrlInput .getSelectionStart();
                int selectionEnd = mUrlInput .getSelectionEnd();
                // Worked cases for a prefix text "T": with no selection, "abcd" with the caret at
                // 2 gives "abTcd". With "abcd" and 1..3 selected, inserting at 3 gives "abcTd",
                // then deleting 1..3 gives "aTd". Inserting at the end first keeps the start index
                // valid for the delete. Selecting the whole text clears it and leaves just "T".
                int len = selectionEnd - selectionStart;
                if (len <= 0) {
                    editable.insert(selectionStart, text);
                } else if (len > 0 && len < editable.length()) {
                    editable.insert(selectionEnd, text);
                    editable.delete(selectionStart, selectionEnd);
                } else {
                    editable.clear();
                    editable.append(text);
                }
            }
        };
        mUrlPrefix1.setOnClickListener(mPrefixClickListener);
        mUrlPrefix2.setOnClickListener(mPrefixClickListener);
        mUrlPrefix3.setOnClickListener(mPrefixClickListener);
        mUrlPrefix4.setOnClickListener(mPrefixClickListener);
        mUrlPrefix5.setOnClickListener(mPrefixClickListener);
    }

    private void initUrlInputEvent() {
        // 地址输入
        mUrlInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Buttons swap on emptiness: empty shows cancel and voice, non-empty shows go and
                // clear.
                if (s.length() == 0) {
                    mBtnSearchGo.setVisibility(View.GONE);
                    mBtnSearchCancel.setVisibility(View.VISIBLE);
                    mBtnInputClear.setVisibility(View.GONE);
                    mBtnSearchVoice.setVisibility(View.VISIBLE);
                    // Emptied input drops the pending lookup and shows the list it opened with.
                    if (mSuggestionTask != null) {
                        mSuggestionTask.cancel(true);
                        mSuggestionTask = null;
                    }
                    mAdapter.setDatas(BookmarksProviderWrapper.getUrlSuggestions(getContentResolver(), ""));
                } else {
                    mBtnSearchGo.setVisibility(View.VISIBLE);
                    mBtnSearchCancel.setVisibility(View.GONE);
                    mBtnInputClear.setVisibility(View.VISIBLE);
                    mBtnSearchVoice.setVisibility(View.GONE);
                    // 检测是否是url
                    if (isUrl(s.toString())) {
                        mBtnSearchGo.setText(R.string.visit);
                    } else {
                        mBtnSearchGo.setText(R.string.search);
                    }
                    //search history
                    ArrayList<UrlSuggestionItem> datas = mSearchKeywordManager
                            .queryInputHistory(s.toString());
                    mAdapter.setDatas(datas);
                    //bookmark and url
                    mAdapter.appendDatas(BookmarksProviderWrapper
                            .getUrlSuggestions(
                                    mContext.getContentResolver(),
                                    s.toString()));
                    // baidu google suggestion
                    if (Env.isNetWorkAvailable(mContext)) {
                        // Replacing the previous task keeps only the latest text's lookup pending.
                        if (mSuggestionTask != null) {
                            mSuggestionTask.cancel(true);
                            mSuggestionTask = null;
                        }
                        mSuggestionTask = new SuggestionTask(
                                UrlInputActivity.this);
                        mSuggestionTask.execute(s.toString());
                    }
                }
            }
        });

        // Any editor action submits the text; a hardware Enter calls this for key down and again
        // for key up, and only the down submits. Returning true consumes it.
        mUrlInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    processUrl(mUrlInput.getEditableText().toString());
                    hideSoftInput();
                }
                return true;
            }
        });
    }
    
    private void initIncognito(boolean tracemode) {
        if (tracemode) {
            // Incognito (trace mode) swaps the skin backgrounds for plain colours and a bordered
            // input, and changes the hint.
            mUrlTopbarLayout.setBackgroundColor(getResources().getColor(
                    R.color.greyy));
            mUrlInputView.setBackgroundColor(getResources().getColor(
                    R.color.transpareny));
            mUrlInput
                    .setBackgroundResource(R.drawable.bordertextview);
            mUrlInput.setHint("Incognito Search");
        }
    }

    private void initSkins(boolean nightMode) {
        Resources res = getResources();
        // Night mode and day mode set the same six views, each from its own set of drawables and
        // colours.
        if (nightMode) {
            mUrlTopbarLayout.setBackgroundResource(R.drawable.bg_web_topbar_night);
            mUrlInputView.setBackgroundResource(R.drawable.bg_web_edittext_night);
            mUrlInput.setBackgroundResource(R.drawable.bg_web_edittext_night);
            mUrlInput.setTextColor(res.getColor(R.color.web_tabbar_textcolor_night));
            mBtnSearchGo.setTextColor(res.getColor(R.color.web_tabbar_textcolor_night));
            mBtnSearchCancel.setTextColor(res.getColor(R.color.web_tabbar_textcolor_night));
            mListView.setBackgroundResource(R.drawable.bg_web_homecontent_night);
        } else {
            mUrlTopbarLayout.setBackgroundResource(R.drawable.bg_web_topbar);
            mUrlInputView.setBackgroundResource(R.drawable.bg_web_edittext);
            mUrlInput.setBackgroundResource(R.drawable.bg_web_edittext);
            mUrlInput.setTextColor(res.getColor(R.color.web_tabbar_textcolor));
            mBtnSearchGo.setTextColor(res.getColor(R.color.web_tabbar_textcolor));
            mBtnSearchCancel.setTextColor(res.getColor(R.color.web_tabbar_textcolor));
            mListView.setBackgroundResource(R.drawable.bg_web_homecontent);
        }
    }

    private void initSearchEngine(String engineName){
        mSearchEngineEx = SearchEngineManager.getInstance().findSearchEngine(engineName);
        mSearchUrlPrefix = mSearchEngineEx.getSearchUri().replace("{searchTerms}", "");
        String icon = mSearchEngineEx.getSearchIcon();
        if(icon.startsWith("assets://")){
            Bitmap bitmap = Env.getBitmapFromAssets(mContext, icon.substring("assets://".length()));
            mSearchEngineIcon.setImageBitmap(bitmap);
        }
    }
    
    /* (non-Javadoc)
     * @see com.zenbedor.browser.dlg.DlgWebSearchEngine.ISearchEngineChangeListener#onSearchEngineChanged(java.lang.String)
     */
    @Override
    public void onSearchEngineChanged(String engineName) {
        // Called from the engine dialog opened in onClick; recomputing the prefix makes the next
        // search use the chosen engine.
        initSearchEngine(engineName);
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnSearchGo) {
            // Submits exactly what the editor action does, except that the keyboard is hidden by
            // processUrl rather than twice.
            processUrl(mUrlInput.getEditableText().toString());
        } else if (v == mBtnSearchCancel) {
            // 关闭界面
            finish();
            overridePendingTransition(0, 0);
        } else if (v == mBtnInputClear) {
            mUrlInput.getEditableText().clear();
        } else if (v == mBtnSearchVoice) {
        } else if (v == mChoiceSearchEngine) {
            // Passes this activity both as host and as the listener that receives
            // onSearchEngineChanged.
            SearchEngineManager.showSearchEngineDlg(this, this);
        }
    }
    
    private void processUrl(String input) {
        // Null or empty input is ignored, so the screen stays open.
        if(input == null || input.length() <= 0){
            return;
        }
        String url;
        if (isUrl(input)) {
            url = checkUrl(input);
        } else {
            url = getSearchUrl(input);
            mSearchKeywordManager.updateKeyword(input);
        }
        hideSoftInput();
        // The resolved URL is handed to BrowserActivity, then this screen closes with no
        // animation.
        BrowserActivity.startActivity(this,url);
        overridePendingTransition(0, 0);
        finish();
    }

    // 检测是否是网址
    public static boolean isUrl(String url) {
        // Any dot counts: "example.com", "1.5" and "v1.2 notes" are all treated as addresses,
        // while "localhost" is a search term. The input must be non-null.
        if (url.contains(".")) {
            return true;
        }
        return false;
    }
    
    // 网址字符串检测
    public static String checkUrl(String url) {
        if (!(url.startsWith("http://") || url.startsWith("https://") || url
                .startsWith("file://"))) {
            url = "http://" + url;
        }
        return url;
    }

    public final String getSearchUrl(String searchWord) {
        // The term is appended encoded (UTF-8), so it always ends the URL wherever the placeholder
        // stood in the engine's URI: "AT&T c++" gives "AT%26T%20c%2B%2B".
        return mSearchUrlPrefix + Uri.encode(searchWord);
    }

    @SuppressWarnings("deprecation")
    private void hideSoftInput(){
        // Uses the input's window token. HIDE_NOT_ALWAYS leaves the keyboard up if it was shown
        // with SHOW_FORCED.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mUrlInput.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }
    
    // 网络建议
    class SuggestionTask extends
            WeakAsyncTask< String, Integer, ArrayList<UrlSuggestionItem>, UrlInputActivity > {
        public SuggestionTask(UrlInputActivity target) {
            super(target);
        }

        /**
         * Runs off the main thread and returns the suggestions from Suggestion.getGoogleSuggestion
         * for the text passed to execute.
         */
        @Override
        protected ArrayList<UrlSuggestionItem> doInBackground(
                UrlInputActivity target, String... params) {
            return Suggestion.getGoogleSuggestion(params[0]);
        }

        @Override
        protected void onPostExecute(UrlInputActivity target,
                ArrayList<UrlSuggestionItem> result) {
            super.onPostExecute(target,result);
            // A null result adds nothing; otherwise the items go after the history and bookmark
            // entries already in the target's adapter.
            if (result != null) {
                target.mAdapter.appendDatas(result);
            }
        }
    }

}
