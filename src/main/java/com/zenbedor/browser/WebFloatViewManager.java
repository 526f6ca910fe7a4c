/*
 * Shows and hides one ImageView in its own TYPE_PHONE window, placed by absolute x and y from the
 * screen's top-left corner. mAddFloatView records whether the view is attached, so repeated show
 * or hide calls do nothing and a configuration change moves the button only while attached. The
 * touch handler in WebFloatView moves the window through updateViewPosition as the finger drags.
 * onConfigurationChanged re-reads the screen size and moves an attached button to x equal to the
 * screen width and y at two thirds of the height.
 */
package com.zenbedor.browser;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import ourbrowser.zenbedor.web.R;

/**
 * Draggable floating button in its own window above the app. A click goes to
 * BrowserActivity.onFloatViewClick.
 */
public class WebFloatViewManager {

    private WindowManager.LayoutParams mParams = null;
    private WindowManager mWindowManager;
    private WebFloatView mFloatView;
    /**
     * True only after addView succeeded and until removeView succeeds.
     */
    boolean mAddFloatView;
    private int mScreenWidth;
    private int mScreenHeight;

    protected BrowserActivity mActivity;
    private Context mContext;

    public WebFloatViewManager(BrowserActivity activity) {
        mActivity = activity;
        mContext = activity.getApplicationContext();
        mWindowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = mWindowManager.getDefaultDisplay();
        // The size must be read before createWindowParams, whose starting x and y are derived from
        // it.
        mScreenWidth = display.getWidth();
        mScreenHeight = display.getHeight();
        createWindowParams();
        mFloatView = new WebFloatView(mContext, null);
        mFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebFloatViewManager.this.mActivity.onFloatViewClick();
            }
        });
    }

    /**
     * Failures are swallowed and the flag changes only after the window call returns normally;
     * TYPE_PHONE windows need the overlay permission, so a refused addView leaves the button
     * hidden and the flag false.
     */
    public void setFloatViewVisible(boolean visible) {
        try {
            if (visible) {
                if (!mAddFloatView) {
                    mWindowManager.addView(mFloatView, mParams);
                    mAddFloatView = true;
                }

            } else {
                if (mAddFloatView) {
                    mWindowManager.removeView(mFloatView);
                    mAddFloatView = false;
                }
            }
        } catch (Exception ex) {
        }
    }

    public void onConfigurationChanged() {
        try {
            Display display = mWindowManager.getDefaultDisplay();
            mScreenWidth = display.getWidth();
            mScreenHeight = display.getHeight();
            if (mAddFloatView) {
                // E.g. a 1080x1920 display places the button at (1080, 1280).
                updateViewPosition(mScreenWidth, mScreenHeight * 2 / 3);
            }
        } catch (Exception ex) {
        }
    }

    private void createWindowParams() {
        mParams = new WindowManager.LayoutParams();
        mParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        mParams.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE keeps key input with the app's own windows; NOT_TOUCH_MODAL lets touches
        // outside the button reach the windows behind it.
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // With LEFT|TOP gravity, x and y are offsets of the window's top-left corner from the
        // screen's top-left.
        mParams.gravity = Gravity.LEFT | Gravity.TOP;
        mParams.x = mScreenWidth ;
        mParams.y = mScreenHeight * 2 / 3;
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * updateViewLayout needs the view attached; touches reach the view only while it is attached,
     * and onConfigurationChanged checks the flag first.
     */
    protected void updateViewPosition(int x, int y) {
        mParams.x = x;
        mParams.y = y;
        mWindowManager.updateViewLayout(mFloatView, mParams);
    }

    class WebFloatView extends ImageView {
        private float mTouchStartX;
        private float mTouchStartY;
        private float x;
        private float y;
        private float mDownX;
        private float mDownY;

        public WebFloatView(Context context, AttributeSet attrs) {
            super(context, attrs);
            setImageResource(R.mipmap.ic_floatview_indicate);
            // Alpha on the 0 to 255 scale, so 192 is about three quarters opaque.
            setAlpha(192);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            x = event.getRawX();
            y = event.getRawY() - 25; // 25是系统状态栏的高度

            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The touch point inside the view is kept so the window's corner stays at finger
                // minus offset. E.g. raw (500, 825), adjusted to y 800, touched at (20, 30),
                // places the window at (480, 770).
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                // The press position is kept for the click-or-drag test on release.
                mDownX = x;
                mDownY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                updateViewPosition((int) (x - mTouchStartX),
                        (int) (y - mTouchStartY));
                break;

            case MotionEvent.ACTION_UP:
                updateViewPosition((int) (x - mTouchStartX),
                        (int) (y - mTouchStartY));
                // Offsets are cleared so a later move without a new press uses the raw position as
                // is.
                mTouchStartY = mTouchStartX = 0;
                // The view follows the finger, so a release after a drag is still inside it: it
                // is passed on as a cancel, and only a release in place clicks.
                if (Math.hypot(x - mDownX, y - mDownY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            }
            return super.onTouchEvent(event);
        }
    }

}
