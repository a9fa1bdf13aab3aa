/*
 * Robolectric tests of the launcher activity and the Flutter plugin it hosts. Each plugin test
 * builds MainActivity, attaches ShentuFlutterUtilPlugin to a fake BinaryMessenger, sends one
 * channel call, drains the main looper and reads the activity the app then starts. The last test
 * opens STGameActivity while MainActivity is running. It checks what the game sets up: WeChat app
 * ID, crash-report channel, WeChat registration broadcast, battery level and hidden navigation. It
 * also checks the lifecycle events a RecordingDelegate records.
 */
package com.zalvidor.shentu;

import static com.zalvidor.game.activity.STGameActivityTest.log;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;

import com.tencent.bugly.crashreport.CrashReport;
import com.zalvidor.game.activity.STGameActivity;
import com.zalvidor.game.activity.STGameActivityTest;
import com.zalvidor.game.broadcastReceiver.BatteryReceiver;
import com.zalvidor.sdklib.third.RecordingDelegate;
import com.zalvidor.shentuflutterutil.ShentuFlutterUtilPlugin;
import com.zalvidor.shentuflutterutil.ShentuFlutterUtilPluginTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Flutter 大厅调用插件，返回应用随后启动的活动。 */
    private Intent callPlugin(String method, Object arguments) {
        // The controller closes when the method returns, so MainActivity lives only for this one
        // call; the started intent is read before it closes.
        try (ActivityController<MainActivity> ignored = Robolectric.buildActivity(MainActivity.class).setup()) {
            BinaryMessenger engine = new BinaryMessenger();
            new ShentuFlutterUtilPlugin().onAttachedToEngine(new FlutterPluginBinding(app, engine));
            ShentuFlutterUtilPluginTest.call(engine, method, arguments);
            // Runs the work the call queued on the main looper so that any activity start is
            // recorded before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            return shadowOf(app).getNextStartedActivity();
        }
    }

    /**
     * Checks that the intent targets the game activity and carries the three extras unchanged.
     */
    private static void assertGameStarted(Intent game, String soPath, String wxAppId, String agentId) {
        assertEquals(STGameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(List.of(soPath, wxAppId, agentId),
                List.of(game.getStringExtra("soPath"), game.getStringExtra("wxAppId"), game.getStringExtra("agentId")));
    }

    @Test
    public void jumpToGameStartsTheGame() {
        assertGameStarted(callPlugin("jumpToGame", Map.of("soPath", "/data/g.so", "wxAppId", "wx1", "agentId", "9")),
                "/data/g.so", "wx1", "9");
    }

    @Test
    public void xmbJumpToGameStartsTheGameFromJson() {
        // Passes the same three values as one JSON string instead of a map.
        assertGameStarted(callPlugin("xmbJumpToGame", "{\"soPath\":\"/data/x.so\",\"wxAppId\":\"wx2\",\"agentId\":\"5\"}"),
                "/data/x.so", "wx2", "5");
    }

    @Test
    public void umengRegReachesStartedDelegates() {
        // A single umengReg call is expected to reach two trackers: a Umeng __register event
        // carrying the user ID, and OpenInstall's reportRegister.
        callPlugin("umengReg", "u42");
        assertTrue(log("MobclickAgent").contains("onEventObject __register {userid=u42}"));
        assertTrue(log("OpenInstall").contains("reportRegister"));
    }

    @Test
    public void gameLaunchWiresItsParts() {
        WeChatHost.install();
        try (ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup()) {
            // Started on the launcher before the game opens; once both controllers close, the
            // first six recorded events are expected to form one full create-to-destroy run.
            RecordingDelegate.start(main.get());
            try (ActivityController<STGameActivity> game = Robolectric.buildActivity(STGameActivity.class, STGameActivityTest.gameIntent()).setup()) {
                // The game activity is expected to publish its WeChat app ID on the application
                // and to set the crash-report channel to 77.
                assertEquals("wx123", STMainApplication.getInstance().getWechatAppId());
                assertEquals("77", CrashReport.getAppChannel());
                assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(
                        i -> "com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER".equals(i.getAction())));
                // Level 30 out of scale 60 is expected to be stored as 50, i.e. 30 * 100 / 60, a
                // percentage.
                app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                        .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 60));
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(50, BatteryReceiver.batteryLevel);
                assertTrue((game.get().getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
            }
        }
        assertEquals(List.of("ON_CREATE", "ON_START", "ON_RESUME", "ON_PAUSE", "ON_STOP", "ON_DESTROY"),
                RecordingDelegate.EVENTS.subList(0, 6));
        assertTrue(log("UMConfigure").contains("init shentu_umeng_key shentu 1"));
    }
}
