/*
 * Receives each payment result from the IpaynowPlugin, logs it and republishes it on the default
 * EventBus as a PayEvent with channel 2. Subscribers on that bus pick it up.
 */
package com.zalvidor.sdklib.wechat;

import com.ipaynow.plugin.api.IpaynowPlugin;
import com.zalvidor.sdklib.event.PayEvent;
import com.zalvidor.sdklib.utils.SDKLogPrinter;

import org.greenrobot.eventbus.EventBus;

/**
 * 现在支付结果回调，以 PayEvent 通知游戏
 */
public class IPayNowPayResult implements IpaynowPlugin.PayResultReceiver {

    @Override
    public void onPayResult(boolean paid, String message) {
        SDKLogPrinter.print("ipaynow pay result = " + paid + " message = " + message);
        // 2：微信
        EventBus.getDefault().post(new PayEvent(2, paid, message));
    }
}
