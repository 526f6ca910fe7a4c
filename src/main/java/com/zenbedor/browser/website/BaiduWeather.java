package com.zenbedor.browser.website;

import android.content.Context;
import android.net.Uri;

import com.zenbedor.market.entity.BaiduWeatherInfo;
import com.zenbedor.utils.HttpDownloader;
import com.zenbedor.utils.Trace;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ourbrowser.zenbedor.web.R;

/**
 * The caller's city from its IP address, and Baidu's weather forecast for a city.
 */
public class BaiduWeather {

	private static final String logTag = "BaiduWeather:";

	private static final String LOCATION_URL = "http://ip-api.com/json";
	/**
	 * %s takes the city already URL-encoded in UTF-8, which Chinese city names need.
	 */
	private static final String WEATHER_URL = "http://api.map.baidu.com/telematics/v3/weather?location=%s&output=json&ak=ourbrowser";

	/**
	 * Returns the city of the caller's IP address, or null when it cannot be found.
	 */
	public static String locationCity() {
		try {
			String jsonString = HttpDownloader.httpGet(LOCATION_URL);
			if (jsonString != null) {
				JSONObject obj = new JSONObject(jsonString);
				// A missing status reads as "" and gives null, the same as a failure.
				if ("success".equals(obj.optString("status"))) {
					return obj.getString("city");
				}
			}
		} catch (Exception e) {
			Trace.e(logTag, "locationCity error", e);
		}
		return null;
	}

	/**
	 * Returns the days of the city's forecast, today first. Throws when the service cannot be
	 * reached or reports an error (for example a city it does not know).
	 */
	public static List<BaiduWeatherInfo> getBaiduWeatherInfo(String city, Context context) throws Exception {
		String jsonString = HttpDownloader.httpGet(String.format(WEATHER_URL, URLEncoder.encode(city, "UTF-8")));
		if (jsonString == null) {
			throw new Exception("weather service not reached");
		}
		JSONObject obj = new JSONObject(jsonString);
		// A missing "error" key throws a JSONException, which also reaches the caller.
		if (obj.getInt("error") != 0) {
			throw new Exception("weather error " + obj.getInt("error") + ": " + obj.optString("status"));
		}
		// Only the first result is read; an empty results array throws.
		JSONObject result = obj.getJSONArray("results").getJSONObject(0);
		String currentCity = result.getString("currentCity");
		JSONArray days = result.getJSONArray("weather_data");
		List<BaiduWeatherInfo> list = new ArrayList<BaiduWeatherInfo>();
		for (int i = 0; i < days.length(); i++) {
			JSONObject day = days.getJSONObject(i);
			BaiduWeatherInfo info = new BaiduWeatherInfo();
			info.setCurrentCity(currentCity);
			info.setDay(day.optString("date"));
			info.setWeather(day.optString("weather"));
			info.setTemperature(day.optString("temperature"));
			// optString gives "" for a missing url, which getPictureId turns into 0.
			info.setPictureId(getPictureId(day.optString("dayPictureUrl")));
			list.add(info);
		}
		return list;
	}

	/**
	 * Maps Baidu's picture name (".../day/qing.png": qing, duoyun, yin, xiaoyu, leizhenyu,
	 * zhongxue, yujiaxue, wu, mai, shachenbao ...) to a weather icon; 0 when the url has none.
	 */
	private static int getPictureId(String pictureUrl) {
		// An empty url has no path segment, so the null check returns 0.
		String name = Uri.parse(pictureUrl).getLastPathSegment();
		if (name == null) {
			return 0;
		}
		// Only ".png" is stripped; a name with another extension matches none of the tests and
		// ends as fog.
		name = name.replace(".png", "");
		if (name.equals("qing")) {
			return R.mipmap.weather_sunny;
		} else if (name.equals("duoyun")) {
			return R.mipmap.weather_cloudy;
		} else if (name.equals("yin")) {
			return R.mipmap.weather_overcast;
		} else if (name.contains("xue")) {
			return R.mipmap.weather_snow;
		} else if (name.contains("yu")) {
			return R.mipmap.weather_rain;
		}
		// fog, haze, dust and sand
		return R.mipmap.weather_fog;
	}
}
