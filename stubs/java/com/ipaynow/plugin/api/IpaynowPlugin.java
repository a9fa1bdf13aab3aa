/*
 * 替身：现在支付（IPayNow）插件。计费服务不在此处：pay 一律回答“未支付”，
 * 只有测试自己调用 setNextPayResult 才会回答已支付。
 */
package com.ipaynow.plugin.api;

import android.app.Activity;

public class IpaynowPlugin {
    private static final IpaynowPlugin INSTANCE = new IpaynowPlugin();

    private PayResultReceiver receiver;
    private boolean nextPaid = false;
    private String nextMessage = "not paid";

    public static IpaynowPlugin getInstance() {
        return INSTANCE;
    }

    /**
     * The Activity is ignored and nothing is set up, whereas the real plugin is initialised with
     * it.
     */
    public IpaynowPlugin init(Activity activity) {
        return this;
    }

    public IpaynowPlugin setCallResultReceiver(PayResultReceiver receiver) {
        this.receiver = receiver;
        return this;
    }

    /**
     * orderInfo is ignored and the receiver hears the queued answer at once; the real plugin pays
     * asynchronously.
     */
    public void pay(String orderInfo) {
        boolean paid = nextPaid;
        String message = nextMessage;
        nextPaid = false;
        nextMessage = "not paid";
        if (receiver != null) {
            receiver.onPayResult(paid, message);
        }
    }

    /** 仅供测试：下一次 pay 的回答。 */
    public void setNextPayResult(boolean paid, String message) {
        nextPaid = paid;
        nextMessage = message;
    }

    public interface PayResultReceiver {
        void onPayResult(boolean paid, String message);
    }
}
