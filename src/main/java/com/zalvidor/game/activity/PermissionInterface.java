package com.zalvidor.game.activity;

/**
 * Callback for requestPermission outcomes; STGameActivity ignores the returned boolean.
 */
public interface PermissionInterface {
    /*
    * 请求授权结果回调
    * @param result: 授权结果。true：授予权限。false：拒绝授权。
    * */
    public boolean requestPermissionResult(boolean result);
}
