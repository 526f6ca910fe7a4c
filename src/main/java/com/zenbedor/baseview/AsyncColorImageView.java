/*
 * An ImageView that darkens its drawable while pressed and restores it on release. setPressed
 * tints the current drawable with a grey multiply filter and records the state in mPressed, so the
 * filter is only changed on a real change. The touch filter forces the release when the finger
 * lifts.
 */
package com.zenbedor.baseview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 彩色ImageView
 * 当ImageView被点击时，能够出现阴影效果
 */
public class AsyncColorImageView
    extends ImageView
{
    /**
     * 该标识用于处理onSetPressed方法重复执行的问题
     */
    private boolean mPressed = false;
    
    public AsyncColorImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public AsyncColorImageView(Context context, AttributeSet attrs,
        int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    /*
     * 手指抬起时取消按下的阴影效果
     * @see android.view.View#onFilterTouchEventForSecurity(android.view.MotionEvent)
     */
    @Override
    public boolean onFilterTouchEventForSecurity(MotionEvent event)
    {
        // A finger lift clears the tint here, before the event goes on to normal dispatch; the
        // event is passed on in every case.
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            setPressed(false);
        }
        return super.onFilterTouchEventForSecurity(event);
    }
    
    /**
     * 为setPressed方法中重写的
     */
    @Override
    public void setPressed(boolean press)
    {
        Drawable drawable = getDrawable();
        // With no drawable nothing is tinted and mPressed keeps its old value.
        if (drawable != null && mPressed != press)
        {
            mPressed = press;
            if (press)
            {
                // MULTIPLY by 0x99 grey scales each colour channel to 0x99/0xFF, about 60%: a
                // white channel of 255 becomes 153.
                drawable.setColorFilter(Color.rgb(0x99, 0x99, 0x99),
                    PorterDuff.Mode.MULTIPLY);
            }
            else
            {
                drawable.clearColorFilter();
            }
            // Redraws so the tint change shows at once.
            invalidate();
        }
    }
}
