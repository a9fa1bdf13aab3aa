/*
 * Base class for a third-party SDK adapter. The constructor keeps the context and params and runs
 * preInit at once, and withKeySplit runs preInit again after changing the key separator.
 * Subclasses check readiness in isCanInit, do full setup in init and set isInitSuccess. They also
 * receive forwarded events and Android callbacks, whose hooks do nothing by default.
 */
package com.zalvidor.sdklib.third;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;

public abstract class IThirdSDKDelegate {
    /**
     * SDKManager reads this, and a delegate receives events and callbacks from it only after this
     * becomes true.
     */
    protected boolean isInitSuccess;
    protected static final String DEFAULT_REPORT_SEPARATOR = "~~ ";
    private final Context context;
    private final String[] params;
    protected String appKeySplit = "\\|";

    public IThirdSDKDelegate(Context context, String... params) {
        this.context = context;
        this.params = params;
        // 进行预初始化
        preInit(context, params);
    }

    /**
     * A null or empty separator keeps the current one, but preInit still runs again either way.
     */
    public IThirdSDKDelegate withKeySplit(String appKeySplit) {
        if (!TextUtils.isEmpty(appKeySplit)) {
            this.appKeySplit = appKeySplit;
        }
        // 进行预初始化
        preInit(context, params);
        return this;
    }

    // 执行预初始化，在构造时及修改分隔符后调用
    protected abstract void preInit(Context context, String... params);

    // 判断当前的SDK是否需要初始化
    protected abstract boolean isCanInit();

    // 执行初始化
    public abstract void init(Context context);

    // 向第三方SDK上报事件
    public abstract void onEvent(Context context, SDKEvent event, String... params);

    public void onActivityLifeCycleEvent(Context context, Lifecycle.Event event, Object... objects) {
    }

    // 权限请求回调
    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
    }

    // Activity回调事件
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
    }
}
