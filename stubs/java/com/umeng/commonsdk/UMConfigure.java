/*
 * 替身：友盟统计的配置入口（统计服务不在此处），每次调用以类名为 tag 记入 android.util.Log。
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    private static final String TAG = "UMConfigure";

    public static void setLogEnabled(boolean enabled) {
        Log.i(TAG, "setLogEnabled " + enabled);
    }

    public static void preInit(Context context, String appKey, String channel) {
        Log.i(TAG, "preInit " + appKey + " " + channel);
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        // pushSecret is ignored, whereas the real UMConfigure uses it for push setup.
        Log.i(TAG, "init " + appKey + " " + channel + " " + deviceType);
    }

    public static void setProcessEvent(boolean processEvent) {
        Log.i(TAG, "setProcessEvent " + processEvent);
    }
}
