/*
 * Sends all log output to Android Log under one fixed tag and prefixes the caller's tag onto the
 * message.
 */
package com.zenbedor.utils;

import android.util.Log;

public class Trace {
    private static final String logTag = "hkbrowser";
    /**
     * DEBUG gates only the d and i methods; the e methods always log.
     */
    private static final boolean DEBUG = true;

    public static final void e(String tag, String message, Throwable throwable) {
        // The caller's tag is joined directly to the message with no separator, so tag "Net:" and
        // message "fail" log "Net:fail".
        Log.e(logTag, tag + message, throwable);
    }

    public static final void e(String tag, String message) {
        Log.e(logTag, tag + message);
    }

    public static final void e(String message) {
        Log.e(logTag, message);
    }

    public static final void e(Throwable throwable) {
        // Uses the fixed tag as the message text too.
        Log.e(logTag, logTag, throwable);
    }

    public static final void d(String tag, String message) {
        if (DEBUG)
            Log.d(logTag, tag + message);
    }

    public static final void d(String message) {
        if (DEBUG)
            Log.d(logTag, message);
    }

    public static final void i(String tag, String message) {
        if (DEBUG)
            Log.i(logTag, tag + message);
    }

    public static final void i(String message) {
        if (DEBUG)
            Log.i(logTag, message);
    }
}
