/*
 * Fills a card with news headlines. The constructor starts a background GET, and the answer is
 * handled back on the main thread, where each entry becomes a TextView in the card, tagged with
 * its url. Tapping a headline passes that url to the BrowserActivity given through setActivity, so
 * setActivity must be called before any tap.
 */
package com.zenbedor.browser.website;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbedor.browser.BrowserActivity;
import com.zenbedor.utils.HttpDownloader;
import com.zenbedor.utils.Trace;

import org.json.JSONArray;
import org.json.JSONObject;

import ourbrowser.zenbedor.web.R;

/**
 * 头条: card of news headlines fetched from the news host; a tap opens the headline in the
 * browser.
 */
public class NavOfToutiao extends NavOfBase {
	private static final String logTag = "NavOfToutiao:";
	private static final String HEADLINES_URL = "http://news.ourbrowser.example/headlines";
	// Set from initView, which NavOfBase calls before this class's field initializers would run,
	// so it must have none.
	private LinearLayout mCardView;
	private BrowserActivity mActivity;

	/**
	 * The field initializer runs after super returns and before the rest of the constructor, so
	 * the listener exists before the task below starts and every headline can take it.
	 */
	View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the headline's url, set in onPostExecute.
			mActivity.navigateToUrl((String) v.getTag());
		}
	};

	public NavOfToutiao(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Each card fetches once. The result arrives later on the main thread, after initView has
		// set mCardView, and it is appended without clearing the card.
		new HeadlinesTask().execute();
	}

	@Override
	public void initView(ImageView iv_icon, TextView tv_title,
			TextView tv_detailinfo, LinearLayout layout_cardview) {
		tv_title.setText(R.string.nav_toutiao_title);
		mCardView = layout_cardview;
	}

	public void setActivity(Activity activity) {
		mActivity = (BrowserActivity) activity;
	}

	class HeadlinesTask extends AsyncTask<Void, Integer, String> {

		@Override
		protected String doInBackground(Void... params) {
			return HttpDownloader.httpGet(HEADLINES_URL);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A failed or empty fetch leaves the card without headlines.
			if (TextUtils.isEmpty(result)) {
				return;
			}
			// A malformed entry ends the loop. Headlines added before it stay in the card, the
			// rest are dropped, and the error is logged.
			try {
				JSONArray headlines = new JSONObject(result).getJSONArray("headlines");
				for (int i = 0; i < headlines.length(); i++) {
					JSONObject headline = headlines.getJSONObject(i);
					TextView item = (TextView) mInflater.inflate(R.layout.website_toutiao_item, mCardView, false);
					item.setText(headline.getString("title"));
					item.setTag(headline.getString("url"));
					item.setOnClickListener(mClickListener);
					mCardView.addView(item);
				}
			} catch (Exception e) {
				Trace.e(logTag, "headlines", e);
			}
		}
	}
}
