/*
 * Passes a channel name to the Bugly crash reporter for the given context.
 */
package com.zalvidor.sdklib.bugly;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

public class BuglyDelegate {
    // 设置Bugly渠道
    public static void setAppChannel(Context context, String channel) {
        CrashReport.setAppChannel(context, channel);
    }
}
