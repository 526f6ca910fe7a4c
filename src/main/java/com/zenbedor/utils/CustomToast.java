/*
 * Shows a toast whose text comes from a string resource id, with the caller's Toast duration.
 */
package com.zenbedor.utils;

import android.content.Context;
import android.widget.Toast;

public class CustomToast {
    public static final void showToast(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }
}
