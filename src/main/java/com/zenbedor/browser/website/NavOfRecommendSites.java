package com.zenbedor.browser.website;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbedor.utils.Env;

import java.util.ArrayList;

import ourbrowser.zenbedor.web.R;

/**
 * Card of recommended sites: tiles of icon and title, four to a row, each tagged with its Website
 * and given the host's click and long-click listeners.
 */
public class NavOfRecommendSites extends NavOfBase {
	private static final int COLUMNS = 4;
	// Set from initView, which NavOfBase calls before this class's field initializers would run,
	// so these fields must have none.
	private LinearLayout mCardView;
	private View.OnClickListener mClickListener;
	private View.OnLongClickListener mLongClickListener;

	public NavOfRecommendSites(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initView(ImageView iv_icon, TextView tv_title,
			TextView tv_detailinfo, LinearLayout layout_cardview) {
		tv_title.setText(R.string.nav_recommend_sites_title);
		mCardView = layout_cardview;
	}

	/**
	 * Set before setDatas: the tiles take the listeners when they are made.
	 */
	public void setClickListenr(View.OnClickListener clickListener,
			View.OnLongClickListener longClickListener) {
		mClickListener = clickListener;
		mLongClickListener = longClickListener;
	}

	public void setDatas(ArrayList<Website> websites) {
		// Earlier tiles are dropped first, so a second call replaces the card; an empty list
		// leaves it empty.
		mCardView.removeAllViews();
		LinearLayout row = null;
		for (int i = 0; i < websites.size(); i++) {
			// i is 0 on the first pass, so a row exists before any tile is added. Example: 6 sites
			// give two rows, of 4 and 2 tiles.
			if (i % COLUMNS == 0) {
				row = new LinearLayout(mContext);
				row.setOrientation(LinearLayout.HORIZONTAL);
				// A short last row keeps the tile width of the full rows.
				row.setWeightSum(COLUMNS);
				mCardView.addView(row);
			}
			Website website = websites.get(i);
			// The item is inflated against row without attaching it, so it keeps LinearLayout
			// params and its weight takes effect.
			View item = mInflater.inflate(R.layout.website_recommend_item, row, false);
			ImageView icon = (ImageView) item.findViewById(R.id.iv_site_icon);
			TextView title = (TextView) item.findViewById(R.id.tv_site_title);
			Bitmap bitmap = website.getIcon() == null ? null : Env.getBitmapFromAssets(mContext, website.getIcon());
			if (bitmap != null) {
				icon.setImageBitmap(bitmap);
			} else {
				icon.setImageResource(R.mipmap.movisit_default);
			}
			title.setText(website.getTitle());
			// The listeners find the tile's Website through this tag.
			item.setTag(website);
			// Tiles keep the listeners set at this moment; a later setClickListenr does not reach
			// them.
			item.setOnClickListener(mClickListener);
			item.setOnLongClickListener(mLongClickListener);
			row.addView(item);
		}
	}
}
