/*
 * Shows the current weather for one city in a small panel, loading it in the background through
 * BaiduWeatherTask. The task works out the city when none is given and fetches the forecast with
 * BaiduWeather. Back on the main thread it fills in the icon, temperature, description and city,
 * or shows an error state. It then saves the city in WebConfig and clears mBaiduTask so that a new
 * load can start. Only one task is tracked at a time: loadWeatherInfo starts one only when none is
 * tracked, while loadWeatherAfterCityChange cancels the tracked task and replaces it.
 */
package com.zenbedor.browser.website;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbedor.browser.BrowserActivity;
import com.zenbedor.browser.config.WebConfig;
import com.zenbedor.market.entity.BaiduWeatherInfo;
import com.zenbedor.utils.Trace;

import java.util.List;

import ourbrowser.zenbedor.web.R;

/**
 * 天气嵌入视图
 *
 */

public class NavOfWeather extends RelativeLayout implements View.OnClickListener {

    private static final String logTag = "NavOfWeather:";

    private LinearLayout btn_choice_city;
    private LinearLayout btn_weather_freshen;

    private TextView tv_weather_info;
    private TextView tv_weather_temperature;
    private TextView tv_weather_city;
    private ImageView tv_weather_picture;

    private Context mContext;
    /**
     * City of the last requested load. The task also writes it from the background thread when it
     * picks the city itself, and it is saved to WebConfig when a load ends.
     */
    private String mCityName;
    private LayoutInflater mInflater;
    /**
     * The task in progress, or null once it has finished. loadWeatherInfo takes null as the sign
     * that it may start a new task.
     */
    private BaiduWeatherTask mBaiduTask;

    public NavOfWeather(Context context) {
        super(context);
    }

    public NavOfWeather(Context context, AttributeSet attrs) {
        this (context, attrs, 0);
    }

