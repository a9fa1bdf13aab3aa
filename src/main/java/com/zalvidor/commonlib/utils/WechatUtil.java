/*
 * Holds a static app ID string, empty until code assigns it.
 */
package com.zalvidor.commonlib.utils;

public class WechatUtil {

	/*
	 * 微信APPID，从微信开放平台处申请得到
	 */
	public static String appId = "";

	public WechatUtil() {
		super();
	}
}
