/*
 * Hosts the Cocos2d-x game screen: it loads the native libraries named by launch-intent extras,
 * then sets up the battery and WeChat broadcast receivers, audio, the platform SDK and an EventBus
 * subscription. It forwards every lifecycle callback to SDKManager. Payment and login results can
 * arrive as EventBus events, as WeChat broadcasts handled by WechatReceiver, or through
 * onActivityResult, and each of these hands them on to PlatformSDK. A runtime permission request
 * keeps its callback, tip and retry flag in fields. onRequestPermissionsResult reads and clears
 * those fields and may show a dialog that retries the request once.
 */
package com.zalvidor.game.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zalvidor.commonlib.utils.AppUtil;
import com.zalvidor.commonlib.utils.LogUtil;
import com.zalvidor.commonlib.utils.NavigationBar;
import com.zalvidor.commonlib.utils.WechatUtil;
import com.zalvidor.game.broadcastReceiver.BatteryReceiver;
import com.zalvidor.sdklib.bugly.BuglyDelegate;
import com.zalvidor.sdklib.event.PayEvent;
import com.zalvidor.sdklib.event.YidunEvent;
import com.zalvidor.sdklib.third.SDKManager;
import com.zalvidor.sdklib.wechat.WechatDelegate;
import com.zalvidor.shentu.PlatformSDK;

