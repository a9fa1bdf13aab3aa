/*
 * Writes debug messages and exception stack traces to logcat under the single tag LogUtil.
 */
package com.zalvidor.commonlib.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "LogUtil";

    public static void print(String msg) {
        Log.d(TAG, msg);
    }

    public static void printExceptionInfo(Exception e) {
        Log.e(TAG, e.toString(), e);
    }
}
