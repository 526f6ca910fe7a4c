package com.zenbedor.browser.provider;

import java.util.ArrayList;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.zenbedor.market.entity.CityInfo;
import com.zenbedor.market.entity.LightApp;
import com.zenbedor.market.provider.MarketProvider;

/**
 * Light apps ("commend" = recommended sites and the ones the user added) and weather cities of the
 * bundled database. The where clauses come from the callers.
 */
public final class DcbBroProviderWrapper {

	private DcbBroProviderWrapper() {
	}

	/**
	 * The light apps matching where, in siteIndex order; never null.
	 */
	public static ArrayList<LightApp> getCommendList(ContentResolver cr, String where) {
		ArrayList<LightApp> result = new ArrayList<LightApp>();
		// A null projection reads every column; each column read below must exist in the table, or
		// reading it fails.
		Cursor c = cr.query(MarketProvider.LIGHTAPP_URI, null, where, null, "siteIndex ASC");
		if (c != null) {
			while (c.moveToNext()) {
				LightApp app = new LightApp();
				app.set_id(c.getLong(c.getColumnIndex("_id")));
				app.setId(c.getString(c.getColumnIndex("id")));
				app.setTitle(c.getString(c.getColumnIndex("title")));
				app.setLink(c.getString(c.getColumnIndex("link")));
				app.setIcon(c.getString(c.getColumnIndex("icon")));
				app.setIsDelAbled(c.getInt(c.getColumnIndex("isDelAbled")));
				app.setIsDeskTop(c.getInt(c.getColumnIndex("isDeskTop")));
				app.setIsAddByUser(c.getInt(c.getColumnIndex("isAddByUser")));
				app.setSiteIndex(c.getInt(c.getColumnIndex("siteIndex")));
				app.setIsDeledByUser(c.getInt(c.getColumnIndex("isDeledByUser")));
				app.setPage(c.getInt(c.getColumnIndex("page")));
				app.setIsNew(c.getInt(c.getColumnIndex("isNew")));
				result.add(app);
			}
			c.close();
		}
		return result;
	}

	/**
	 * An app the user added is deleted; a built-in one only leaves the desktop and stays among
	 * the recommended ones.
	 */
	public static void deleteCommend(ContentResolver cr, long _id, boolean isAddByUser) {
		// The _id goes in as a bound argument, not as text in the clause.
		String[] args = new String[] { String.valueOf(_id) };
		if (isAddByUser) {
			cr.delete(MarketProvider.LIGHTAPP_URI, "_id = ?", args);
		} else {
			ContentValues values = new ContentValues();
			values.put("isDeskTop", 0);
			// The row stays and is marked as removed by the user, so a where clause can leave it
			// out; updateCommendIsNew clears the mark again.
			values.put("isDeledByUser", 1);
			cr.update(MarketProvider.LIGHTAPP_URI, values, "_id = ?", args);
		}
	}

	public static void updateSiteIndex(ContentResolver cr, long _id, int siteIndex) {
		ContentValues values = new ContentValues();
		values.put("siteIndex", siteIndex);
		// Only this row changes, so two apps can end up with the same index until the caller
		// renumbers the others.
		cr.update(MarketProvider.LIGHTAPP_URI, values, "_id = ?", new String[] { String.valueOf(_id) });
	}

	/**
	 * Puts an app back: sets isDeskTop, isNew and siteIndex, and it counts as no longer deleted by
	 * the user.
	 */
	public static void updateCommendIsNew(ContentResolver cr, long _id, int isDeskTop, int isNew, int siteIndex) {
		ContentValues values = new ContentValues();
		values.put("isDeskTop", isDeskTop);
		values.put("isNew", isNew);
		values.put("siteIndex", siteIndex);
		values.put("isDeledByUser", 0);
		cr.update(MarketProvider.LIGHTAPP_URI, values, "_id = ?", new String[] { String.valueOf(_id) });
	}

	/**
	 * The site index after the highest one in use, so an app given it comes last.
	 */
	public static int getMaxSiteIndex(ContentResolver cr) {
		// Stays 0 when no row comes back, so the first app gets index 1; a highest index of 7
		// gives 8.
		int max = 0;
		Cursor c = cr.query(MarketProvider.LIGHTAPP_URI, new String[] { "MAX(siteIndex)" }, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				max = c.getInt(0);
			}
			c.close();
		}
		return max + 1;
	}

	/**
	 * _id is left out of the values; siteIndex is stored as given, such as a value from
	 * getMaxSiteIndex.
	 */
	public static void addCommend(ContentResolver cr, LightApp app) {
		ContentValues values = new ContentValues();
		values.put("id", app.getId());
		values.put("title", app.getTitle());
		values.put("link", app.getLink());
		values.put("icon", app.getIcon());
		values.put("isDelAbled", app.getIsDelAbled());
		values.put("isDeskTop", app.getIsDeskTop());
		values.put("isAddByUser", app.getIsAddByUser());
		values.put("siteIndex", app.getSiteIndex());
		values.put("isDeledByUser", app.getIsDeledByUser());
		values.put("page", app.getPage());
		values.put("isNew", app.getIsNew());
		cr.insert(MarketProvider.LIGHTAPP_URI, values);
	}

	/**
	 * The cities matching where, in the order of the table.
	 */
	public static ArrayList<CityInfo> getCityInfoList(ContentResolver cr, String where) {
		ArrayList<CityInfo> result = new ArrayList<CityInfo>();
		// Only cityName is read, and rows come in _id order, the order they were inserted.
		Cursor c = cr.query(MarketProvider.CITY_URI, new String[] { "cityName" }, where, null, "_id ASC");
		if (c != null) {
			while (c.moveToNext()) {
				CityInfo city = new CityInfo();
				city.setCityName(c.getString(0));
				result.add(city);
			}
			c.close();
		}
		return result;
	}
}