import java.util.Map;
import java.util.Objects;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.fmod.FMOD;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class STGameActivity extends Cocos2dxActivity {
    private NavigationBar navigationBar;
    private BatteryReceiver batteryReceiver;
    private WechatReceiver wxReceiver;
    private WechatDelegate wechatDelegate;
    /**
     * Callback for the pending four-argument permission request. It is set only in
     * requestPermission and set back to null once a grant or final denial has been reported.
     */
    private PermissionInterface permissionInterface;
    /**
     * When true, the first denial opens the retry dialog instead of reporting false. The flag is
     * cleared after that, so a second denial reaches the callback.
     */
    private boolean showPermissionDialog = false;

    /**
     * The requested permission and its tip are kept so that showPermissionDialog can show the tip
     * and request the same permission again.
     */
    private String permissionString;
    private String permissionTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.print("STGameActivity onCreate");

        // getStringExtra returns null for an absent extra, so these values can be null afterwards.
        // The empty defaults remain only if reading the intent throws first.
        String wxAppId = "";
        String soPath = "";
        String channel = "";
        try {
            soPath = getIntent().getStringExtra("soPath");
            wxAppId = getIntent().getStringExtra("wxAppId");
            channel = getIntent().getStringExtra("agentId");
            LogUtil.print("STGameActivity:" + soPath);
            LogUtil.print("STGameActivity:" + wxAppId);
            LogUtil.print("STGameActivity:" + channel);
        } catch (Exception e) {
            LogUtil.printExceptionInfo(e);
        } finally {
            System.loadLibrary("fmod");
            System.loadLibrary("fmodstudio");
            System.loadLibrary("amr-codec");

            // System.loadLibrary resolves the bundled library by its short name, while System.load
            // needs the absolute file path passed in the soPath extra.
            if (AppUtil.useLocalSo) {
                LogUtil.print("load native so");
                System.loadLibrary("cocos2dcpp");
            } else {
                //得到渠道Id和wxAppId后再加载so
                LogUtil.print("load network so");
                LogUtil.print("load so path = " + soPath);
                System.load(soPath);
            }
        }

        // The keep-screen-on flag is added to the window before super.onCreate builds the game
        // view.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        this.navigationBar = new NavigationBar(this);
        BuglyDelegate.setAppChannel(this, channel);

        IntentFilter batteryIntentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        batteryReceiver = new BatteryReceiver();
        registerReceiver(batteryReceiver, batteryIntentFilter);

        IntentFilter wxIntentFilter = new IntentFilter();
        wxIntentFilter.addAction("com.zalvidor.shentu.wechat.auth");
        wxIntentFilter.addAction("com.zalvidor.shentu.wechat.share");
        wxIntentFilter.addAction("com.zalvidor.shentu.wechat.pay");
        wxReceiver = new WechatReceiver();
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        ContextCompat.registerReceiver(this, wxReceiver, wxIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        wechatDelegate = new WechatDelegate();
        wechatDelegate.init(this, wxAppId);

        WechatUtil.appId = wxAppId;

        FMOD.init(this);
        PlatformSDK.init(this, wechatDelegate);
        PlatformSDK.stPoint = "";
        // This registration is paired with the unregister in onDestroy, and it lets the @Subscribe
        // methods below receive events on the main thread.
        EventBus.getDefault().register(this);
        // The emulator flag defaults to false when the launcher did not set isEmulator.
        PlatformSDK.emulator = getIntent().getBooleanExtra("isEmulator", false);
        LogUtil.print("emulator:" + PlatformSDK.emulator);

        SDKManager.getInstance().onActivityCreate(this, savedInstanceState);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePayResult(PayEvent event) {
        // A successful payment on channel 1 or 2 also reports a finish-pay code, but only when
        // useServerBillIn is false. Every event, whatever its channel, then reaches onPayResult as
        // 1 or 0. Example: channel 2 with a successful result calls umengClientFinishPay(30) and
        // then onPayResult(1, message).
        LogUtil.print(event.toString());
        // 1：支付宝，2：微信
        if (event.getPayChannel() == 1) {
            if (event.isPayResult()) {
                LogUtil.print("ali pay success");
                if (!PlatformSDK.useServerBillIn) {
                    PlatformSDK.umengClientFinishPay(21);
                    LogUtil.print("ali pay success and report to umeng finish pay");
                }

            }
        } else if (event.getPayChannel() == 2) {
            if (event.isPayResult()) {
                LogUtil.print("wechat pay success");
                if (!PlatformSDK.useServerBillIn) {
                    PlatformSDK.umengClientFinishPay(30);
                    LogUtil.print("wechat pay success and report to umeng finish pay");
                }
            }
        }
        PlatformSDK.onPayResult(event.isPayResult() ? 1 : 0, event.getPayMessage());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleYidunResult(YidunEvent event) {
        LogUtil.print("handleYidunResult event info: " + event.getInfo());
        // The info string is turned into bytes with the platform default charset, and its byte
        // length is passed alongside the bytes. The crypt bytes are passed unchanged with their
        // length.
        PlatformSDK.onHTPHeartBeat(event.getInfo().getBytes().length,
                event.getInfo().getBytes(),
                event.getCryptInfo().length,
                event.getCryptInfo());
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKManager.getInstance().onActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKManager.getInstance().onActivityStop(this);
    }

    @Override
    protected void onDestroy() {
        // Audio is closed before super.onDestroy tears down the game engine.
        FMOD.close();
        super.onDestroy();
        SDKManager.getInstance().onActivityDestroy(this);
        // Both receivers registered in onCreate are unregistered here.
        unregisterReceiver(batteryReceiver);
        unregisterReceiver(wxReceiver);
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        navigationBar.onWindowFocusChanged(true);
        SDKManager.getInstance().onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKManager.getInstance().onActivityPause(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        navigationBar.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super is not called, so Activity's default key handling never runs and every key is
        // reported as not handled.
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void wechatAuthLogin(Bundle data) {
        Map<String, String> map = wechatDelegate.onAuthResponse(data);
        // requireNonNull throws when the response has no code, and parseInt throws when the code
        // is not numeric.
        PlatformSDK.onWechatAuthResult(Integer.parseInt(Objects.requireNonNull(map.get("code"))), map.get("auth"));
    }

    public void wechatPayResponse(Bundle data) {
        Map<String, String> map = wechatDelegate.onPayResponse(data);
        int code = Integer.parseInt(Objects.requireNonNull(map.get("code")));
        String response = map.get("receipt");
        // Only the exact string "1" counts as success. Example: success "1", code 0 and
        // useServerBillIn false report 30 and then call onPayResult(0, receipt).
        boolean success = map.get("success").equals("1");

        if (success && !PlatformSDK.useServerBillIn) {
            PlatformSDK.umengClientFinishPay(30);
        }
        PlatformSDK.onPayResult(code, response);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        LogUtil.print("onActivityResult requestCode = "+requestCode +" resultCode = " + resultCode);
        // SDKManager sees every result, including those with no data. The WeChat check and the
        // call to super run only when data is non-null.
        SDKManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        Bundle bundle = data.getExtras();
        String payResultCode = bundle != null ? bundle.getString("resultCode") : null;
        // A resultCode extra equal to "success" in any letter case is treated as a WeChat payment
        // success.
        if (!TextUtils.isEmpty(payResultCode) && payResultCode.equalsIgnoreCase("success")) {
            LogUtil.print("wechat pay success");
            if (!PlatformSDK.useServerBillIn) {
                PlatformSDK.umengClientFinishPay(30);
            }
        } else {
            LogUtil.print("wechat not pay");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each element of grantResults is handled in turn. Requests made by this class contain one
        // permission, so only index 0 occurs. If the lengths differ or are zero, false is reported
        // and the callback is left in place.
        if (this.permissionInterface != null) {
            if (permissions.length == grantResults.length && grantResults.length > 0) {
                for (int i=0; i<grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        //拒绝授权
                        if (this.showPermissionDialog) {
                            this.showPermissionDialog();
                            this.showPermissionDialog = false;
                        } else {
                            this.permissionInterface.requestPermissionResult(false);
                            this.permissionInterface = null;
                        }
                    } else if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        this.showPermissionDialog = false;
                        this.permissionString = "";
                        this.permissionTip = "";
                        this.permissionInterface.requestPermissionResult(true);
                        this.permissionInterface = null;
                    }
                }
            } else {
                this.permissionInterface.requestPermissionResult(false);
            }
        }
    }

    /**
     * Below API 23 permissions are granted at install time, so there is nothing to check at
     * runtime.
     */
    private boolean checkPermission(String permissionString) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return checkSelfPermission(permissionString) == PackageManager.PERMISSION_GRANTED;
    }

    /*
    * 申请授权
    * @param permissionString: 申请授权的权限
    * @param permissionInterface: 授权结果接口
    * @param showPermissionDialog: 第一次弹框授权时拒绝授权后是否弹框
    * @param permissionTip: 权限描述，用于拒绝授权时Dialog提示
    * */
    public void requestPermission(String permissionString, PermissionInterface permissionInterface, boolean showPermissionDialog, String permissionTip) {
        // When the permission is already granted, the callback gets true at once and no field
        // changes. Otherwise the state is stored and request code 1 is sent, and
        // onRequestPermissionsResult does not check that code.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            permissionInterface.requestPermissionResult(true);
        } else if (checkPermission(permissionString)) {
            permissionInterface.requestPermissionResult(true);
        } else {
            this.permissionInterface = permissionInterface;
            this.showPermissionDialog = showPermissionDialog;
            this.permissionString = permissionString;
            this.permissionTip = permissionTip;
            ActivityCompat.requestPermissions(STGameActivity.this, new String[]{permissionString}, 1);
        }
    }

    /**
     * Used by the dialog retry. It leaves the stored callback untouched, so the retried result
     * still reaches it.
     */
    public void requestPermission(String permissionString) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (checkPermission(permissionString)) {
            return;
        }
        ActivityCompat.requestPermissions(STGameActivity.this, new String[]{permissionString}, 1);
    }

    /**
     * The negative button requests permissionString again. The positive button reports false to
     * the stored callback and closes the dialog.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("权限申请");
        builder.setMessage(permissionTip);
        builder.setNegativeButton("确定", (dialog, which) -> {
            requestPermission(permissionString);
        });
        builder.setPositiveButton("取消", (dialog, which) -> {
            this.permissionInterface.requestPermissionResult(false);
            dialog.dismiss();
        });
        builder.show();
    }

    /**
     * As an inner class it calls the activity's own handlers directly. Intents without extras are
     * ignored, and a share is forwarded only when wechat_share is true.
     */
    class WechatReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle data = intent.getExtras();
            if (data == null) {
                return;
            }
            String action = intent.getAction();
            LogUtil.print("WechatReceiver  action = " + action);
            if ("com.zalvidor.shentu.wechat.pay".equals(action)) {
                wechatPayResponse(data);
            } else if ("com.zalvidor.shentu.wechat.auth".equals(action)) {
                LogUtil.print("WechatDelegate wechat_auth");
                wechatAuthLogin(data);
            } else if ("com.zalvidor.shentu.wechat.share".equals(action)) {
                LogUtil.print("wechat share :" + data.getBoolean("wechat_share"));
                if (data.getBoolean("wechat_share")) {
                    PlatformSDK.onWeChatShare(true);
                }
            }
        }
    }

}
