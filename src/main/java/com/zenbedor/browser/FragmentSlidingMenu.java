/*
 * Builds a side menu of browser actions as a list of icon and label rows, and sends each tap to
 * the hosting BrowserActivity or to the shared WebConfig. The ListView is found in onCreateView;
 * the adapter and rows are attached later, in onActivityCreated. Each row's label resource id
 * doubles as its action key in onClick and as the key setSwitcher uses to decide whether to draw a
 * toggle. Four rows show an on/off switch read live from WebConfig, so each toggle changes the
 * state and invalidates the adapter to redraw it. Page-bound actions are skipped on the home page,
 * and the menu is hidden after every tap.
 */
package com.zenbedor.browser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbedor.baseview.BaseFragment;
import com.zenbedor.baseview.BottomView;
import com.zenbedor.browser.config.WebConfig;
import com.zenbedor.browser.dlg.DlgWebAddBookmark;
import com.zenbedor.browser.utils.Util;
import com.zenbedor.browser.webcomponents.CustomWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import ourbrowser.zenbedor.web.R;

public class FragmentSlidingMenu extends BaseFragment {

	/**
	 * Pairs an icon with a label string resource; the label id also picks the action in onClick
	 * and whether setSwitcher shows a toggle.
	 */
	class MenuData {
		int imgResId;
		int textResId;

		public MenuData(int imgResId, int textResId) {
			this.imgResId = imgResId;
			this.textResId = textResId;
		}
	}

	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
	 */
	static class ViewHolder {
		ImageView icon;
		TextView name;
		ImageView switcher;
	}

