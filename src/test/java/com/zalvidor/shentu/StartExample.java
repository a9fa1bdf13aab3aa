/*
 * A runnable walkthrough rather than an assertion test. It sets up a device with an ANDROID_ID,
 * phone-state permission and WeChat, starts MainActivity, and sends four plugin calls through a
 * fake Flutter engine. It then builds the game activity from the intent the app started and feeds
 * it a WeChat sign-in answer and a payment answer. Plugin answers and the started activity are
 * printed to stdout, and at the end the log lines under the game, Umeng, tracking and OpenInstall
 * tags are printed. The order matters, because jumpToGame's started intent is what the game
 * activity is built from.
 */
package com.zalvidor.shentu;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zalvidor.game.activity.STGameActivity;
import com.zalvidor.shentu.wxapi.WXEntryActivity;
import com.zalvidor.shentu.wxapi.WXPayEntryActivity;
import com.zalvidor.shentuflutterutil.ShentuFlutterUtilPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Map;

import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

/**
 * 启动示例：Robolectric 从 MainActivity 启动应用，示例扮演 Flutter 引擎与微信 App，
 * 打印插件的回答、游戏库与统计替身记下的日志。
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    private final BinaryMessenger flutterEngine = new BinaryMessenger();

    @Test
    public void start() {
        // 扮演设备：有 ANDROID_ID，用户已允许读取手机状态（热云需要），装有微信
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5a1cde0f9e2b7c31");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        WeChatHost.install();
        try (ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup()) {
            new ShentuFlutterUtilPlugin().onAttachedToEngine(new FlutterPluginBinding(RuntimeEnvironment.getApplication(), flutterEngine));
            call("getPlatformVersion", null);
            call("getUuidForDevice", null);
            call("umengReg", "user-1001");
            // Uses the JVM's java.library.path, so the game library is looked for where the test
            // JVM loads native libraries.
            call("jumpToGame", Map.of("soPath", System.getProperty("java.library.path") + "/libcocos2dcpp.so",
                    "wxAppId", "wx_example_app", "agentId", "88"));
            // Runs the queued main-looper work so that jumpToGame's activity start is recorded
            // before it is read.
            shadowOf(Looper.getMainLooper()).idle();

            // If jumpToGame started nothing, this is null and the next line fails with a
            // NullPointerException.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            System.out.println("app started " + started.getComponent().getClassName() + " soPath=" + started.getStringExtra("soPath")
                    + " wxAppId=" + started.getStringExtra("wxAppId") + " agentId=" + started.getStringExtra("agentId"));
            try (ActivityController<STGameActivity> game = Robolectric.buildActivity(STGameActivity.class, started).setup()) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.errCode = 0;
                auth.code = "example-auth-code";
                // Each answer goes through the SDK's own message path to its entry activity, which
                // WeChatHost.answer builds and sets up; errCode 0 is ERR_OK.
                WeChatHost.answer(auth, WXEntryActivity.class);
                PayResp pay = new PayResp();
                pay.errCode = 0;
                pay.returnKey = "example-receipt";
                WeChatHost.answer(pay, WXPayEntryActivity.class);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        // ShadowLog holds every log line of the run, but only these four tags are printed.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (Arrays.asList("game", "MobclickAgent", "Tracking", "OpenInstall").contains(item.tag)) {
                System.out.println(item.tag + ": " + item.msg);
            }
        }
    }

    /**
     * Unlike ShentuFlutterUtilPluginTest.call, this prints each outcome instead of returning it,
     * so error and notImplemented show up in the output rather than stopping the walkthrough.
     */
    private void call(String method, Object arguments) {
        flutterEngine.invokeMethod("shentu_flutter_util", method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                System.out.println("plugin " + method + " -> " + result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                System.out.println("plugin " + method + " error " + errorCode);
            }

            @Override
            public void notImplemented() {
                System.out.println("plugin " + method + " notImplemented");
            }
        });
    }
}
