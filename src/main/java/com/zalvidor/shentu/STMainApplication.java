/*
 * Runs before any activity. It publishes itself through a static getter, loads the OAID native
 * libraries and hands the fetched OAID to DeviceUtil. It then registers three analytics delegates
 * whose keys come from manifest meta-data, where a missing key becomes an empty string, and starts
 * crash reporting.
 */
package com.zalvidor.shentu;

import android.app.Application;

import com.tencent.bugly.crashreport.CrashReport;
import com.zalvidor.commonlib.utils.DeviceUtil;
import com.zalvidor.commonlib.utils.WechatUtil;
import com.zalvidor.sdklib.oaid.OaidHelper;
import com.zalvidor.sdklib.openinstall.OpenInstallDelegate;
import com.zalvidor.sdklib.reyun.ReyunDelegate;
import com.zalvidor.sdklib.third.SDKManager;
import com.zalvidor.sdklib.umeng.UmengDelegate;
import com.zalvidor.sdklib.utils.CommonMetaDataTool;

public class STMainApplication extends Application {
    /**
     * Null until onCreate runs, so getInstance must not be called earlier.
     */
    private static STMainApplication instance;

    public static STMainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        OaidHelper.loadJniLibs(this);
        // DeviceUtil.setOAID receives the fetched value. SDKManagerTest checks afterwards that
        // DeviceUtil.getOAID matches OaidHelper.getOAID.
        OaidHelper.callFromReflect(this, DeviceUtil::setOAID);

        // 第三方SDK的key来自META-DATA，在MainActivity中startInit
        SDKManager.getInstance()
                .register(new UmengDelegate(this, CommonMetaDataTool.getAppMetaDataString(this, "UMENG_APPKEY", ""),
                        CommonMetaDataTool.getAppMetaDataString(this, "UMENG_CHANNEL", "")))
                .register(new ReyunDelegate(this, CommonMetaDataTool.getAppMetaDataString(this, "REYUN_APPKEY", "")))
                .register(new OpenInstallDelegate(this, CommonMetaDataTool.getAppMetaDataString(this, "OPENINSTALL_APPKEY", "")));

        // 从META-DATA BUGLY_APPID读取appId
        CrashReport.initCrashReport(this);
    }

    public String getWechatAppId() {
        // Reads the shared static WechatUtil.appId each time rather than keeping a copy.
        return WechatUtil.appId;
    }
}