	/**
	 * Reads the fragment's mMenuDatas directly, so any change to that list shows only after a
	 * notify call on this adapter.
	 */
	class SlidingMenuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Zero rows until initMenuDatas has run.
			return mMenuDatas == null ? 0 : mMenuDatas.size();
		}

		@Override
		public MenuData getItem(int position) {
			// A position at or past the end gives null instead of throwing, and callers skip null
			// items.
			return (mMenuDatas != null && position < mMenuDatas.size()) ? mMenuDatas
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;

			// A new row is inflated only when the ListView has none to recycle; otherwise the
			// holder stored in the tag is reused.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.sliding_menu_row, null, false);

				vh.icon = (ImageView) convertView.findViewById(R.id.item_icon);
				vh.name = (TextView) convertView.findViewById(R.id.item_name);
				vh.switcher = (ImageView) convertView
						.findViewById(R.id.img_switch);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			MenuData md = getItem(position);
			if (md != null) {
				vh.icon.setImageResource(md.imgResId);
				vh.name.setText(md.textResId);
				// Called for every row, plain ones included, so a recycled view's switch is always
				// set or hidden.
				setSwitcher(vh.switcher, md.textResId);
			}
			return convertView;
		}

		/**
		 * Picks switch_on or switch_off for the four toggle labels by reading the current flag
		 * from WebConfig at draw time, so a redraw shows the latest state. For example, with night
		 * mode on, the night_mode row gets switch_on.
		 */
		void setSwitcher(ImageView imageView, int textResId) {
		    final int SWITCH_ON_IMG = R.mipmap.switch_on;
		    final int SWITCH_OFF_IMG = R.mipmap.switch_off;
		    
			if (textResId == R.string.full_screen) {
				int resId = (mWebConfig.isFullScreen()) ? SWITCH_ON_IMG : SWITCH_OFF_IMG;
				imageView.setVisibility(View.VISIBLE);
				imageView.setImageResource(resId);
			} else if (textResId == R.string.night_mode) {
	            int resId = (mWebConfig.isNightMode()) ? SWITCH_ON_IMG : SWITCH_OFF_IMG;
	            imageView.setVisibility(View.VISIBLE);
	            imageView.setImageResource(resId);
			} else if (textResId == R.string.no_image) {
			    int resId = (mWebConfig.isNoImage()) ? SWITCH_ON_IMG : SWITCH_OFF_IMG;
			    imageView.setVisibility(View.VISIBLE);
			    imageView.setImageResource(resId);
			} 
			
			else if (textResId == R.string.incog) {
                int resId = (mWebConfig.getTraceMode()) ? SWITCH_ON_IMG : SWITCH_OFF_IMG;
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(resId);
            } else {
                // A recycled toggle row bound to a plain row drops its switch.
                imageView.setVisibility(View.GONE);
            }
		}
	}

	private View mRootView;

	private ListView mListView;

	/**
	 * Shared settings singleton, set in onCreate; the switches read it and the toggles in onClick
	 * change it.
	 */
	protected WebConfig mWebConfig;

	/**
	 * Null until initMenuDatas runs, and the adapter treats null as an empty list.
	 */
	protected ArrayList<MenuData> mMenuDatas;

	private SlidingMenuAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must be set before onCreateView, because setBackground reads it there.
		mWebConfig = WebConfig.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// The inflated view is kept when the fragment's view is recreated. On reuse it is first
		// detached from its old parent, because a view can have only one parent and adding an
		// attached view again throws.
		if (mLayoutView == null) {
			mLayoutView = inflater.inflate(R.layout.fragment_slidingmenu, null,
					false);
			// initViews must run before setBackground, which uses mListView.
			initViews();
			setBackground();
		} else {
			((ViewGroup) mLayoutView.getParent()).removeView(mLayoutView);
		}

		return mLayoutView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The adapter is attached before the rows are built, so initMenuDatas can notify it.
		initEvents();
		initMenuDatas();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	private void initViews() {
		mListView = (ListView) mLayoutView.findViewById(R.id.listview);
	}

	/**
	 * Chooses the list background from the night mode flag; runs when the view is created and
	 * again after a night mode toggle.
	 */
	private void setBackground() {
		if (mWebConfig.isNightMode()) {
			mListView.setBackgroundResource(R.drawable.bg_web_homecontent_night);
		} else {
			mListView.setBackgroundResource(R.drawable.bg_web_homecontent);
		}
	}

	private void initEvents() {
		mAdapter = new SlidingMenuAdapter();
		mListView.setAdapter(mAdapter);

		// A tap looks up the row by position and dispatches on its label id.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MenuData md = mAdapter.getItem(position);
				if (md != null) {
					onClick(md.textResId);
				}
			}
		});
	}

	/**
	 * Builds the ten rows in screen order. A label id must match a case in onClick to do anything,
	 * and a case in setSwitcher to show a switch.
	 */
	private void initMenuDatas() {
		mMenuDatas = new ArrayList<>(10);
		MenuData md;

		md = new MenuData(R.mipmap.sliding_menu_unmark,
				R.string.add_in_fav);
		mMenuDatas.add(md);

		md = new MenuData(R.mipmap.sliding_menu_share, R.string.share);
		mMenuDatas.add(md);

		md = new MenuData(R.mipmap.sliding_menu_send_desk,
				R.string.send_to_desk);
		mMenuDatas.add(md);

		md = new MenuData(R.mipmap.sliding_tranlate_page,
				R.string.translate_page);
		mMenuDatas.add(md);

		md = new MenuData(R.mipmap.sliding_menu_page_find,
				R.string.find_in_page);
		mMenuDatas.add(md);

		md = new MenuData(R.mipmap.sliding_menu_full_screen,
				R.string.full_screen);
		mMenuDatas.add(md);

		md = new MenuData(R.mipmap.sliding_menu_dark_mode,
				R.string.night_mode);
		mMenuDatas.add(md);

		 md = new MenuData(R.mipmap.incognito, R.string.incog);
         mMenuDatas.add(md);

		md = new MenuData(R.mipmap.sliding_menu_noimage, R.string.no_image);
		mMenuDatas.add(md);

		md = new MenuData(R.mipmap.sliding_menu_noimage, R.string.useragent);
		mMenuDatas.add(md);

		// Refreshes the list, which was attached empty in initEvents.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Page actions (bookmark, share, shortcut, translate, find) do nothing while the home page is
	 * showing. Toggles pass on the inverted current value and invalidate the adapter so
	 * setSwitcher redraws.
	 */
	private void onClick(int textResId) {
		final BrowserActivity ba = (BrowserActivity) mActivity;

		switch (textResId) {
		case R.string.add_in_fav:
			if (!ba.isHomePage()) {
				final CustomWebView wv = ba.getWebView();
				DlgWebAddBookmark adlg;
				// The bookmark dialog is prefilled with the current page title and loaded URL,
				// then shown in a bottom sheet that slides up.
				adlg = new DlgWebAddBookmark(mContext,
						mWebConfig.isNightMode(), wv.getTitle(), wv.getLoadedUrl());
				final BottomView vb = new BottomView(mActivity,
						R.style.BottomViewTheme_Defalut, adlg.getRootView());
				adlg.setBottomView(vb);
				vb.setAnimation(R.style.BottomToTopAnim);
				vb.showBottomView(true);
			}
			break;
		case R.string.share:
			if (!ba.isHomePage()) {
				String shareTitle = mContext.getResources().getString(
						R.string.sharechoosertitle);
				Util.sharePage(mActivity, shareTitle, ba.getWebView()
						.getLoadedUrl());
			}
			break;
		case R.string.send_to_desk:
			if (!ba.isHomePage()) {
				addToHomeScreen();
			}
			break;
		case R.string.translate_page:
			if (!ba.isHomePage()) {
				translatePage();
			}
			break;
		case R.string.find_in_page:
			if (!ba.isHomePage()) {
				ba.setWebPageFindVisible(true);
			}
			break;
		case R.string.full_screen:
			// The switch redraw reads WebConfig.isFullScreen again, so it shows the new state once
			// onFullScreen has stored it.
			ba.onFullScreen(!mWebConfig.isFullScreen());
			mAdapter.notifyDataSetInvalidated();
			break;
		case R.string.night_mode:
			ba.onNightModeChange(!mWebConfig.isNightMode());
			// The page is reloaded after the mode change, and the list background is chosen again
			// for the new mode.
			ba.getWebView().reload();
			mAdapter.notifyDataSetInvalidated();
			setBackground();
			break;
		case R.string.incog:
		    Log.d("trace",""+(!mWebConfig.getTraceMode()));
		    // The old value is captured first because the next line overwrites it; the activity is
		    // then told the new value. For example, if it was off, traceMode is false, WebConfig
		    // becomes true and onIncognitomodechange gets true.
		    boolean traceMode = mWebConfig.getTraceMode();
		    mWebConfig.setTraceMode(!mWebConfig.getTraceMode());
		       ba.onIncognitomodechange(!traceMode);
            mAdapter.notifyDataSetInvalidated();
            break;
		case R.string.no_image:
		    // Only WebConfig is updated here; the activity is not called for this toggle.
		    mWebConfig.setNoImageMode(!mWebConfig.isNoImage());
		    mAdapter.notifyDataSetInvalidated();
			break;
		case R.string.useragent: {
			setBrowserUA();
		}
           
		}
		
		// Reached after every case, so the menu closes after any tap, including ones that were
		// ignored on the home page.
		ba.setSlidingMenuVisible(false);
	}

	/**
	 * Shows a bottom sheet with two choices. A mark shows the stored setting: 0 marks layout_one,
	 * 1 marks layout_three, and any other value marks neither. Tapping a choice stores 0 or 1;
	 * btn_no shares the listener but matches neither branch, so it only dismisses.
	 */
	private void setBrowserUA() {
		final View view = View.inflate(mActivity, R.layout.dlg_web_set_useragent, null);
		final BottomView vb = new BottomView(mActivity,
				R.style.BottomViewTheme_Defalut, view);

		final View layout_one = view.findViewById(R.id.layout_one);
		final ImageView sel_one = (ImageView)view.findViewById(R.id.sel_one);
		final View layout_three = view.findViewById(R.id.layout_three);
		final ImageView sel_three = (ImageView)view.findViewById(R.id.sel_three);
		final TextView btn_no = (TextView)view.findViewById(R.id.btn_no);
		
		int userAgent = mWebConfig.getUserAgent();
		if (userAgent == 1) {
			sel_three.setVisibility(View.VISIBLE);
		} else if(userAgent==0){
			sel_one.setVisibility(View.VISIBLE);
		}
		
		
		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (v == layout_one) {
					mWebConfig.setUserAgent(0);
				} else if(v==layout_three){
					mWebConfig.setUserAgent(1);
				}
				// Any click on the three wired views closes the sheet.
				vb.dismissBottomView();
			}
		};
		
		layout_one.setOnClickListener(listener);
		layout_three.setOnClickListener(listener);
		btn_no.setOnClickListener(listener);
		vb.setAnimation(R.style.BottomToTopAnim);
		vb.showBottomView(true);
	}

	private void translatePage() {
		String siteUrl = null;
		BrowserActivity ba = (BrowserActivity) mActivity;
		siteUrl = ba.getWebView().getLoadedUrl();
		String urlStr = "";
		try {
			urlStr = "http://translate.googleusercontent.com/translate_c?depth=1&nv=1&rurl=translate.google.com&hl=auto&sl=auto&tl=en&u="
					+ URLEncoder.encode(siteUrl, "utf-8");
			ba.navigateToUrl(urlStr);
		} catch (UnsupportedEncodingException e) {
		}
	}

	/**
	 * Makes a launcher shortcut named after the current page title, using the app icon.
	 */
	private void addToHomeScreen() {
		BrowserActivity ba = (BrowserActivity) mActivity;
		String url = ba.getWebView().getLoadedUrl();
		String title = ba.getWebView().getTitle();

		addUrlShortcut(ba, R.mipmap.ic_launcher, title, url);
	}

	/**
	 * Sends the launcher install-shortcut broadcast. Tapping the shortcut starts BrowserActivity
	 * with a custom action and the page URL as its intent data. "duplicate" set to false asks
	 * launchers that honor it not to add a second copy. Any exception is swallowed, so a failure
	 * is silent.
	 */
	private static void addUrlShortcut(final Context context, int iconResId,
			String title, String url) {
		try {
			final Intent launchMainActivity = new Intent(
					Intent.ACTION_MAIN);
			launchMainActivity.setClassName(context,
					BrowserActivity.class.getName());
			launchMainActivity.setAction("com.hk.browser.intent.BrowserActivity");
			launchMainActivity.setData(Uri.parse(url));

			Intent installShortcut = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");
			installShortcut.putExtra("duplicate", false);
			installShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);

			Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource
					.fromContext(context, iconResId);
			installShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					iconRes);
			installShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
					launchMainActivity);

			context.sendBroadcast(installShortcut);
		} catch (Exception e) {
		}
	}
}
