/*
 * Bottom navigation bar for BrowserActivity. It inflates its own layout, which the owner attaches
 * through getRootView. Taps on its six buttons go to the activity's nav methods, except the window
 * button, which opens a WebMultipleWindow in a BottomView. updateViewStatus reads isHomePage and
 * the current web view to set back, forward and stop, and does so only when the owner calls it.
 */
package com.zenbedor.browser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.zenbedor.baseview.BottomView;
import com.zenbedor.browser.webcomponents.CustomWebView;

import ourbrowser.zenbedor.web.R;

public class WebBottomBar {
    protected BrowserActivity mActivity;
    protected Context mContext;
    protected View mRootView;
    protected ImageButton mBackward; // 后退按钮
    protected ImageButton mForward; // 前进按钮
    protected ImageButton mStop; // 停止按钮
    protected ImageButton mMenu; // 底部bar菜单
    protected ImageButton mHome; // 回到主页按钮
    protected ImageButton mNewWindow; // 多窗口按钮
    protected View.OnClickListener mClickListener;
    
    public WebBottomBar(BrowserActivity activity){
        mContext = activity.getApplicationContext();
        mActivity = activity;
        // Inflated with no parent, so the layout root's own layout attributes are not applied
        // until the caller adds getRootView to a container.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.web_buttombar, null);
        initViews();
        initEvents();
    }
    
    private final void initViews(){
        mBackward = (ImageButton) mRootView.findViewById(R.id.nav_backward);
        mForward = (ImageButton) mRootView.findViewById(R.id.nav_forward);
        mStop = (ImageButton) mRootView.findViewById(R.id.nav_stop);
        mMenu = (ImageButton) mRootView.findViewById(R.id.nav_menu);
        mHome = (ImageButton) mRootView.findViewById(R.id.nav_home);
        mNewWindow = (ImageButton) mRootView.findViewById(R.id.nav_window);
    }
    
    private final void initEvents(){
        // One listener for every button, routing to the private onClick, which tells buttons apart
        // by identity.
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebBottomBar.this.onClick(v);
            }};
            
        mBackward.setOnClickListener(mClickListener);
        mForward.setOnClickListener(mClickListener);
        mStop.setOnClickListener(mClickListener);
        mMenu.setOnClickListener(mClickListener);
        mHome.setOnClickListener(mClickListener);
        mNewWindow.setOnClickListener(mClickListener);
    }
    
    public final View getRootView() {
        return mRootView;
    }
    
    public final void setBackground(int resid){
        mRootView.setBackgroundResource(resid);
    }
    
    /**
     * Counts 1 to 8 pick the matching window icon, e.g. 3 shows navbar_window_3; any other value,
     * such as 0 or 9, leaves the current image unchanged.
     */
    public final void setNewWindowBackground(int win){
        if(win == 1){
            mNewWindow.setImageResource(R.drawable.navbar_window_1);
        }else if(win == 2){
            mNewWindow.setImageResource(R.drawable.navbar_window_2);
        }else if(win == 3){
            mNewWindow.setImageResource(R.drawable.navbar_window_3);
        }else if(win == 4){
            mNewWindow.setImageResource(R.drawable.navbar_window_4);
        }else if(win == 5){
            mNewWindow.setImageResource(R.drawable.navbar_window_5);
        }else if(win == 6){
            mNewWindow.setImageResource(R.drawable.navbar_window_6);
        }else if(win == 7){
            mNewWindow.setImageResource(R.drawable.navbar_window_7);
        }else if(win == 8){
            mNewWindow.setImageResource(R.drawable.navbar_window_8);
        }
    }
    
    // ＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
    // 设置底部导航按钮可用不可用
    // ＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
    public void updateViewStatus() {
        // Back is disabled only on the home page. Stop and forward share a slot: each branch shows
        // exactly one of them.
        final boolean isHome = mActivity.isHomePage();
        CustomWebView view = mActivity.getWebView();
        mBackward.setEnabled(!isHome);
        // On the home page forward is enabled only when the web view has a loaded URL, so the user
        // can return from home to that page.
        if (isHome) {
            mStop.setVisibility(View.GONE);
            mForward.setVisibility(View.VISIBLE);
            mForward.setEnabled(view.getLoadedUrl() != null);
        } else if (view.isLoading() ) {
            mStop.setVisibility(View.VISIBLE);
            mForward.setVisibility(View.GONE);
        } else {
            mStop.setVisibility(View.GONE);
            mForward.setVisibility(View.VISIBLE);
            mForward.setEnabled(view.canGoForward());
        }
        
    }
    
    private void onClick(View v){
        if(v == mHome){
            mActivity.onNavHome();
        }else if(v == mBackward){
            mActivity.onNavBackward();
        }else if(v == mForward){
            mActivity.onNavForward();
        }else if(v == mStop){
            mActivity.onNavStop();
        }else if(v == mMenu){
            mActivity.onNavMenu();
        }else if(v == mNewWindow){
            // Each tap builds a new window view and BottomView, and hands the dialog to the view
            // before showing it with the bottom-to-top animation.
            WebMultipleWindow view = new WebMultipleWindow(mActivity);
            BottomView dlg = new BottomView(mActivity, R.style.BottomViewTheme_Defalut,
                    view.getRootView());
            view.setBottomView(dlg);
            dlg.setAnimation(R.style.BottomToTopAnim);
            dlg.showBottomView(true);
        }
    }
    
}
