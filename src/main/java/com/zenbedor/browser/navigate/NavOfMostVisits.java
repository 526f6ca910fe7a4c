/*
 * Shows up to six most-visited history entries as tappable tiles and lets the user clear the
 * browsing history. The constructor inflates the layout, gathers the six tile containers, applies
 * day or night styling and starts a background query, which reruns whenever the view becomes
 * visible. LoadDataTask fetches at most six entries off the main thread, then stores them in
 * mDatas and refreshes the tiles through initData and setData. setActivity must be called before a
 * tile or the clear icon is tapped, because navigation and the confirmation dialog both use
 * mActivity.
 */
package com.zenbedor.browser.navigate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbedor.JWApp;
import com.zenbedor.browser.BrowserActivity;
import com.zenbedor.browser.bookmarkhistory.BookmarksProviderWrapper;
import com.zenbedor.browser.bookmarkhistory.HistoryItem;
import com.zenbedor.browser.config.WebConfig;
import com.zenbedor.browser.utils.ImageLoader;
import com.zenbedor.browser.utils.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ourbrowser.zenbedor.web.R;

public class NavOfMostVisits extends FrameLayout implements View.OnClickListener {

	/**
	 * Null until setActivity is called.
	 */
	private BrowserActivity mActivity;

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected ImageLoader mImageLoader;
	protected List<HistoryItem> mDatas;
	private int mIconWidth;
	private int mIconHeight;
	/**
	 * Entry count captured by initData so that setData can decide which empty slot stays INVISIBLE
	 * rather than GONE.
	 */
	private int mDataSize = 0;
	private ImageView mIvDelHistor;

	private LinearLayout mostvisits0;
	private LinearLayout mostvisits1;
	private LinearLayout mostvisits2;
	private LinearLayout mostvisits3;
	private LinearLayout mostvisits4;
	private LinearLayout mostvisits5;
	/**
	 * The six tiles in display order, used by setNightMode to restyle them all at once.
	 */
	private ArrayList<LinearLayout> mWebSiteItems;
	private Dialog mDialog;

