/*
 * Robolectric tests that launch STGameActivity with the game library from java.library.path. They
 * check that WeChat login, share and pay answers, iPayNow results, heartbeat events and pay
 * activity results reach the game's native callbacks, and how permission requests are answered.
 * Native calls appear as log lines under the game tag, and RecordingDelegate captures
 * pay-completion reports.
 */
package com.zalvidor.game.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.ipaynow.plugin.api.IpaynowPlugin;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zalvidor.sdklib.event.YidunEvent;
import com.zalvidor.sdklib.third.RecordingDelegate;
import com.zalvidor.sdklib.wechat.WechatDelegate;
import com.zalvidor.shentu.PlatformSDK;
import com.zalvidor.shentu.WeChatHost;
import com.zalvidor.shentu.wxapi.WXEntryActivity;
import com.zalvidor.shentu.wxapi.WXPayEntryActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class STGameActivityTest {
    /**
     * Passed as the soPath extra. The library's native callbacks write what they receive to the
     * game log tag.
     */
    public static final String GAME_SO = System.getProperty("java.library.path") + "/libcocos2dcpp.so";
    private ActivityController<STGameActivity> game;

    /**
     * Carries the same three extras that MainActivity forwards when the lobby opens the game.
     */
    public static Intent gameIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), STGameActivity.class)
                .putExtra("soPath", GAME_SO).putExtra("wxAppId", "wx123").putExtra("agentId", "77");
    }

    public static List<String> log(String tag) {
        // Idling the main looper first lets posted callbacks run before their log lines are read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    static List<String> finishPayReports() {
        // Keeps only the pay-completion reports, such as PAY_FINISH 30, from everything the
        // recording delegate saw.
        return RecordingDelegate.EVENTS.stream().filter(e -> e.startsWith("PAY_FINISH")).collect(Collectors.toList());
    }

    @Before
    public void launch() {
        // WeChatHost is installed before the activity is built. RecordingDelegate starts after
        // setup, clearing earlier events.
        WeChatHost.install();
        game = Robolectric.buildActivity(STGameActivity.class, gameIntent()).setup();
        RecordingDelegate.start(game.get());
    }

    @After
    public void close() {
        game.close();
        // useServerBillIn is static and one test sets it, so it is reset here to keep tests
        // independent.
        PlatformSDK.useServerBillIn = false;
    }

    private static void answerPay(int errCode, String returnKey) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.returnKey = returnKey;
        WeChatHost.answer(resp, WXPayEntryActivity.class);
    }

    @Test
    public void wechatLoginAnswerReachesGame() {
        SendAuth.Resp ok = new SendAuth.Resp();
        ok.code = "auth-1";
        WeChatHost.answer(ok, WXEntryActivity.class);
        SendAuth.Resp cancel = new SendAuth.Resp();
        cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        cancel.code = "auth-2";
        WeChatHost.answer(cancel, WXEntryActivity.class);
        // Success passes code 1 with the auth code. A user cancel passes 3 and drops the code, so
        // auth-2 never reaches the game.
        assertEquals(List.of("onWechatAuthResult 1 auth-1", "onWechatAuthResult 3 "), log("game"));
    }

    @Test
    public void onlyASuccessfulShareReachesGame() {
        SendMessageToWX.Resp failed = new SendMessageToWX.Resp();
        failed.errCode = BaseResp.ErrCode.ERR_COMM;
        WeChatHost.answer(failed, WXEntryActivity.class);
        WeChatHost.answer(new SendMessageToWX.Resp(), WXEntryActivity.class);
        // The failed share produces no callback at all, and only the successful one arrives, as
        // true.
        assertEquals(List.of("onWeChatShare true"), log("game"));
    }

    @Test
    public void wechatPayAnswerReachesGameAndReportsOnlyClientSuccess() {
        answerPay(BaseResp.ErrCode.ERR_OK, "receipt");
        answerPay(BaseResp.ErrCode.ERR_USER_CANCEL, "x");
        answerPay(BaseResp.ErrCode.ERR_COMM, "x");
        PlatformSDK.useServerBillIn = true;
        answerPay(BaseResp.ErrCode.ERR_OK, "server");
        // OK maps to 1, user cancel to 3 and other errors to 2, and only a success forwards
        // returnKey as the receipt.
        assertEquals(List.of("onPayResult 1 receipt", "onPayResult 3 ", "onPayResult 2 ", "onPayResult 1 server"), log("game"));
        // Only the first success is reported. With useServerBillIn set, the game still hears
        // success but no client report is made.
        assertEquals(List.of("PAY_FINISH 30"), finishPayReports());
    }

    @Test
    public void iPayNowResultReachesGame() {
        WechatDelegate wechat = new WechatDelegate();
        wechat.init(game.get(), "wx123");
        wechat.nowWapPay("mhtOrderNo%3D1", game.get());
        IpaynowPlugin.getInstance().setNextPayResult(true, "paid");
        wechat.nowWapPay("mhtOrderNo%3D2", game.get());
        // Without a preset result the plugin answers not paid, which reaches the game as code 0.
        // The paid answer arrives as 1 and alone is reported.
        assertEquals(List.of("onPayResult 0 not paid", "onPayResult 1 paid"), log("game"));
        assertEquals(List.of("PAY_FINISH 30"), finishPayReports());
    }

    @Test
    public void yidunHeartBeatReachesGame() {
        EventBus.getDefault().post(new YidunEvent("beat", new byte[]{1, (byte) 0xab}));
        // Each length precedes its data: 4 for the text beat, then 2 for the two bytes printed as
        // hex.
        assertEquals(List.of("onHTPHeartBeat 4 beat 2 01ab"), log("game"));
    }

    // 系统回答权限申请（与 Activity 收到的方式相同）
    private static void systemDenies(Activity activity, String permission) {
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{permission})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED});
        // Passes the permission-request prefix to dispatchActivityResult reflectively, so the
        // activity receives this denial through its normal permission-result path.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchActivityResult",
                ClassParameter.from(String.class, "@android:requestPermissions:"), ClassParameter.from(int.class, 1),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, data),
                ClassParameter.from(String.class, "test"));
    }

    @Test
    public void permissionRequestAnswersOrAsksAgain() {
        STGameActivity activity = game.get();
        ShadowActivity shadow = shadowOf(activity);
        List<Boolean> answers = new ArrayList<>();
        PermissionInterface answer = answers::add;
        String mic = Manifest.permission.RECORD_AUDIO;

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.requestPermission(Manifest.permission.CAMERA, answer, true, "camera");
        activity.requestPermission(mic, answer, false, "mic");
        systemDenies(activity, mic);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The already granted camera answers true at once. The denied microphone request with the
        // flag false answers false without a dialog.
        assertEquals(List.of(true, false), answers);

        activity.requestPermission(mic, answer, true, "need mic");
        systemDenies(activity, mic);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With the flag true, a denial shows a dialog carrying the caller's message.
        assertEquals("need mic", shadowOf(dialog).getMessage().toString());
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button issues a fresh permission request instead of leaving the earlier one
        // as the last.
        assertNotSame(asked, shadow.getLastRequestedPermission());
        systemDenies(activity, mic);

        activity.requestPermission(mic, answer, true, "need mic");
        systemDenies(activity, mic);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the retry and the positive-button path the list holds four answers, and none is
        // true for the microphone.
        assertEquals(List.of(true, false, false, false), answers);
    }

    @Test
    public void successfulPayActivityResultReportsFinishPay() {
        Intent pay = new Intent("com.ipaynow.pay");
        game.get().startActivityForResult(pay, 7);
        shadowOf(game.get()).receiveResult(pay, Activity.RESULT_OK, null);
        game.get().startActivityForResult(pay, 7);
        shadowOf(game.get()).receiveResult(pay, Activity.RESULT_OK, new Intent().putExtra("resultCode", "success"));
        // The result with no data is not reported. Only the one whose resultCode extra is success
        // adds PAY_FINISH 30.
        assertEquals(List.of("PAY_FINISH 30"), finishPayReports());
    }
}
