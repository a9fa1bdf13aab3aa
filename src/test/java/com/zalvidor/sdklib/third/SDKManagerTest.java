/*
 * Robolectric tests for SDKManager and the three analytics delegates, checked through the log
 * lines that the SDK classes write under tags such as MobclickAgent, Tracking and OpenInstall.
 * They cover which delegates receive events, how each SDKEvent and its parameters become SDK
 * calls, install-data parsing, and how DeviceUtil builds a device ID from the OAID.
 */
package com.zalvidor.sdklib.third;

import static com.zalvidor.game.activity.STGameActivityTest.log;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.fm.openinstall.OpenInstall;
import com.zalvidor.commonlib.utils.DeviceUtil;
import com.zalvidor.sdklib.oaid.OaidHelper;
import com.zalvidor.sdklib.openinstall.OpenInstallDelegate;
import com.zalvidor.sdklib.reyun.ReyunDelegate;
import com.zalvidor.sdklib.umeng.UmengDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SDKManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void startInitSkipsKeysAndEventsReachOnlyStartedDelegates() throws Exception {
        SDKManager manager = SDKManager.getInstance();
        // OpenInstallDelegate is named in this call, and the check below shows it gets no register
        // event.
        manager.startInit(activity, OpenInstallDelegate.class.getName());
        assertEquals(1001, manager.getGameReportKey());
        manager.onEvent(activity, SDKEvent.REGISTER, "u1");
        // The event with a null context leaves no Umeng log line, so only u1 appears.
        manager.onEvent(null, SDKEvent.REGISTER, "u2");
        assertEquals(List.of("setPageCollectionMode AUTO", "onEventObject __register {userid=u1}"), log("MobclickAgent"));
        assertFalse(log("OpenInstall").contains("reportRegister"));

        // 上报KEY只读取一次
        app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData
                .putInt("DEFAULT_GAME_REPORT_KEY", 5);
        manager.startInit(activity);
        assertEquals(1001, manager.getGameReportKey());
    }

    @Test
    public void umengRules() {
        ShadowLog.clear();
        new UmengDelegate(activity, "", "c").init(activity);
        new UmengDelegate(activity, "default", "c").init(activity);
        UmengDelegate umeng = new UmengDelegate(app, "k", "c");
        umeng.init(app);
        // An empty key and the key default both leave init silent. Only key k is preinitialized,
        // together with its channel.
        assertEquals(List.of("setLogEnabled false", "preInit k c"), log("UMConfigure"));
        umeng.init(activity);
        umeng.onEvent(activity, SDKEvent.CREATE_ROLE, "u");
        umeng.onEvent(activity, SDKEvent.REGISTER, "u");
        umeng.onEvent(activity, SDKEvent.LOGIN, "u");
        // This PAY_FINISH comes before any PAY and logs nothing.
        umeng.onEvent(activity, SDKEvent.PAY_FINISH, "30");
        // PAY without the item parameter is ignored, and the next call with gem is submitted.
        umeng.onEvent(activity, SDKEvent.PAY, "6", "o1", "u");
        umeng.onEvent(activity, SDKEvent.PAY, "6", "o1", "u", "gem");
        // This PAY_FINISH reuses the amount, item, order and user of the last submitted PAY and
        // adds source 30.
        umeng.onEvent(activity, SDKEvent.PAY_FINISH, "30");
        umeng.onEvent(activity, SDKEvent.PAY_FINISH_BY_SERVER, "21", "8", "u", "o2");
        // The server variant is read as source, amount, user, order and item, and the
        // four-parameter call before it logs nothing.
        umeng.onEvent(activity, SDKEvent.PAY_FINISH_BY_SERVER, "21", "8", "u", "o2", "box");
        assertEquals(List.of("setPageCollectionMode AUTO", "onEventObject __create_role {userid=u}",
                "onEventObject __register {userid=u}", "onEventObject __login {userid=u}", "onProfileSignIn u",
                "onEventObject __submit_payment {amount=6, item=gem, orderid=o1, userid=u}",
                "onEventObject __finish_payment {amount=6, item=gem, orderid=o1, source=30, userid=u}",
                "onEventObject __finish_payment {amount=8, item=box, orderid=o2, source=21, userid=u}", "onProfileSignOff"),
                log("MobclickAgent"));
    }

    @Test
    public void reyunRules() {
        ShadowLog.clear();
        ReyunDelegate reyun = new ReyunDelegate(activity, "rk");
        reyun.init(activity);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Only one init line is logged across the two calls, made before and after
        // READ_PHONE_STATE is granted.
        reyun.init(activity);
        reyun.onEvent(activity, SDKEvent.REGISTER, "u");
        reyun.onEvent(activity, SDKEvent.LOGIN, "u");
        reyun.onEvent(activity, SDKEvent.PAY, "6", "o1");
        // An amount that is not a number drops the order. The amount 6 is logged as 6.0 in CNY.
        reyun.onEvent(activity, SDKEvent.PAY, "six", "o2");
        // Pay type 21 maps to alipay, 30 to wechat and anything else to unknown.
        for (String payType : new String[]{"21", "30", "99"}) {
            reyun.onEvent(activity, SDKEvent.PAY_FINISH_BY_SERVER, payType, "6", "u");
        }
        assertEquals(List.of("setDebugMode false", "init rk _default oaid=" + OaidHelper.getOAID(),
                "setRegisterWithAccountID u", "setLoginSuccessBusiness u", "setOrder o1 CNY 6.0",
                "setPayment u alipay CNY 6.0", "setPayment u wechat CNY 6.0", "setPayment u unknown CNY 6.0"), log("Tracking"));
    }

    @Test
    public void openInstallRulesAndInstallData() {
        List<String> results = new ArrayList<>();
        OpenInstallDelegate openInstall = new OpenInstallDelegate(activity, "ok");
        // Before init the callback gets an empty string. After init with no install data it gets
        // 0*0.
        openInstall.getInstall(results::add);
        openInstall.init(activity);
        for (SDKEvent event : new SDKEvent[]{SDKEvent.REGISTER, SDKEvent.LOGIN, SDKEvent.PAY, SDKEvent.PAY_FINISH}) {
            openInstall.onEvent(activity, event);
        }
        openInstall.getInstall(results::add);
        // Results read channel*agentKey. JSON data supplies agentKey, while non-JSON data leaves
        // it at 0.
        OpenInstall.setInstallData("ch1", "{\"agentKey\":\"ak\"}");
        openInstall.getInstall(results::add);
        OpenInstall.setInstallData("ch2", "not json");
        openInstall.getInstall(results::add);
        // Resets the static install data so later tests start without a channel.
        OpenInstall.setInstallData("", "");
        assertEquals(List.of("", "0*0", "ch1*ak", "ch2*0"), results);
        assertEquals(List.of("init ok adEnabled=true", "reportRegister", "reportEffectPoint login 1",
                "reportEffectPoint startPay 1", "reportEffectPoint finishPay 1"), log("OpenInstall").subList(0, 5));
    }

    @Test
    public void oaidReachesDeviceUtilAndDeviceIdFallsBack() {
        // The 1.0.13 OAID path was taken, and the 36-character OAID reached DeviceUtil.
        assertTrue(log("SDKLogPrinter").contains("OaidHelper---------------use oaid 1.0.13 version"));
        assertEquals(36, OaidHelper.getOAID().length());
        assertEquals(OaidHelper.getOAID(), DeviceUtil.getOAID());

        String id = "0123456789abcdef0123456789abcdef";
        DeviceUtil.setOAID(id);
        // A 32-character OAID gets its first 16 characters appended, making 48.
        assertEquals(id + id.substring(0, 16), DeviceUtil.getDeviceId(app));
        DeviceUtil.setOAID(id.substring(1));
        // A 31-character OAID gets an 8-character slice appended, 39 characters in all.
        assertEquals(id.substring(1) + id.substring(10, 18), DeviceUtil.getDeviceId(app));
        DeviceUtil.setOAID(id + id);
        // A 64-character OAID is cut to its first 48 characters.
        assertEquals((id + id).substring(0, 48), DeviceUtil.getDeviceId(app));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        for (String none : new String[]{"unknown", "", "00000000-0000-0000-0000-000000000000"}) {
            DeviceUtil.setOAID(none);
            // Each of these three OAID values makes getDeviceId fall back to the ANDROID_ID set
            // above.
            assertEquals("a1b2c3", DeviceUtil.getDeviceId(app));
        }
    }
}
