/*
 * An IntentService that gathers, on its worker thread, the app name, Android ID, brand, model, OS
 * version, IP and location details when online, the IMEI when the caller passed permission, and
 * the stored "REFVALUE" and utm_* values, then posts them through UserFunctions.updateDB. The post
 * happens only when utm_network equals "samplenetwork" ignoring case and the device is online. A
 * reply whose success is "1" sets "credited" in the "mobiads" prefs, and
 * Renrania.triggerConversion checks that flag before starting this service again.
 */
package com.renrania;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateServices extends IntentService {
    
	private static final String tag = "RENRANIA-UpdateServices";
	private String name;
	private String androidId; 
	private String imei; 
	private String ip;
	private String brand; 
	private String model; 
	private String os; 
	private String encrypted_key; 
	private String state;
	private String city;
	private String refvalue;
	private String country;
	private SharedPreferences pref;
	private String utm_campaign;
	private String utm_content;
	private String utm_medium;
	private String utm_source;
	private String utm_term;
	private String utm_tid;
	private String utm_network;
	/**
	 * Fields keep their values between intents handled by the same instance, so details, ip and
	 * location from an earlier intent stay when this one is offline.
	 */
	private Utils utils;
	private Details details;
	private TelephonyInfo telephonyInfo;
	private boolean proceed =false;
	
    public UpdateServices() {
        super("UpdateServices");
        
    }

	@Override
	protected void onHandleIntent(Intent intent) {
		utils = new Utils(getApplicationContext());
		 Log.i(tag, "on start command");
		if(intent != null){
			// A missing extra gives false, so the IMEI is not read.
			proceed = intent.getBooleanExtra("permission", false);
		}

		// Same prefs file that Renrania reads "credited" from.
		pref = getSharedPreferences("mobiads", Context.MODE_PRIVATE); 
		refvalue = pref.getString("REFVALUE", "Renrania"); 
		name = utils.getApplicationName(); 
		androidId =  Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		model = Build.MODEL;
		brand = Build.BRAND; 
		os = utils.getAndroidVersion();
		if(utils.isOnline()){
			details = utils.getDetails();
		}
		if(details!=null){
			ip = details.getIp();
			country = details.getCountry();
			state = details.getState();
			city = details.getCity();
		}
		
		if(proceed){
		// getDeviceId needs READ_PHONE_STATE, so it is only called when proceed is true.
		TelephonyManager mngr = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		imei = mngr.getDeviceId();
		}

		// Falls back to the Android ID when no IMEI was read or it is empty, so the "imei"
		// parameter still carries an identifier.
		if(imei == null ||imei.equals("")){
        	imei = androidId;
        }

		// Empty-string defaults keep the equalsIgnoreCase call below from running on null.
		utm_campaign = pref.getString("utm_campaign", "");
		utm_content = pref.getString("utm_content", "");
		utm_medium = pref.getString("utm_medium", "");
		utm_source = pref.getString("utm_source", "");
		utm_term = pref.getString("utm_term", "");
		utm_tid = pref.getString("utm_tid", "");
		utm_network = pref.getString("utm_network", "");
		
		Log.i(tag, "proceed: "+proceed);
		Log.i(tag, "refvalue: "+refvalue);
		Log.i(tag, "country: "+country);
		Log.i(tag, "state: "+state);
		Log.i(tag, "city: "+city);
		Log.i(tag, "imei: "+imei);
		Log.i(tag, "android: "+androidId);
		Log.i(tag, "utm_campaign: "+utm_campaign);
		Log.i(tag, "utm_content: "+utm_content);
		Log.i(tag, "utm_medium: "+utm_medium);
		Log.i(tag, "utm_source: "+utm_source);
		Log.i(tag, "utm_term: "+utm_term);
		Log.i(tag, "utm_tid: "+utm_tid);
		Log.i(tag, "utm_network: "+utm_network);
		
		// isOnline is checked again because connectivity may have changed since the details
		// lookup.
		if(utm_network.equalsIgnoreCase("samplenetwork") && utils.isOnline()){
		update();
		}
		
	}

	/**
	 * Sends the collected details to the server and marks the conversion as credited on success.
	 * params refvalue,name,imei,ip,brand,model,androidId,os,country,state,city,utm_campaign,utm_content,
	 * utm_medium,utm_source,utm_term,utm_tid,utm_network,encrypted_key
	 * */
	private void update(){
		Log.i(tag, "update ");
        UserFunctions userFunction = new UserFunctions();
        JSONObject obj=userFunction.updateDB(refvalue,
				name,imei,ip,brand,
				model,androidId,os,
				country,state,city,
				utm_campaign,utm_content,utm_medium,
				utm_source,utm_term,utm_tid,
				utm_network,utils.encryptData("SDK_KEY_PLACEHOLDER"));
        
        // Null means a non-200 reply or an error; credited then stays false, and the next
        // triggerConversion starts this service again.
        if(obj!=null){
        	try {
				// getString throws JSONException when "success" is absent; the catch only logs, so
				// credited stays unset.
				if(obj.getString("success").equalsIgnoreCase("1"))
				pref.edit().putBoolean("credited",true).commit();
			    else
			    	Log.i(tag, "success: "+obj.getString("success"));
        	} catch (JSONException e) {
				Log.i(tag, "update JSON Exception : " + e.getLocalizedMessage());
			}
        } 
        else
        	Log.i(tag, " json obj is null");
    }
}
