/*
 * Turns the collected device and campaign values into URL-encoded form fields and posts them
 * through a JSONParser to one fixed endpoint, returning the parsed JSON reply.
 */
package com.renrania;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UserFunctions {
    private JSONParser jsonParser;
     
    /**
     * Every updateDB call posts to this address.
     */
    private static final String registerURL = "https://conversion-api.example/webservice/update_sdk_v2.php";
    
    /**
     * Each UserFunctions gets its own JSONParser, which builds and shuts down a new HTTP client on
     * every call.
     */
    public UserFunctions(){
        jsonParser = new JSONParser();
    }
     
    /**
     * Function to update
     * **/
    public JSONObject updateDB(String refValue,String name,String imei,String ip,String brand,
    		                   String model,String androidID,String os,String country,String state,
    		                   String city,String utm_campaign,String utm_content,String utm_medium,
    		                   String utm_source,String utm_term,String utm_tid,String utm_network,
    		                   String key){
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // These names are the form field keys the server receives, added in the same order as the
        // method's arguments.
        params.add(new BasicNameValuePair("refvalue", refValue));
        params.add(new BasicNameValuePair("name", name));
        params.add(new BasicNameValuePair("imei", imei));
        params.add(new BasicNameValuePair("ip", ip));
        params.add(new BasicNameValuePair("brand", brand));
        params.add(new BasicNameValuePair("model", model));
        params.add(new BasicNameValuePair("androidID", androidID));
        params.add(new BasicNameValuePair("os", os));
        params.add(new BasicNameValuePair("country", country));
        params.add(new BasicNameValuePair("state", state));
        params.add(new BasicNameValuePair("city", city));
        params.add(new BasicNameValuePair("utm_campaign", utm_campaign));
        params.add(new BasicNameValuePair("utm_content", utm_content));
        params.add(new BasicNameValuePair("utm_medium", utm_medium));
        params.add(new BasicNameValuePair("utm_source", utm_source));
        params.add(new BasicNameValuePair("utm_term", utm_term));
        params.add(new BasicNameValuePair("utm_tid", utm_tid));
        params.add(new BasicNameValuePair("utm_network", utm_network));
        // Receives the value UpdateServices produces with utils.encryptData.
        params.add(new BasicNameValuePair("key", key));
        // Null on a non-200 reply or an error.
        return jsonParser.getJSONFromUrl(registerURL,params);
    }
     
}
