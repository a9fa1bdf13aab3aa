/*
 * 替身：热云 Tracking（统计服务不在此处），每次调用以类名为 tag 记入 android.util.Log。
 */
package com.reyun.tracking.sdk;

import android.app.Application;
import android.util.Log;

public class Tracking {
    private static final String TAG = "Tracking";

    public static void setDebugMode(boolean debug) {
        Log.i(TAG, "setDebugMode " + debug);
    }

    public static void initWithKeyAndChannelId(Application application, InitParameters parameters) {
        Log.i(TAG, "init " + parameters.appKey + " " + parameters.channelId + " oaid=" + parameters.oaid);
    }

    public static void setRegisterWithAccountID(String accountId) {
        Log.i(TAG, "setRegisterWithAccountID " + accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        Log.i(TAG, "setLoginSuccessBusiness " + accountId);
    }

    public static void setOrder(String orderId, String currency, float amount) {
        Log.i(TAG, "setOrder " + orderId + " " + currency + " " + amount);
    }

    public static void setPayment(String orderId, String paymentType, String currency, float amount) {
        Log.i(TAG, "setPayment " + orderId + " " + paymentType + " " + currency + " " + amount);
    }
}
