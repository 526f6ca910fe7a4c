/*
 * Shows bookmarks or history in a two-page ViewPager, opened at the page passed by startActivity
 * in the "pager" extra. The title bar text follows the requested page, and its background follows
 * the night mode setting. The pager ignores touches so swiping doesn't switch pages, and the back
 * button finishes the activity.
 */
package com.zenbedor.browser.bookmarkhistory;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zenbedor.baseview.BaseActivity;
import com.zenbedor.browser.config.WebConfig;

import ourbrowser.zenbedor.web.R;

public class BookmarkHistoryActivity extends BaseActivity {

	protected PagerAdapter mAdapter;
	protected ViewPager mPager;

	private View mTitleBar;
	private View mBack;
	private TextView mTitle;

	public final static int PAGE_BOOKMARK = 0;
	public final static int PAGE_HISTORY = 1;
	private int mPage = PAGE_BOOKMARK;

	/**
	 * Launch helper taking PAGE_BOOKMARK or PAGE_HISTORY; if no activity can handle the intent,
	 * the error is dropped silently.
	 */
	public static void startActivity(Context conext, int page) {
		Intent intent = new Intent(conext, BookmarkHistoryActivity.class);
		intent.putExtra("pager", page);
		try {
			conext.startActivity(intent);
		}catch (ActivityNotFoundException e) {
		}
	}

	class BookmarkHistoryPagerAdapter extends FragmentPagerAdapter {
		private final int[] CONTENT = new int[] { R.string.bookmark, R.string.history };

		public BookmarkHistoryPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the lookup inside the two titles for any position.
			int resId = CONTENT[position % CONTENT.length];
			return getResources().getString(resId);
		}

		@Override
		public Fragment getItem(int position) {
			// Position PAGE_BOOKMARK is bookmarks; every other position gives history.
			return (position == PAGE_BOOKMARK) ? new FragmentBookmark() : new FragmentHistory();
		}

		@Override
		public int getCount() {
			return 2;
		}

	}

	public BookmarkHistoryActivity() {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookmarkhistory);

		// A missing extra falls back to the bookmark page; a value other than the two constants
		// leaves the title set by the layout.
		mPage = getIntent().getIntExtra("pager", PAGE_BOOKMARK);

		mTitleBar = findViewById(R.id.public_titlebar_layout);
		mBack = findViewById(R.id.btn_back);
		mTitle = (TextView) findViewById(R.id.tv_title);
		if (mPage == PAGE_BOOKMARK) {
			mTitle.setText(R.string.menu_item_fav_his);
		} else if (mPage == PAGE_HISTORY) {
			mTitle.setText(R.string.menu_item_history);
		}

		mAdapter = new BookmarkHistoryPagerAdapter(getSupportFragmentManager());
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		mPager.setCurrentItem(mPage);

		if(WebConfig.getInstance().isNightMode()){
			mTitleBar.setBackgroundResource(R.drawable.bg_web_topbar_night);
		}else{
			mTitleBar.setBackgroundResource(R.drawable.bg_web_topbar);
		}
		// Consuming every touch stops the ViewPager from handling swipes, so the page set above
		// stays shown.
		mPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

}
