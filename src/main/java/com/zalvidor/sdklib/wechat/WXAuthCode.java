/*
 * Numeric result codes passed to the game: success 1, failure 2, cancel 3.
 */
package com.zalvidor.sdklib.wechat;

// 微信登录结果码，与支付结果码一致
public enum WXAuthCode {
    SUCCESS(1),
    FAILURE(2),
    CANCEL(3),
    ;

    private final int value;

    WXAuthCode(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
