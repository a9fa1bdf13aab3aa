/*
 * Events are stored as the event name, a space and the parameters joined by commas, for example
 * PAY_FINISH 30. Lifecycle callbacks store only the event name.
 */
package com.zalvidor.sdklib.third;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.Lifecycle;

import java.util.ArrayList;
import java.util.List;

/** 测试用的第三方SDK：记下 SDKManager 分发给它的事件与生命周期。 */
public class RecordingDelegate extends IThirdSDKDelegate {
    public static final List<String> EVENTS = new ArrayList<>();

    public RecordingDelegate(Context context) {
        super(context);
    }

    /** 注册并随 SDKManager.startInit 启动，清空记录。 */
    public static void start(Activity activity) {
        EVENTS.clear();
        // Registers a new delegate on every call, then runs startInit against the given activity.
        SDKManager.getInstance().register(new RecordingDelegate(activity)).startInit(activity);
    }

    @Override
    protected void preInit(Context context, String... params) {
    }

    @Override
    protected boolean isCanInit() {
        return true;
    }

    @Override
    public void init(Context context) {
        // init does nothing beyond flagging success.
        isInitSuccess = true;
    }

    @Override
    public void onEvent(Context context, SDKEvent event, String... params) {
        EVENTS.add(event + " " + String.join(",", params));
    }

    @Override
    public void onActivityLifeCycleEvent(Context context, Lifecycle.Event event, Object... objects) {
        EVENTS.add(event.name());
    }
}
