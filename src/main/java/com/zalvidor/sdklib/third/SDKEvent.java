/*
 * Event kinds forwarded to delegates, each with a fixed integer sub-type from 10 to 18 that
 * getSubType returns.
 */
package com.zalvidor.sdklib.third;

public enum SDKEvent {
    INIT(10),
    CREATE_ROLE(11),
    REGISTER(12),
    LOGIN(13),
    PAY(14),
    PAY_FINISH(15),
    PAY_FINISH_BY_SERVER(16),
    LOGOUT(17),
    TOUCH_EVENT(18),//用户点击
    ;

    private final int subType;

    public int getSubType() {
        return subType;
    }

    SDKEvent(int subType) {
        this.subType =  subType;
    }
}
