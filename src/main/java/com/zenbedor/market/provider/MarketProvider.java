package com.zenbedor.market.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Serves the tables of the bundled database OurBrowser_Data.db, one content URI per table:
 * content://<packageName>.market/<table>. A query may carry the parameter "limit".
 * The database is opened on first use, because the provider is created before the application
 * copies the database into place (Util.copyDatabase).
 */
public class MarketProvider extends ContentProvider {

	public static final String DATABASE_NAME = "OurBrowser_Data.db";

	public static final String TABLE_BOOKMARKS = "bookmarks";
	public static final String TABLE_SEARCH_KEYWORD = "search_keyword";
	public static final String TABLE_LIGHTAPP = "lightapp";
	public static final String TABLE_CITY = "city";

	public static final String QUERY_LIMIT = "limit";

	/**
	 * Null until setupURI runs; it must run before any of these fields is read.
	 */
	public static String AUTHORITY;
	public static Uri BOOKMARKS_URI;
	public static Uri SEARCH_KEYWORD_URI;
	public static Uri LIGHTAPP_URI;
	public static Uri CITY_URI;

	private SQLiteDatabase mDatabase;

	/**
	 * The authority is the package name plus ".market", as the manifest declares it.
	 */
	public static void setupURI(String packageName) {
		AUTHORITY = packageName + ".market";
		Uri base = Uri.parse("content://" + AUTHORITY);
		BOOKMARKS_URI = Uri.withAppendedPath(base, TABLE_BOOKMARKS);
		SEARCH_KEYWORD_URI = Uri.withAppendedPath(base, TABLE_SEARCH_KEYWORD);
		LIGHTAPP_URI = Uri.withAppendedPath(base, TABLE_LIGHTAPP);
		CITY_URI = Uri.withAppendedPath(base, TABLE_CITY);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	/**
	 * Synchronized so two first calls cannot both open the database. There is no create flag, so a
	 * missing file makes openDatabase throw instead of making an empty one.
	 */
	private synchronized SQLiteDatabase getDatabase() {
		if (mDatabase == null) {
			mDatabase = SQLiteDatabase.openDatabase(getContext().getDatabasePath(DATABASE_NAME).getPath(), null,
					SQLiteDatabase.OPEN_READWRITE);
		}
		return mDatabase;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The table is the URI's last path segment and "limit" becomes the SQL LIMIT, e.g.
		// .../city?limit=10 returns at most 10 rows; without it there is no limit.
		return getDatabase().query(uri.getLastPathSegment(), projection, selection, selectionArgs, null, null,
				sortOrder, uri.getQueryParameter(QUERY_LIMIT));
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = getDatabase().insert(uri.getLastPathSegment(), null, values);
		// insert returns -1 when the row is refused; otherwise the result is e.g.
		// .../bookmarks/12.
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return getDatabase().update(uri.getLastPathSegment(), values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return getDatabase().delete(uri.getLastPathSegment(), selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
