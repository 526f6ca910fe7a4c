package com.renrania;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts form parameters to a URL and parses the reply body as one JSON object.
 */
public class JSONParser {
    public static final String tag = "RENRANIA-JSONParser";
	
	static InputStream is = null;
	/**
	 * Cleared at the start of each call, so a caught exception returns null, never the object of an
	 * earlier call.
	 */
	static JSONObject jObj = null;
	static String json = "";
	int count=0;
	int max_count = 3;
			
	// function get json from url
	// by making HTTP POST request; returns null on a non-200 response or any error
	public JSONObject getJSONFromUrl(String url, List<NameValuePair> params) {
		
		HttpResponse httpResponse = null;
		jObj = null;
		// defaultHttpClient, shut down in finally to release its connection
		DefaultHttpClient httpClient = new DefaultHttpClient();
	
        // Making HTTP request
        try {
                HttpPost httpPost = new HttpPost(url);
                httpPost.setEntity(new UrlEncodedFormEntity(params));
                 
                httpResponse = httpClient.execute(httpPost);
                
				Log.i(tag, "Response Status : " + httpResponse.getStatusLine().getStatusCode());
            
                // Any non-200 status returns null before the body is read.
                if(httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK){
                	return null;
                }
                	
                    // Reads the whole body into memory.
                    String strResult = EntityUtils.toString(httpResponse.getEntity());
                    
					Log.i(tag, "strResult : "+strResult);
                    	// A body that is not a single JSON object throws JSONException, which is
                    	// caught below.
                    	jObj = new JSONObject(strResult);

        } catch (UnsupportedEncodingException e) {
        	 Log.e(tag, "UnsupportedEncodingException : " + e.getLocalizedMessage());
             e.printStackTrace();
        } catch (ClientProtocolException e) {
        	 Log.e(tag, "ClientProtocolException : " + e.getLocalizedMessage());
            e.printStackTrace();
        } catch (IOException e) {
           

            Log.e(tag, "IOException : " + e.getLocalizedMessage());
            e.printStackTrace();
           
        }catch (JSONException e) {
           

            Log.e(tag,"IOException : " + e.getLocalizedMessage());
            e.printStackTrace();
           
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        
         
    // return JSON Object
    return jObj;
 
	}

    
}
