/*
 * 替身：移动安全联盟 OAID SDK 1.0.13 的初始化入口（设备的 OAID 服务不在此处）。
 */
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
