package com.zalvidor.commonlib.utils;

/**
 * Process-wide mutable flag; every reader sees the one shared value.
 */
public class AppUtil {
    // true：加载包内的 cocos2dcpp；false：加载 soPath 指向的游戏 so
    public static boolean useLocalSo = false;
}
