/*
 * Carries one payment outcome (channel, success flag and message) from the pay callbacks to
 * EventBus subscribers. The fields are set only in the constructor and read through getters.
 */
package com.zalvidor.sdklib.event;

public class PayEvent {

    public PayEvent(int payChannel, boolean payResult, String payMessage) {
        this.payChannel = payChannel;
        this.payResult = payResult;
        this.payMessage = payMessage;
    }

    // 1：支付宝，2：微信
    int payChannel;
    /**
     * True when the payment went through. IPayNowPayResult passes the plugin's paid flag here.
     */
    boolean payResult;
    String payMessage;

    public int getPayChannel() {
        return payChannel;
    }

    public boolean isPayResult() {
        return payResult;
    }

    public String getPayMessage() {
        return payMessage;
    }

    @Override
    public String toString() {
        return "PayEvent{" +
                "payChannel=" + payChannel +
                ", payResult=" + payResult +
                ", payMessage='" + payMessage + '\'' +
                '}';
    }
}
