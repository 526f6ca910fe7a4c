/*
 * A collapsible card. The constructor inflates a base layout with an icon, title, detail text,
 * arrow and card area, and adds it as a child of this view. Tapping the top bar collapses an open
 * card, or calls the listener and then opens a closed one, and flips the arrow each time.
 * Subclasses fill in the parts by overriding initView. The constructor calls it after the lookups
 * and before a subclass's own constructor body runs.
 */
package com.zenbedor.browser.website;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ourbrowser.zenbedor.web.R;

public class NavOfBase extends LinearLayout {
	public Context mContext;
	protected LayoutInflater mInflater;
	private LinearLayout mBaseView;
	private ImageView iv_icon;
	private ImageView iv_arrow;
	private TextView tv_title;
	private TextView tv_detailinfo;
	private LinearLayout layout_cardview;
	private LinearLayout layout_topbar;
	private NavOfBaseClickListener mNavOfBaseClickListener;

	public NavOfBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		this.mInflater = LayoutInflater.from(getContext());
		this.mBaseView = ((LinearLayout) this.mInflater.inflate(
				R.layout.website_nav_base, null, false));

		this.iv_icon = ((ImageView) this.mBaseView.findViewById(R.id.iv_icon));
		this.iv_arrow = ((ImageView) this.mBaseView
				.findViewById(R.id.iv_arrow));
		this.tv_title = ((TextView) this.mBaseView.findViewById(R.id.tv_title));
		this.tv_detailinfo = ((TextView) this.mBaseView
				.findViewById(R.id.tv_detailinfo));
		this.layout_cardview = ((LinearLayout) this.mBaseView
				.findViewById(R.id.layout_cardview));
		this.layout_topbar = ((LinearLayout) this.mBaseView
				.findViewById(R.id.layout_topbar));

		this.layout_topbar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// This branch collapses an open card.
				if (NavOfBase.this.layout_cardview.getVisibility() == View.VISIBLE) {
					NavOfBase.this.layout_cardview.setVisibility(View.GONE);
					NavOfBase.this.iv_arrow.setImageResource(R.mipmap.nav_arrow_down);
				} else {
					// The listener is optional and runs before the card becomes visible, so it can
					// fill the card before it is shown.
					if (mNavOfBaseClickListener != null) {
						mNavOfBaseClickListener.onClick();
					}
					NavOfBase.this.layout_cardview.setVisibility(View.VISIBLE);
					NavOfBase.this.iv_arrow.setImageResource(R.mipmap.nav_arrow_up);
				}

			}
		});
		initView(this.iv_icon, this.tv_title, this.tv_detailinfo,
				this.layout_cardview);
		this.mBaseView.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		this.addView(this.mBaseView);
	}

	/**
	 * Only one listener is kept. A later call replaces the earlier one, and passing null turns it
	 * off.
	 */
	public void setClickListenr(NavOfBaseClickListener navOfBaseClickListener) {
		this.mNavOfBaseClickListener = navOfBaseClickListener;
	}

	/**
	 * Empty hook that the constructor calls with the looked-up parts. Subclass fields are not yet
	 * initialized when it runs.
	 */
	public void initView(ImageView iv_icon, TextView tv_title,
			TextView tv_detailinfo, LinearLayout layout_cardview) {
	}

	public void setNightMode(boolean isNight) {
		if (isNight) {
			setBackgroundResource(R.drawable.bg_website_round_night);
		} else {
			setBackgroundResource(R.drawable.bg_website_round);
		}
	}
}
