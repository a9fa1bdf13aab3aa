/*
 * Logs SDK-layer debug messages and exceptions with stack traces under the SDKLogPrinter tag,
 * which tests read back.
 */
package com.zalvidor.sdklib.utils;

import android.util.Log;

public class SDKLogPrinter {
    private static final String TAG = "SDKLogPrinter";

    public static void print(String msg) {
        Log.d(TAG, msg);
    }

    public static void printExceptionInfo(Exception e) {
        Log.e(TAG, e.toString(), e);
    }
}
