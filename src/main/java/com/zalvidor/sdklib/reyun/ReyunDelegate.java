/*
 * Adapts the Reyun Tracking SDK to the IThirdSDKDelegate lifecycle. preInit stores the first
 * parameter as the app key and turns off SDK debug mode. init runs only with that key and the
 * READ_PHONE_STATE permission; it passes a fixed channel and the OAID cached by OaidHelper, then
 * sets isInitSuccess. After that, onEvent forwards registration, login, order and server-confirmed
 * payment events, each reading its values from positional string parameters.
 */
package com.zalvidor.sdklib.reyun;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.reyun.tracking.sdk.InitParameters;
import com.reyun.tracking.sdk.Tracking;
import com.zalvidor.sdklib.oaid.OaidHelper;
import com.zalvidor.sdklib.third.IThirdSDKDelegate;
import com.zalvidor.sdklib.third.SDKEvent;
import com.zalvidor.sdklib.utils.SDKLogPrinter;

import java.util.Arrays;
import java.util.HashMap;

/*******************************************************************************
 * File         : ReyunDelegate.java
 * Description  : reyun sdk sdk接入类
 ******************************************************************************/
public class ReyunDelegate extends IThirdSDKDelegate {

    public static final String TAG = "ReyunDelegate";

    private String appKey;

    /**
     * Maps pay type codes to the payment method names sent with setPayment; any other code is
     * reported as unknown.
     */
    private final HashMap<String, String> paySource = new HashMap<>();

    public ReyunDelegate(Context context, String... params) {
        super(context, params);
        paySource.put("21", "alipay");
        paySource.put("30", "wechat");
    }

    @Override
    protected void preInit(Context context, String... params) {
        SDKLogPrinter.print("ReyunDelegate start pre init......" + Arrays.toString(params));
        // With no parameters the key stays null, debug mode is left unchanged, and isCanInit
        // returns false.
        if (params.length <= 0) return;
        //第一个参数是appkey
        appKey = params[0];
        if (TextUtils.isEmpty(appKey)) return;
        // 关闭debug log
        Tracking.setDebugMode(false);
        SDKLogPrinter.print("ReyunDelegate pre init params---->" + appKey);
    }

    @Override
    protected boolean isCanInit() {
        return !TextUtils.isEmpty(appKey);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void init(Context context) {
        SDKLogPrinter.print("ReyunDelegate start init......" + isCanInit() + "  context---->" + context);
        if (isCanInit() && !isInitSuccess) {
            SDKLogPrinter.print("ReyunDelegate init params: appKey--->" + appKey);
            // Without the permission, init returns and leaves isInitSuccess false. Every event is
            // dropped until a later init call succeeds after the permission is granted.
            boolean hasState = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
            if (!hasState) {
                SDKLogPrinter.print("ReyunDelegate no PhoneStatePermission, return now!!!!!!!");
                return;
            }
            InitParameters parameters = new InitParameters();
            parameters.appKey = appKey;
            parameters.channelId = "_default";//硬编码默认渠道号
            // Only the value OaidHelper has cached at this moment is passed. If no provider has
            // reported yet, that value is unknown.
            parameters.oaid = OaidHelper.getOAID();
            // The cast requires the application context to be an Application instance.
            Tracking.initWithKeyAndChannelId((Application) context.getApplicationContext(), parameters);
            isInitSuccess = true;
            SDKLogPrinter.print("ReyunDelegate init success, sdk version----> 1.8.2");
        }
    }

    @Override
    public void onEvent(Context context, SDKEvent event, String... params) {
        if (!isInitSuccess) return;
        // PAY_FINISH and any other event not listed here are not reported to Reyun.
        switch (event) {
            case REGISTER:
                //用户注册
                if (params.length <= 0) return;
                String userId = params[0];
                SDKLogPrinter.print("ReyunDelegate onEvent " + event + " userId = " + userId + "  args--->" + Arrays.toString(params));
                Tracking.setRegisterWithAccountID(userId);
                break;
            case LOGIN:
                //用户登录
                if (params.length <= 0 || params.length >= 5) return;
                userId = params[0];
                SDKLogPrinter.print("ReyunDelegate onEvent " + event + " userId = " + userId + "  args--->" + Arrays.toString(params));
                Tracking.setLoginSuccessBusiness(userId);
                break;
            case PAY:
                // params: price, orderNo
                if (params.length < 2) return;
                String price = params[0];
                String orderNo = params[1];
                SDKLogPrinter.print("ReyunDelegate onEvent " + event + " price = " + price + "  orderNo ="
                        + orderNo + "  args--->" + Arrays.toString(params));
                try {
                    // A non-numeric price throws NumberFormatException, which is caught, so the
                    // order is simply not reported; for example, 6.00 is sent as 6.0f.
                    Tracking.setOrder(orderNo, "CNY", Float.parseFloat(price));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case PAY_FINISH_BY_SERVER:
                // params: payType, price, userId
                if (params.length < 3) return;
                String payType = params[0];
                price = params[1];
                userId = params[2];
                SDKLogPrinter.print("ReyunDelegate onEvent " + event + " price = " + price + "  userId ="
                        + userId + "  args--->" + Arrays.toString(params));
                // Example: params 30, 6, u1 report u1 paying 6.0 CNY via wechat, while pay type 99
                // would be reported as unknown.
                String payString = this.paySource.get(payType);
                if (payString == null) payString = "unknown";
                try {
                    Tracking.setPayment(userId, payString, "CNY", Float.parseFloat(price));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }

    }

}
