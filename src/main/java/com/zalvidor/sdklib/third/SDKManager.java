/*
 * Keeps one process-wide registry of third-party SDK delegates and dispatches to them. Delegates
 * live in a static insertion-ordered map, keyed by class name or by a key the caller gives.
 * startInit loads the report key from the app meta-data, then posts init to the UI thread for each
 * delegate that is not skipped. Events, permission results, activity results and lifecycle calls
 * go only to delegates whose isInitSuccess is set. Game group, server and agent values set through
 * withGameServerData are kept here for the getters.
 */
package com.zalvidor.sdklib.third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

import com.zalvidor.sdklib.utils.CommonMetaDataTool;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class SDKManager {
    /**
     * Because this is a LinkedHashMap, init and dispatch visit delegates in the order they were
     * registered. Registering an existing key again replaces its delegate but keeps its original
     * position.
     */
    private static final Map<String, IThirdSDKDelegate> SDK_DELEGATE_MAP = new LinkedHashMap<>();

    // 游戏上报KEY
    private int gameReportKey = -1;
    // 游戏组/区服/AgentKey
    private String gameGroupId = "0";
    private int gameServerId = 0;
    private int gameAgentId = 0;

    private SDKManager() {
    }

    /**
     * The instance is built once, when SDKEnum's class is first initialised.
     */
    public static SDKManager getInstance() {
        return SDKManager.SDKEnum.SINGLETON.instance;
    }

    // 缓存第三方SDK类名以及SDK类实例
    public SDKManager register(String key, IThirdSDKDelegate delegate) {
        SDK_DELEGATE_MAP.put(key, delegate);
        return this;
    }

    public SDKManager register(IThirdSDKDelegate delegate) {
        // The key is the runtime class's fully qualified name, so a later delegate of the same
        // class replaces the earlier one.
        SDK_DELEGATE_MAP.put(delegate.getClass().getName(), delegate);
        return this;
    }

    /**
     * Returns null when the key was never registered.
     */
    public IThirdSDKDelegate findDelegateByKey(String key) {
        if (SDK_DELEGATE_MAP.containsKey(key)) {
            return SDK_DELEGATE_MAP.get(key);
        }
        return null;
    }

    public SDKManager withGameServerData(String gameGroupId, int gameServerId, int gameAgentId) {
        this.gameGroupId = gameGroupId;
        this.gameServerId = gameServerId;
        this.gameAgentId = gameAgentId;
        return this;
    }

    public int getGameReportKey() {
        return gameReportKey;
    }

    public int getGameAgentId() {
        return gameAgentId;
    }

    public int getGameServerId() {
        return gameServerId;
    }

    public String getGameGroupId() {
        return gameGroupId;
    }

    // 启动已注册的第三方SDK的初始化
    public void startInit(Activity activity, String... skipKeys) {
        // The report key is loaded before any delegate's init is posted.
        initReportKey(activity);
        for (String key : SDK_DELEGATE_MAP.keySet()) {
            // 跳过调用方指定的key
            if (Arrays.asList(skipKeys).contains(key)) {
                continue;
            }
            IThirdSDKDelegate delegate = SDK_DELEGATE_MAP.get(key);
            // If startInit already runs on the UI thread, runOnUiThread runs init immediately.
            // Otherwise each init is queued and runs later, in map order.
            if (delegate != null) {
                // 在UI线程中初始化
                activity.runOnUiThread(() -> delegate.init(activity));
            }
        }
    }

    // 将事件分发给已注册的第三方SDK
    public void onEvent(Context context, SDKEvent event, String... params) {
        // context为空了，
        if (context == null) {
            return;
        }

        // 只分发给已经初始化成功的SDK
        for (String key : SDK_DELEGATE_MAP.keySet()) {
            IThirdSDKDelegate delegate = SDK_DELEGATE_MAP.get(key);
            // A delegate whose init has not yet set isInitSuccess misses the event, and nothing
            // queues it for later. An Activity context sends the call through its UI thread; any
            // other context calls the delegate on the current thread.
            if (delegate != null && delegate.isInitSuccess) {
                if (context instanceof Activity) {
                    ((Activity) context).runOnUiThread(() -> {
                        delegate.onEvent(context, event, params);
                    });
                } else {
                    delegate.onEvent(context, event, params);
                }
            }
        }
    }

    // 用来通知已经请求结束权限的回调
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        for (String key : SDK_DELEGATE_MAP.keySet()) {
            IThirdSDKDelegate delegate = SDK_DELEGATE_MAP.get(key);
            if (delegate != null && delegate.isInitSuccess) {
                activity.runOnUiThread(() -> {
                    delegate.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
                });
            }
        }
    }

    // 用来通知已经被启动的Activity处理我们返回结果的
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (String key : SDK_DELEGATE_MAP.keySet()) {
            IThirdSDKDelegate delegate = SDK_DELEGATE_MAP.get(key);
            if (delegate != null && delegate.isInitSuccess) {
                activity.runOnUiThread(() -> {
                    delegate.onActivityResult(activity, requestCode, resultCode, data);
                });
            }
        }
    }

    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        for (String key : SDK_DELEGATE_MAP.keySet()) {
            IThirdSDKDelegate delegate = SDK_DELEGATE_MAP.get(key);
            // savedInstanceState is passed as the single extra object, while the other lifecycle
            // methods pass none.
            if (delegate != null && delegate.isInitSuccess) {
                // onCreate
                activity.runOnUiThread(() -> {
                    delegate.onActivityLifeCycleEvent(activity, Lifecycle.Event.ON_CREATE, savedInstanceState);
                });
            }
        }
    }

    public void onActivityStart(Activity activity) {
        for (String key : SDK_DELEGATE_MAP.keySet()) {
            IThirdSDKDelegate delegate = SDK_DELEGATE_MAP.get(key);
            if (delegate != null && delegate.isInitSuccess) {
                // onStart
                activity.runOnUiThread(() -> {
                    delegate.onActivityLifeCycleEvent(activity, Lifecycle.Event.ON_START);
                });
            }
        }
    }

    public void onActivityResume(Activity activity) {
        for (String key : SDK_DELEGATE_MAP.keySet()) {
            IThirdSDKDelegate delegate = SDK_DELEGATE_MAP.get(key);
            if (delegate != null && delegate.isInitSuccess) {
                // onResume
                activity.runOnUiThread(() -> {
                    delegate.onActivityLifeCycleEvent(activity, Lifecycle.Event.ON_RESUME);
                });
            }
        }
    }

    public void onActivityPause(Activity activity) {
        for (String key : SDK_DELEGATE_MAP.keySet()) {
            IThirdSDKDelegate delegate = SDK_DELEGATE_MAP.get(key);
            if (delegate != null && delegate.isInitSuccess) {
                // onPause
                activity.runOnUiThread(() -> {
                    delegate.onActivityLifeCycleEvent(activity, Lifecycle.Event.ON_PAUSE);
                });
            }
        }
    }

    public void onActivityStop(Activity activity) {
        for (String key : SDK_DELEGATE_MAP.keySet()) {
            IThirdSDKDelegate delegate = SDK_DELEGATE_MAP.get(key);
            if (delegate != null && delegate.isInitSuccess) {
                // onStop
                activity.runOnUiThread(() -> {
                    delegate.onActivityLifeCycleEvent(activity, Lifecycle.Event.ON_STOP);
                });
            }
        }
    }

    public void onActivityDestroy(Activity activity) {
        for (String key : SDK_DELEGATE_MAP.keySet()) {
            IThirdSDKDelegate delegate = SDK_DELEGATE_MAP.get(key);
            if (delegate != null && delegate.isInitSuccess) {
                // onDestroy
                activity.runOnUiThread(() -> {
                    delegate.onActivityLifeCycleEvent(activity, Lifecycle.Event.ON_DESTROY);
                });
            }
        }
    }

    private void initReportKey(Activity activity) {
        // The key starts at -1. Once it is positive it is kept, so repeated startInit calls read
        // the meta-data only once. A result of 0 or below, including the -1 default passed to
        // getAppMetaDataInt, is read again on the next call.
        if (gameReportKey > 0) return;
        // 从META-DATA中读取上报KEY
        gameReportKey = CommonMetaDataTool.getAppMetaDataInt(activity, "DEFAULT_GAME_REPORT_KEY", -1);
    }

    /**
     * Holds the single SDKManager. Because the constructor is private, this is the only place one
     * is created.
     */
    private enum SDKEnum {
        SINGLETON;

        private final SDKManager instance;

        SDKEnum() {
            instance = new SDKManager();
        }
    }
}
