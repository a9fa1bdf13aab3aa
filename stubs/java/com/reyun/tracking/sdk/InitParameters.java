/*
 * 替身：热云 Tracking 的初始化参数。
 */
package com.reyun.tracking.sdk;

public class InitParameters {
    public String appKey;
    public String channelId;
    public String oaid;
}
