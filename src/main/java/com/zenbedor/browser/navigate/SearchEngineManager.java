package com.zenbedor.browser.navigate;

import android.app.Activity;
import android.content.Context;

import com.zenbedor.baseview.BottomView;
import com.zenbedor.browser.config.WebConfig;
import com.zenbedor.browser.dlg.DlgWebSearchEngine;
import com.zenbedor.utils.Env;
import com.zenbedor.utils.Trace;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import ourbrowser.zenbedor.web.R;

/**
 * The search engines listed in the asset searchengine/engines.json; the first one (Google, the
 * WebConfig default) is the default.
 */
public class SearchEngineManager {
	private static final String ENGINES_ASSET = "searchengine/engines.json";
	/**
	 * Created on first use by getInstance; the list stays empty until init has run.
	 */
	private static SearchEngineManager sInstance;

	private final ArrayList<SearchEngine> mEngines = new ArrayList<SearchEngine>();

	public static synchronized SearchEngineManager getInstance() {
		if (sInstance == null) {
			sInstance = new SearchEngineManager();
		}
		return sInstance;
	}

	public void init(Context context) {
		// Clearing first lets init run again without listing any engine twice.
		mEngines.clear();
		// A missing asset or a bad entry is logged and ends parsing; the engines read before it
		// stay, so the list can be partial or empty.
		try {
			JSONArray ja = new JSONArray(Env.getStringFromAssets(context, ENGINES_ASSET));
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				mEngines.add(new SearchEngine(jo.getString("name"), jo.getString("uri"),
						jo.getString("icon"), jo.getString("logo")));
			}
		} catch (Exception e) {
			Trace.e("SearchEngineManager", "init", e);
		}
	}

	/**
	 * The manager's own list, not a copy, so a change by the caller changes it for everyone.
	 */
	public ArrayList<SearchEngine> getSearchEngines() {
		return mEngines;
	}

	/**
	 * The engine of that name, else the default engine, since most callers use it unchecked.
	 */
	public SearchEngine findSearchEngine(String name) {
		for (SearchEngine se : mEngines) {
			if (se.getSearchEngineName().equals(name)) {
				return se;
			}
		}
		// Null only when init read no engine at all.
		return mEngines.isEmpty() ? null : mEngines.get(0);
	}

	/**
	 * Shows the engine list in a bottom sheet; a pick is saved to WebConfig and passed to l.
	 */
	public static void showSearchEngineDlg(Activity activity,
			DlgWebSearchEngine.ISearchEngineChangeListener l) {
		DlgWebSearchEngine dlg = new DlgWebSearchEngine(activity,
				WebConfig.getInstance().isNightMode());
		dlg.setDatas(getInstance().getSearchEngines());
		dlg.setSearchEngineChangeListener(l);
		final BottomView bv = new BottomView(activity,
				R.style.BottomViewTheme_Defalut, dlg.getRootView());
		dlg.setBottomView(bv);
		bv.setAnimation(R.style.BottomToTopAnim);
		bv.showBottomView(true);
	}
}