    /**
     * A null city makes the task work out the city itself: the saved one, else the located one, else
     * the default.
     */
    public NavOfWeather(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.website_nav_weather, this, true);
        initViews();
        loadWeatherInfo(null);
    }

    private void initViews() {

        btn_weather_freshen = (LinearLayout)findViewById(R.id.btn_weather_freshen);
        btn_choice_city = (LinearLayout)findViewById(R.id.btn_choice_city);

        tv_weather_picture = (ImageView) findViewById(R.id.tv_weather_picture);
        tv_weather_temperature = (TextView) findViewById(R.id.tv_weather_temperature);
        tv_weather_info = (TextView) findViewById(R.id.tv_weather_info);
        tv_weather_city = (TextView) findViewById(R.id.tv_weather_city);
        // Refresh stays disabled until the first load ends in onPostExecute.
        btn_weather_freshen.setEnabled(false);
        btn_choice_city.setOnClickListener(this);
        btn_weather_freshen.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_weather_freshen:
                // The temperature is empty when none has been shown since the last load began,
                // because onPreExecute clears it and only a result with a temperature fills it. In
                // that case refresh loads again; otherwise the tap opens a weather page in the
                // browser.
                if(TextUtils.isEmpty(tv_weather_temperature.getText())){
                    btn_weather_freshen.setEnabled(false);
                    loadWeatherInfo(mCityName);
                }else {
                    BrowserActivity.startActivity(mContext,"http://weather.html5.qq.com/");
                }
                break;
            case R.id.btn_choice_city:
                ChoiceCityActivity.startActivity(mContext);
                break;
        }
    }

    /**
     * 获取天气数据
     */
    public void loadWeatherInfo(String city) {
        mCityName = city;
        // While a task is tracked, this call only records the city and starts nothing.
        if(mBaiduTask == null){
            mBaiduTask = new BaiduWeatherTask();
            mBaiduTask.execute(city);
        }
    }

    //切换城市后更新天气数据
    public void loadWeatherAfterCityChange(String city){
        // Does nothing while no city is known, when the new name is empty, or when it matches the
        // current one. Otherwise the running task is cancelled, so its onPostExecute does not run,
        // and a new task starts.
        if(!TextUtils.isEmpty(mCityName) && !TextUtils.isEmpty(city) && !mCityName.equals(city)) {
            mCityName = city;
            if (mBaiduTask != null)
                mBaiduTask.cancel(true);
            mBaiduTask = new BaiduWeatherTask();
            mBaiduTask.execute(city);
        }
    }

    //百度天气查询数据
    class BaiduWeatherTask extends AsyncTask<String, Integer, BaiduWeatherInfo> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing the temperature here is what lets the refresh button tell a failed load
            // from one that is shown.
            tv_weather_info.setText(R.string.nav_weather_loading_text);
            tv_weather_temperature.setText("");
        }

        @Override
        protected BaiduWeatherInfo doInBackground(String... params) {
            BaiduWeatherInfo info = null;
            try {
                // Only an empty city starts the lookup below. A given city is fetched as is from
                // mCityName, which loadWeatherInfo set before starting the task.
                if(TextUtils.isEmpty(params[0])){
                    // The saved city first; only without one is the city located.
                    mCityName = WebConfig.getInstance().getWeatherCity();
                    if(TextUtils.isEmpty(mCityName) && WebConfig.getInstance().canLocalCityDate()){
                        mCityName = BaiduWeather.locationCity();
                        if(TextUtils.isEmpty(mCityName))
                            WebConfig.getInstance().setLocalCityDate();//距离下次时间定位时间
                    }
                    // No saved or located city falls back to the default city string resource.
                    if(TextUtils.isEmpty(mCityName))
                        mCityName = getContext().getResources().getString(R.string.weather_defalut_city);
                }
                List<BaiduWeatherInfo> list = BaiduWeather.getBaiduWeatherInfo(mCityName, mContext);
                if (list != null && list.size() > 0) {
                    // Entries after the first are only logged, with the second one relabelled as
                    // tomorrow; only the first entry is returned.
                    for (int i = 1; i < list.size(); i++) {
                        BaiduWeatherInfo bwi = list.get(i);
                        if (i == 1) {
                            bwi.setDay("明天");
                        }
                        Trace.e(bwi.getDay() + ":" + bwi.getTemperature() + "  " + bwi.getWeather() + "  " + bwi.getPictureId());
                    }
                    info = list.get(0);
                }
            } catch (Exception e) {
                Trace.e(logTag, "doInBackground error", e);
            }
            return info;
        }

        @Override
        protected void onPostExecute(BaiduWeatherInfo result) {
            super.onPostExecute(result);
            try {
                if (result != null) {
                    // Each field is set only when the result has it, so a missing part keeps
                    // whatever was shown before.
                    if(result.getPictureId() > 0)
                        tv_weather_picture.setImageResource(result.getPictureId());
                    if(!TextUtils.isEmpty(result.getTemperature()))
                        tv_weather_temperature.setText(result.getTemperature());
                    if(!TextUtils.isEmpty(result.getWeather()))
                        tv_weather_info.setText(result.getWeather());
                    if(!TextUtils.isEmpty(result.getCurrentCity()))
                        tv_weather_city.setText(result.getCurrentCity());
                } else {
                    tv_weather_picture.setImageResource(R.mipmap.error_weather_icon);
                    tv_weather_info.setText(R.string.nav_weather_loading_error);
                    tv_weather_city.setText(mCityName);
                }
                // The city is saved even when the load failed. A default or located city therefore
                // becomes the saved city and is used by the next load that has no city.
                WebConfig.getInstance().setWeatherCity(mCityName);
                // Clearing the task lets the next loadWeatherInfo start one, and refresh is
                // enabled again.
                mBaiduTask = null;
                btn_weather_freshen.setEnabled(true);
            } catch (Exception e) {
                Trace.e(logTag, "onPostExecute error", e);
            }
        }
    }
}
