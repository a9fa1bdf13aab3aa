/*
 * Static bridge state shared with the game. init stores the activity and WeChat delegate, and
 * umengClientFinishPay uses that activity as the context of its PAY_FINISH event, so init must
 * come first. STGameActivityTest sees the native callbacks as lines under the game log tag.
 */
package com.zalvidor.shentu;

import android.app.Activity;

import com.zalvidor.sdklib.third.SDKEvent;
import com.zalvidor.sdklib.third.SDKManager;
import com.zalvidor.sdklib.wechat.WechatDelegate;

/**
 * 游戏与Java平台层的桥，native方法由游戏的so实现
 */
public class PlatformSDK {
    public static String stPoint = "";
    public static boolean emulator = false;
    // true：由服务器上报完成支付
    public static boolean useServerBillIn = false;

    /**
     * Static, so the latest init call replaces the activity for every caller.
     */
    private static Activity activity;
    private static WechatDelegate wechatDelegate;

    public static void init(Activity activity, WechatDelegate wechatDelegate) {
        PlatformSDK.activity = activity;
        PlatformSDK.wechatDelegate = wechatDelegate;
    }

    // 客户端上报完成支付，source：21 支付宝，30 微信
    public static void umengClientFinishPay(int source) {
        // The source is sent as decimal text, so a WeChat finish arrives at the analytics
        // delegates as PAY_FINISH with parameter "30".
        SDKManager.getInstance().onEvent(activity, SDKEvent.PAY_FINISH, String.valueOf(source));
    }

    public static native void onPayResult(int code, String receipt);

    public static native void onWechatAuthResult(int code, String authCode);

    public static native void onWeChatShare(boolean success);

    public static native void onHTPHeartBeat(int infoLen, byte[] info, int cryptLen, byte[] cryptInfo);
}
