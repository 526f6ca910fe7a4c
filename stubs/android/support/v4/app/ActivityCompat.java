/*
 * Stand-in for the support library's ActivityCompat: the runtime-permission members that
 * support-v4 r7 lacks, forwarding to the framework, and r7's startActivities (this class
 * shadows r7's).
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;

public class ActivityCompat {

	public static boolean startActivities(Activity activity, Intent[] intents) {
		activity.startActivities(intents);
		return true;
	}

	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		activity.requestPermissions(permissions, requestCode);
	}

	public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
		return activity.shouldShowRequestPermissionRationale(permission);
	}
}
