/*
 * Shows a given view in a Dialog, placed by gravity and sized as a percentage of the display. The
 * setters only store gravity, size and animation. showBottomView reads these values and builds a
 * fresh dialog on each call, so set them before showing. dismissBottomView closes the latest
 * dialog.
 */
package com.zenbedor.baseview;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class BottomView {
	private Dialog bv; // 底部dialog
	private Context context;
	private View convertView;

	private int theme; //使用到的Theme
	private int gravity = Gravity.BOTTOM;
	/**
	 * Percent of the display width, applied to the window width on every show.
	 */
	private int widthPrecent = 100;
	/**
	 * Percent of the display height; at 100 the dialog keeps its default height.
	 */
	private int heightPrecent = 100;
	private int animationStyle;

	public BottomView(Context c, int theme, int layoutId) {
		this.theme = theme;
		context = c;
		convertView = View.inflate(c, layoutId, null);
	}

	public BottomView(Context c, int theme, View view) {
		this.theme = theme;
		context = c;
		convertView = view;
	}
	
	public void showBottomView(boolean CanceledOnTouchOutside) {
		// A theme of 0 means the default dialog theme.
		if (theme == 0) {
			bv = new Dialog(context);
		} else {
			bv = new Dialog(context, theme);
		}
		bv.setCanceledOnTouchOutside(CanceledOnTouchOutside);
		// The framework requires requestFeature to run before setContentView, or it throws.
		bv.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// A view shown before still sits in the last dialog's window, so it is taken out first.
		if (convertView.getParent() != null)
			((ViewGroup) convertView.getParent()).removeView(convertView);
		bv.setContentView(convertView);
		// 获得dialog的window窗口
		Window wm = bv.getWindow(); 
		WindowManager m = wm.getWindowManager();
		// 获取屏幕的宽高
		Display d = m.getDefaultDisplay();
		// 获取窗口的属性
		WindowManager.LayoutParams p = wm.getAttributes(); 
		// Multiplying before dividing keeps integer precision: a 1080 px wide display at 50 gives
		// 540 px.
		p.width = d.getWidth() * widthPrecent / 100; 
		if(heightPrecent != 100)
			p.height = d.getHeight() * heightPrecent / 100;
		p.gravity = gravity;
		// An animation style of 0 keeps the theme's own window animation.
		if(animationStyle != 0)
			wm.setWindowAnimations(animationStyle);
		wm.setAttributes(p);
		try {
			bv.show();
		} catch (Exception e) {
			
		}
		
	}
	

	public void setGravity(int gravity) {
		this.gravity = gravity;
	}
	
	public void setAnimation(int animationStyle){
		this.animationStyle = animationStyle;
	}
	
	public void setWidthPrecent(int precent) {
		this.widthPrecent = precent;
	}
	
	public void setHeightPrecent(int precent) {
		this.heightPrecent = precent;
	}


	public View getView(){
		return convertView;
	}
	
	/**
	 * Only the dialog from the last showBottomView call is closed; before any show this does
	 * nothing.
	 */
	public void dismissBottomView(){
		if(bv != null)
			bv.dismiss();
	}
}
