/*
 * Adapts the Umeng analytics SDK to the delegate contract. preInit takes the app key and channel
 * from the constructor params and runs the SDK's pre-initialisation when the key is usable. init
 * then finishes setup once, from a non-Application context, and sets isInitSuccess. onEvent maps
 * account and payment events to named MobclickAgent custom events. PAY stores the price, order,
 * user and item in fields, so a later PAY_FINISH reports that same order.
 */
package com.zalvidor.sdklib.umeng;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.zalvidor.sdklib.third.IThirdSDKDelegate;
import com.zalvidor.sdklib.third.SDKEvent;
import com.zalvidor.sdklib.utils.SDKLogPrinter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class UmengDelegate extends IThirdSDKDelegate {
    public static final String TAG = "UmengDelegate";

    private String appKey;
    private String channel;
    private String price;
    private String orderNo;
    private String userID;
    private String itemName;

    public UmengDelegate(Context context, String... params) {
        super(context, params);
    }

    @Override
    protected void preInit(Context context, String... params) {
        SDKLogPrinter.print("UmengDelegate start pre init......" + Arrays.toString(params));
        // With no params the app key stays unset, so isCanInit is false and init does nothing.
        // Otherwise the first param is the app key and the second is the channel.
        if (params.length <= 0) return;
        appKey = params[0];
        channel = params[1];
        SDKLogPrinter.print("UmengDelegate preInit: appKey--->" + appKey + " channel---> " + channel);

        if (!isCanInit()) return;

        UMConfigure.setLogEnabled(false);
        UMConfigure.preInit(context, appKey, channel);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        SDKLogPrinter.print("UmengDelegate pre init success......");
    }

    @Override
    protected boolean isCanInit() {
        // An empty app key or the literal value "default" makes both preInit and init stop early.
        return !TextUtils.isEmpty(appKey) && !TextUtils.equals(appKey, "default");
    }

    @Override
    public void init(Context context) {
        SDKLogPrinter.print("UmengDelegate start init......" + isCanInit() + "  context---->" + context);
        if (!isCanInit()) return;
        // Returning once already initialised means repeated startInit calls do not run setup
        // again. An Application context is refused, so setup proceeds only with another context,
        // such as the Activity that startInit passes.
        if (isInitSuccess || context instanceof Application) return;

        SDKLogPrinter.print("UmengDelegate init params: " + " appKey--->" + appKey + "  channel--->" + channel);
        // device_type传 UMConfigure.DEVICE_TYPE_PHONE、UMConfigure.DEVICE_TYPE_BOX
        UMConfigure.init(context, appKey, channel, 1, null/*your app push secret*/);
        UMConfigure.setProcessEvent(true);
        isInitSuccess = true;
        SDKLogPrinter.print("UmengDelegate init success, sdk version---->  9.5.0");
    }

    @Override
    public void onEvent(Context context, SDKEvent event, String... args) {
        // SDKManager already filters on isInitSuccess; this repeats the guard for calls made
        // directly on the delegate.
        if (!isInitSuccess) return;
        switch (event) {
            case INIT:
                break;
            case CREATE_ROLE:
                if (args.length <= 0) return;
                String userId = args[0];
                SDKLogPrinter.print("UmengDelegate onEvent " + event + " userid = " + userId + "  args--->" + Arrays.toString(args));
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("userid", userId);
                MobclickAgent.onEventObject(context, "__create_role", map);
                break;
            case REGISTER:
                if (args.length <= 0) return;
                userId = args[0];
                SDKLogPrinter.print("UmengDelegate onEvent " + event + " userid = " + userId + "  args--->" + Arrays.toString(args));
                map = new HashMap<String, Object>();
                map.put("userid", userId);
                MobclickAgent.onEventObject(context, "__register", map);
                break;
            case LOGIN:
                // LOGIN is reported only with one to four args. Only the first, the user id, is
                // used, and it also signs the profile in.
                if (args.length <= 0 || args.length >= 5) return;
                userId = args[0];
                SDKLogPrinter.print("UmengDelegate onEvent " + event + " userid = " + userId + "  args--->" + Arrays.toString(args));
                map = new HashMap<String, Object>();
                map.put("userid", userId);
                MobclickAgent.onEventObject(context, "__login", map);
                MobclickAgent.onProfileSignIn(userId);
                break;
            case PAY:
                // PAY needs exactly price, order number, user id and item name, in that order, and
                // keeps them in fields for PAY_FINISH. For example, ("6", "A1", "u9", "gem")
                // reports amount 6 for order A1 by user u9.
                if (args.length != 4) return;
                price = args[0];
                orderNo = args[1];
                userID = args[2];
                itemName = args[3];
                SDKLogPrinter.print("UmengDelegate onEvent " + event + " userid = " + userID + " orderID ="+ orderNo + " item = " + itemName + " amount = " + price + "  args--->" + Arrays.toString(args));
                map = new HashMap<String, Object>();
                map.put("userid", userID);
                map.put("orderid", orderNo);
                map.put("item", itemName);
                map.put("amount", price);
                MobclickAgent.onEventObject(context, "__submit_payment", map);
                break;
            case PAY_FINISH:
                if (args.length <= 0) return;
                String source = args[0];
                SDKLogPrinter.print("UmengDelegate onEvent " + event + " userID = " + userID + " source = " + source + "  args--->" + Arrays.toString(args));
                // Nothing is sent until a PAY has stored a user id. The order details come from
                // the most recent PAY, and the only arg used here is the source.
                if(TextUtils.isEmpty(userID)) return;
                map = new HashMap<String, Object>();
                map.put("userid", userID);
                map.put("orderid", orderNo);
                map.put("item", itemName);
                map.put("amount", price);
                map.put("source", source);
                MobclickAgent.onEventObject(context, "__finish_payment", map);
                break;
            case PAY_FINISH_BY_SERVER:
                // Server-confirmed payments carry every detail in args: index 0 is the source, 1
                // the amount, 2 the user id, 3 the order and 4 the item. After reporting, the
                // profile is signed off.
                if (args.length != 5) return;
                userId = args[2];
                if(TextUtils.isEmpty(userId)) return;
                SDKLogPrinter.print("UmengDelegate onEvent " + event + "  args--->" + Arrays.toString(args));
                map = new HashMap<String, Object>();
                map.put("userid", userId);
                map.put("orderid", args[3]);
                map.put("item", args[4]);
                map.put("amount", args[1]);
                map.put("source", args[0]);
                MobclickAgent.onEventObject(context, "__finish_payment", map);
                MobclickAgent.onProfileSignOff();
                break;
            default:
                break;
        }
    }
}
