/*
 * Reads application meta-data from the manifest. It falls back to the caller's default when the
 * package lookup fails, no meta-data exists, or the key is absent.
 */
package com.zalvidor.sdklib.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class CommonMetaDataTool {

    // 读取application的META-DATA
    private static Bundle getAppMetaData(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            SDKLogPrinter.printExceptionInfo(e);
            // Callers treat null as missing meta-data. ApplicationInfo.metaData is itself null
            // when the manifest declares none, and both getters guard against that.
            return null;
        }
    }

    public static int getAppMetaDataInt(Context context, String key, int defaultValue) {
        Bundle metaData = getAppMetaData(context);
        return metaData == null ? defaultValue : metaData.getInt(key, defaultValue);
    }

    public static String getAppMetaDataString(Context context, String key, String defaultValue) {
        Bundle metaData = getAppMetaData(context);
        // get plus String.valueOf means a numeric manifest value still comes back as its text, and
        // only an absent key yields the default.
        Object value = metaData == null ? null : metaData.get(key);
        return value == null ? defaultValue : String.valueOf(value);
    }
}