	/**
	 * Only tiles filled by setData get this listener, so the tag is always the HistoryItem stored
	 * there.
	 */
	View.OnClickListener mClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			HistoryItem item = (HistoryItem) v.getTag();
			mActivity.navigateToUrl(item.getUrl());
		}
	};
	/**
	 * The pending query, or null once it has finished. Cancelling it in loadData keeps a stale
	 * result from reaching onPostExecute.
	 */
	private LoadDataTask mLoadDataTask;

	public NavOfMostVisits(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The application context is used for resources, the content resolver and the cast to
		// JWApp, while the inflater uses the passed context.
		mContext = context.getApplicationContext();
		mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.website_nav_mostvisits, this, true);

		mImageLoader = ((JWApp) mContext).getImageLoader();
		mIconWidth = (int) mContext.getResources().getDimension(R.dimen.website_icon_width);
		mIconHeight = (int) mContext.getResources().getDimension(R.dimen.website_icon_height);

		// initView must run before initEvents and loadData, because both rely on the views it
		// looks up.
		initView();
		initEvents();
		loadData();
		Util.setAppFont(this, JWApp.getInstance().getDefaultFont());
	}

	public void setActivity(Activity activity){
		mActivity = (BrowserActivity) activity;
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Reloading on every show keeps the tiles in step with recent browsing.
		if (visibility == VISIBLE) {
			loadData();
		}
	}

	private void initView() {

		mIvDelHistor = (ImageView) findViewById(R.id.iv_delhistor);
		mostvisits0 = (LinearLayout) findViewById(R.id.mostvisits0);
		mostvisits1 = (LinearLayout) findViewById(R.id.mostvisits1);
		mostvisits2 = (LinearLayout) findViewById(R.id.mostvisits2);
		mostvisits3 = (LinearLayout) findViewById(R.id.mostvisits3);
		mostvisits4 = (LinearLayout) findViewById(R.id.mostvisits4);
		mostvisits5 = (LinearLayout) findViewById(R.id.mostvisits5);
		mWebSiteItems = new ArrayList<LinearLayout>();
		mWebSiteItems.add(mostvisits0);
		mWebSiteItems.add(mostvisits1);
		mWebSiteItems.add(mostvisits2);
		mWebSiteItems.add(mostvisits3);
		mWebSiteItems.add(mostvisits4);
		mWebSiteItems.add(mostvisits5);

		// setNightMode iterates mWebSiteItems, so the list has to be built first.
		boolean isNight = WebConfig.getInstance().isNightMode();
		setNightMode(isNight);
	}

	private void initEvents() {
		mIvDelHistor.setOnClickListener(this);
	}

	private void showDialog() {
		// The dialog is built once and reused, and both of its buttons report back to onClick.
		if (mDialog == null) {
			mDialog = new Dialog(mActivity, R.style.MyDialog);
			mDialog.setContentView(R.layout.dialog_double_btn);
			TextView tvTitle = (TextView) mDialog.findViewById(R.id.dialog_doublebtn_alert_content);
			tvTitle.setText(mContext.getResources().getString(R.string.clear_all_most_visit_content));
			mDialog.findViewById(R.id.btn_no).setOnClickListener(this);
			mDialog.findViewById(R.id.btn_yes).setOnClickListener(this);
		}
		mDialog.show();
	}

	public void setNightMode(boolean nightMode) {
		final int size = mWebSiteItems.size();
		if (nightMode) {
			for (int i = 0; i < size; i++) {
				mWebSiteItems.get(i).setBackgroundResource(R.drawable.weblist_press_selector_night);
			}
			mIvDelHistor.setImageResource(R.mipmap.kui_home_most_visit_clear_dark);
		} else {
			for (int i = 0; i < size; i++) {
				mWebSiteItems.get(i).setBackgroundResource(R.drawable.weblist_press_selector);
			}
			mIvDelHistor.setImageResource(R.mipmap.kui_home_most_visit_clear);
		}
	}

	public void loadData() {
		// A second call cancels the earlier task, so only the latest query updates the tiles.
		if (mLoadDataTask != null) {
			mLoadDataTask.cancel(true);
		}
		mLoadDataTask = new LoadDataTask();
		mLoadDataTask.execute();
	}

	private void initData() {
		// For example, with 3 entries slots 0 to 2 are filled, slot 3 is INVISIBLE, and slots 4
		// and 5 are GONE.
		mDataSize = (mDatas == null ? 0 : mDatas.size());
		for (int i = 0; i < 6; i++) {
			HistoryItem data = null;
			if (mDatas != null && i < mDatas.size()) {
				data = mDatas.get(i);
			}
			switch (i) {
			case 0:
				setData(mostvisits0, data, i);
				break;
			case 1:
				setData(mostvisits1, data, i);
				break;
			case 2:
				setData(mostvisits2, data, i);
				break;
			case 3:
				setData(mostvisits3, data, i);
				break;
			case 4:
				setData(mostvisits4, data, i);
				break;
			case 5:
				setData(mostvisits5, data, i);
				break;
			}
		}
	}

	/**
	 * Fills one slot with a history entry, or hides it when there is none.
	 * With an odd number of entries the first empty slot stays invisible
	 * so the last row keeps its width.
	 */
	private void setData(LinearLayout layout, HistoryItem wdata, int position) {
		if (wdata == null) {
			if (mDataSize == 1 || mDataSize == 3 || mDataSize == 5) {
				// With 5 entries, only position 5 is INVISIBLE. With an even count, every empty
				// slot is GONE.
				if (position == mDataSize) {
					layout.setVisibility(View.INVISIBLE);
				} else {
					layout.setVisibility(View.GONE);
				}
			} else {
				layout.setVisibility(View.GONE);
			}
		} else {
			// Any exception while filling is swallowed, and the tile keeps its previous content
			// and visibility.
			try {
				Bitmap bitmap = wdata.getFavicon();
				Drawable drawable;
				if (bitmap != null) {
					drawable = new BitmapDrawable(getResources(), bitmap);
					// Favicons are sized to the website_icon dimensions, while the default icon
					// keeps its own minimum size.
					drawable.setBounds(0, 0, mIconWidth, mIconHeight);
				} else {
					drawable = getResources().getDrawable(R.mipmap.movisit_default);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				}
				((ImageView) layout.getChildAt(0)).setImageDrawable(drawable);
				((TextView) layout.getChildAt(1)).setText(TextUtils.isEmpty(wdata.getTitle()) ? wdata.getUrl() : wdata.getTitle());
				// The tag carries the entry to mClickListener.
				layout.setTag(wdata);
				layout.setOnClickListener(mClickListener);
				layout.setVisibility(View.VISIBLE);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onClick(View view) {
		// One handler serves the clear icon and both dialog buttons.
		switch (view.getId()) {
		case R.id.btn_yes:
			deleteHistory();
			break;
		case R.id.iv_delhistor:
			showDialog();
			break;
		case R.id.btn_no:
			mDialog.dismiss();
		default:
			break;
		}
	}

	private void deleteHistory() {
		// Every history row up to 1000 is fetched and deleted by id, not just the six shown.
		mDatas = BookmarksProviderWrapper.getStockHistoryWithLimit(mContext.getContentResolver(), 1000);
		if (mDatas != null) {
			HistoryItem item;
			Iterator<HistoryItem> itor = mDatas.iterator();
			while(itor.hasNext()) {
				item = itor.next();
				BookmarksProviderWrapper.deleteHistoryRecord(mContext.getContentResolver(), item.getId());
			}
			// Clearing first means that even a null reload result renders every tile empty.
			mDatas.clear();
			loadData();
		}
		mDialog.dismiss();
	}

	class LoadDataTask extends AsyncTask<Void, Integer, List<HistoryItem>> {

		@Override
		protected List<HistoryItem> doInBackground(Void... params) {
			// Runs on a background thread. The limit of 6 matches the number of tiles.
			return BookmarksProviderWrapper.getMostVisitsHistoryWithLimit(mContext.getContentResolver(), 6);
		}

		@Override
		protected void onPostExecute(List<HistoryItem> result) {
			super.onPostExecute(result);
			// A null result keeps the previous mDatas, and the tiles are redrawn from it.
			if (result != null) {
				mDatas = result;
			}
			initData();
			// Resetting this means the next loadData does not cancel an already finished task.
			mLoadDataTask = null;
		}
	}
}
