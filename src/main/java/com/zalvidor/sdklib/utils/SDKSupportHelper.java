/*
 * Detects the OAID library variant by probing the classpath, so the answer reflects only whether
 * that class loads.
 */
package com.zalvidor.sdklib.utils;

public class SDKSupportHelper {

    // 1.0.13 版本的 OAID SDK 带有 JLibrary 类
    public static boolean isSupportOaid13Version() {
        try {
            Class.forName("com.bun.miitmdid.core.JLibrary");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
