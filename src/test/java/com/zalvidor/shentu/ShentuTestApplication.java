/*
 * Points Bugly reports at an unused local port before super.onCreate starts the app.
 */
package com.zalvidor.shentu;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * 测试与示例里的应用：Bugly 的上报服务器不在此处，指向本机一个不监听的端口。
 */
public class ShentuTestApplication extends STMainApplication {
    @Override
    public void onCreate() {
        CrashReport.setServerUrl("http://127.0.0.1:9/");
        super.onCreate();
    }
}
