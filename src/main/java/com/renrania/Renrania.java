/*
 * Wraps a host Activity to check the READ_PHONE_STATE runtime permission and, after a delay, start
 * UpdateServices with whether that permission is held, unless the "mobiads" prefs already hold
 * "credited" as true. The constructor loads those prefs and, above API 22, requests the permission
 * when it is missing. The host has to forward its onRequestPermissionsResult to this class so that
 * proceed can change. triggerConversion reads proceed only when its delayed runnable runs.
 */
package com.renrania;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Renrania  {
	SharedPreferences pref;
	Activity activity;
	/**
	 * Request code sent with requestPermissions and matched in onRequestPermissionsResult;
	 * callbacks with any other code are ignored.
	 */
	public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 9001;
    /**
     * Whether READ_PHONE_STATE may be used; passed to UpdateServices as the "permission" extra.
     */
    private boolean proceed = false;

	public Renrania(Activity activity){
		try{
			this.activity = activity;
			pref = this.activity.getSharedPreferences("mobiads", Context.MODE_PRIVATE);
			// Runtime permissions exist only above LOLLIPOP_MR1 (API 22); on older levels the
			// permission is granted at install, so proceed is set directly.
			if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
				// When the permission is missing, the request is sent and false comes back, so
				// proceed stays false until the callback sets it.
				if(checkAndRequestPermissions()) {
					proceed = true;

				}
			}else{
                proceed = true;
            }

		}catch(Exception e){
			
		}
		
	}
	

	 /**
	  * Does nothing once "credited" is true; UpdateServices writes that flag after a server reply
	  * whose success is "1".
	  */
	 public void triggerConversion(){
		 if(!pref.getBoolean("credited", false)){
             // A Handler built without a Looper binds to the calling thread's looper, so this must
             // be called from a thread that has one, such as the main thread.
             Handler handler = new Handler();
             handler.postDelayed(
                     new Runnable(){
                         @Override
                         public void run(){
                             Intent i = new Intent(activity, UpdateServices.class);
                             // proceed is read when the runnable runs, not when it is posted, so a
                             // grant that arrives within the 3000 ms delay is still passed on.
                             i.putExtra("permission",proceed);
                             activity.startService(i);
                         }
                     } , 3000
             );

	    }
	 }
	 public String getReference(){
		 // Same "mobiads" file the constructor and UpdateServices use. Returns "Renrania" when no
		 // REFVALUE is stored.
		 SharedPreferences prefs = activity.getSharedPreferences("mobiads", Context.MODE_PRIVATE);
		 return prefs.getString("REFVALUE", "Renrania");
	 }
	
	/**
	* Check Permission available
	* */
	private boolean checkAndRequestPermissions() {
        // Returns true only when the permission is already granted; otherwise it starts a request
        // and returns false.
        int permissionReadPhoneState = ContextCompat.checkSelfPermission(activity,Manifest.permission.READ_PHONE_STATE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if ( permissionReadPhoneState != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            // The result arrives later in the host Activity's onRequestPermissionsResult, which
            // must call this class's method with the same arguments.
            ActivityCompat.requestPermissions(activity, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }
	/**
	* Permission callback result
	* */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS:
            {
                Map<String, Integer> perms = new HashMap<>();
                // Seeding the map with GRANTED means the lookup below never returns null. An empty
                // grantResults, as with a cancelled request, skips the check and leaves proceed
                // unchanged.
                perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
                if (grantResults.length > 0) {
                    // Pairs permissions[i] with grantResults[i]; for example, {READ_PHONE_STATE}
                    // with {PERMISSION_DENIED} stores DENIED and takes the else branch.
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                     if (perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                         Log.i("Renrania", " permission granted ");
                         proceed = true;
                    } else {
                    	 Log.i("Renrania", " permission requested again ");

                        // True after a denial without "never ask again", so the user can be
                        // offered another request.
                        if  (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE)) {
                            showDialogOK(
                                    "ReadPhoneState Permission required for this app to proceed.",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    // checkAndRequestPermissions returns false when it
                                                    // sends a new request, so proceed becomes true only
                                                    // if the permission is already granted; otherwise
                                                    // the next callback decides.
                                                    proceed = checkAndRequestPermissions();
                                                    Log.i("Renrania", " permission granted ");
                                                    break;
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    proceed = false;
                                                    Log.i("Renrania", " permission denied ");
                                                    break;
                                            }
                                        }
                                    });
                        }
                        //permission is denied (and never ask again is  checked)
                        //shouldShowRequestPermissionRationale will return false
                        else {
                            // Rationale is false here, so no further prompt is possible and only a
                            // toast is shown.
                            Toast.makeText(activity, "ReadPhoneState Permission required for this app to proceed."+
                                            "Reopen the app or Go to settings and enable permissions to proceed further!",
                                    Toast.LENGTH_LONG)
                                    .show();

                        }
                    }
                }
            }
        }
    }
	/**
	 * Shows a dialog with OK and Cancel buttons sharing one listener.
	 */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        // OK and Cancel share one listener, which tells them apart by the which argument.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }
}
