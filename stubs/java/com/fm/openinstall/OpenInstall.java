/*
 * 替身：OpenInstall 归因服务（服务不在此处），每次调用以类名为 tag 记入 android.util.Log。
 * 没有安装数据，只有测试自己调用 setInstallData 才有。
 */
package com.fm.openinstall;

import android.content.Context;
import android.util.Log;

import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.model.AppData;

public class OpenInstall {
    private static final String TAG = "OpenInstall";
    private static AppData installData = new AppData("", "");

    public static void init(Context context, String appKey, Configuration configuration) {
        Log.i(TAG, "init " + appKey + " adEnabled=" + configuration.adEnabled);
    }

    /**
     * Returns the fixed string "stub", whereas the real OpenInstall.getVersion returns the SDK's
     * version.
     */
    public static String getVersion() {
        return "stub";
    }

    public static void reportRegister() {
        Log.i(TAG, "reportRegister");
    }

    public static void reportEffectPoint(String pointId, long pointValue) {
        Log.i(TAG, "reportEffectPoint " + pointId + " " + pointValue);
    }

    public static void getInstall(AppInstallAdapter adapter) {
        Log.i(TAG, "getInstall");
        adapter.onInstall(installData);
    }

    /** 仅供测试：安装数据（渠道号与自定义参数 JSON）。 */
    public static void setInstallData(String channel, String data) {
        installData = new AppData(channel, data);
    }
}
