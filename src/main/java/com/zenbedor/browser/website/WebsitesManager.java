/*
 * Keeps the list of websites the browser shows, read from stored preferences or, failing that,
 * from a bundled JSON asset. Construction parses the local copy into mWebsites and then asks the
 * server for a newer list, sending the stored version. A reply is written back to preferences
 * only, so it is parsed on a later construction and never into the current list.
 */
package com.zenbedor.browser.website;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.zenbedor.JWApp;
import com.zenbedor.market.protocol.IDataObserver;
import com.zenbedor.market.protocol.ProtocolWebsites;
import com.zenbedor.utils.Env;
import com.zenbedor.utils.Trace;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebsitesManager {

    private static final String logTag = "WebsitesManager:";

    private static final String WEBSITES = "websites";

    private ArrayList<Website> mWebsites;
    private SharedPreferences mPrefs;
    private SharedPreferences.Editor mEditor;
    private String mWebsitesVersion, mWebsitesData;
    private Context mContext;

    public WebsitesManager(Context context) {
        mContext = context.getApplicationContext();
        mPrefs = context.getSharedPreferences(WEBSITES, Context.MODE_PRIVATE);
        mEditor = mPrefs.edit();
        mWebsitesVersion = mPrefs.getString("version", "");
        mWebsitesData = mPrefs.getString(WEBSITES, "");
        mWebsites = new ArrayList<Website>(20);
        parseLocalWebsites();
        requestServerWebsites();
    }

    public ArrayList<Website> getWebsites() {
        return mWebsites;
    }

    private boolean parseLocalWebsites() {
        boolean parseOk;
        // The stored data is parsed only when both the version and the data are present. If either
        // is missing, or parsing yields no site, the asset for the app's country is used instead.
        // For example, country "IN" gives "websitedata/in.json", and a null country gives
        // "websitedata.json".
        if ("".equals(mWebsitesVersion) || "".equals(mWebsitesData)
                || !parseWebsites(mWebsitesData)) {
            /*如果没有记录版本信息或格式不对，则使用默认的json文件*/
            String country = JWApp.getInstance().getCountry();
            Log.i("devtag","country in parseLocalWebsites :"+country);
            String josnFile = (country == null)?"websitedata.json":"websitedata/"+country.toLowerCase()+".json";
            Log.i("devtag","json  Uitl :"+josnFile);
            String websitesData = Env.getStringFromAssets(mContext, josnFile);
            parseOk = parseWebsites(websitesData);
        } else {
            // The condition above has already parsed the stored data into mWebsites.
            parseOk = true;
        }

        return parseOk;
    }

    private boolean parseWebsites(String websitesData) {
        boolean parseOk = false;
        try {
            JSONArray websitesJson = new JSONArray(websitesData);
            Website website;
            // Entries that parse to null are skipped, and success needs at least one site in the
            // list.
            for (int i = 0, len = websitesJson.length(); i < len; i++) {
                website = Website.parseWebsite(websitesJson.getJSONObject(i));
                if (website != null) {
                    mWebsites.add(website);
                }
            }

            if (!mWebsites.isEmpty()) {
                parseOk = true;
            }
        } catch (Exception e) {
            // None of a list that fails part-way is kept, so the fallback does not add to it.
            mWebsites.clear();
            Trace.e(logTag, "parseWebsites error", e);
        }

        return parseOk;
    }

    private void requestServerWebsites() {
        ProtocolWebsites pr = new ProtocolWebsites(mContext, new IDataObserver() {
            @Override
            public void onDataReceived(Object data) {
                try {
                    JSONObject jsonObj = (JSONObject) data;
                    String version = jsonObj.getString("date");
                    JSONArray websitesJson = jsonObj.getJSONArray(WEBSITES);
                    // The server's "date" value becomes the stored version that is sent with the
                    // next request.
                    mEditor.putString("version", version).putString(WEBSITES,
                            websitesJson.toString()).commit();
                } catch (Exception e) {
                    Trace.e(logTag, "requestServerWebsites error", e);
                }
            }

            @Override
            public void onError(int errCode) {

            }
        });

        Object[] params = new Object[1];
        // Sends the version read at construction, which is an empty string when none was stored.
        params[0] = mWebsitesVersion;
        pr.fetch(params);
    }
}
