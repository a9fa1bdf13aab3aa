/*
 * Plugs an SDK slot into the IThirdSDKDelegate framework without doing any work of its own.
 * preInit, init and onEvent have empty bodies, and isCanInit reports false. Lifecycle events are
 * only passed on to the base class.
 */
package com.zalvidor.sdklib.dmp;

import android.content.Context;

import androidx.lifecycle.Lifecycle;

import com.zalvidor.sdklib.third.IThirdSDKDelegate;
import com.zalvidor.sdklib.third.SDKEvent;

/*******************************************************************************
 * File         : DMPDelegate.java
 * Description  : dmp sdk sdk接入类  暂时没有完成具体接入
 ******************************************************************************/
public class DMPDelegate extends IThirdSDKDelegate {

    public static final String TAG = "DMPDelegate";

    public DMPDelegate(Context context, String... params) {
        super(context, params);
    }

    @Override
    public void onActivityLifeCycleEvent(Context context, Lifecycle.Event event, Object... params) {
        // Forwarding to super keeps the base class's lifecycle handling for this delegate.
        super.onActivityLifeCycleEvent(context, event, params);

    }

    @Override
    protected void preInit(Context context, String... params) {

    }

    @Override
    protected boolean isCanInit() {
        // Fixed to false whatever parameters the constructor received.
        return false;
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void onEvent(Context context, SDKEvent event, String... params) {

    }

}
