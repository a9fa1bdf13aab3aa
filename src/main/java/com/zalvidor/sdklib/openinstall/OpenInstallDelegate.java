/*
 * Adapts the OpenInstall attribution SDK to the IThirdSDKDelegate lifecycle. preInit keeps the
 * first parameter as the app key, isCanInit requires that key to be non-empty, and init calls
 * OpenInstall.init once and sets the inherited isInitSuccess flag. Both onEvent and getInstall
 * check that flag. onEvent maps registration to reportRegister and maps login, pay start and pay
 * finish to named effect points. getInstall turns install data into a channel*agentKey string.
 */
package com.zalvidor.sdklib.openinstall;

import android.content.Context;
import android.text.TextUtils;

import com.fm.openinstall.Configuration;
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.model.AppData;
import com.zalvidor.sdklib.third.IThirdSDKDelegate;
import com.zalvidor.sdklib.third.SDKEvent;
import com.zalvidor.sdklib.utils.SDKLogPrinter;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/*******************************************************************************
 * File         : OpenInstallDelegate.java
 * Description  : 集成openinstall
 ******************************************************************************/


public class OpenInstallDelegate extends IThirdSDKDelegate {

    public static final String TAG = "OpenInstallDelegate";

    /**
     * Null until preInit finds a first parameter; an empty key also blocks init.
     */
    private String appKey;


    public OpenInstallDelegate(Context context, String... params) {
        super(context, params);
    }


    @Override
    protected void preInit(Context context, String... params) {
        SDKLogPrinter.print("OpenInstallDelegate start pre init......" + Arrays.toString(params));
        // With no parameters appKey stays null, so isCanInit stays false.
        if (params.length <= 0) return;
        //第一个参数是appkey
        appKey = params[0];
        if (TextUtils.isEmpty(appKey)) return;
        SDKLogPrinter.print("OpenInstallDelegate pre init params---->" + appKey);

    }

    @Override
    protected boolean isCanInit() {
        return !TextUtils.isEmpty(appKey);
    }

    @Override
    public void init(Context context) {
        SDKLogPrinter.print("OpenInstallDelegate start init......" + isCanInit() + "  context---->" + context);
        // The isInitSuccess check turns every init call after the first success into a no-op.
        if (isCanInit() && !isInitSuccess) {
            SDKLogPrinter.print("OpenInstallDelegate init params: appKey--->" + appKey);
            Configuration configuration = new Configuration.Builder()  //配置全局参数
                    .adEnabled(true)   //设置广告数据缓存
                    .build();
            OpenInstall.init(context, appKey, configuration);
            isInitSuccess = true;
            SDKLogPrinter.print("OpenInstallDelegate init success, sdk version----> "
                    + OpenInstall.getVersion() + " | 2.6.2");
        }
    }


    @Override
    public void onEvent(Context context, SDKEvent event, String... params) {
        // Events that arrive before a successful init are dropped, not queued.
        if (!isInitSuccess) return;
        // Any SDKEvent value not listed here is ignored without reporting.
        switch (event) {
            case REGISTER:
                OpenInstall.reportRegister();
                break;
            case LOGIN:
                SDKLogPrinter.print("OpenInstallDelegate onEvent " + event + "  args--->" + Arrays.toString(params));
                OpenInstall.reportEffectPoint("login", 1L);
                break;
            case PAY:
                SDKLogPrinter.print("OpenInstallDelegate onEvent " + event + "  args--->" + Arrays.toString(params));
                OpenInstall.reportEffectPoint("startPay", 1L);
                break;
            // Server-confirmed and client-side pay completion both report the same finishPay
            // point, each with count 1.
            case PAY_FINISH_BY_SERVER:
            case PAY_FINISH:
                SDKLogPrinter.print("OpenInstallDelegate onEvent " + event + "  args--->" + Arrays.toString(params));
                OpenInstall.reportEffectPoint("finishPay", 1L);
                break;

        }

    }

    public void getInstall(OpenInstallDelegateListener listener) {
        // Before init the listener still gets a reply, an empty string, so callers of this branch
        // always hear back.
        if (!isInitSuccess) {
            if (listener != null) {
                listener.onOpenInstallDelegateResult("");
            }
            return;
        }
        OpenInstall.getInstall(new AppInstallAdapter() {
            @Override
            public void onInstall(AppData appData) {
                SDKLogPrinter.print("OpenInstallDelegate onInstall ------> " + appData);
                //获取渠道数据
                String channelCode = TextUtils.isEmpty(appData.getChannel()) ? "0" : appData.getChannel();
                //获取自定义参数
                String value = "0";
                // An empty channel has already become 0 above. The data is parsed as a JSON
                // object, and a missing agentKey or a parse failure leaves value at 0.
                String data = appData.getData();
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        value = jsonObject.optString("agentKey", "0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                //渠道码*对应值
                SDKLogPrinter.print("OpenInstallDelegate  Result---> " + channelCode + "*" + value);
                if (listener != null) {
                    // Example: channel abc with data {"agentKey":"k1"} gives abc*k1, while no
                    // channel and no data gives 0*0.
                    listener.onOpenInstallDelegateResult(channelCode + "*" + value);
                }
            }
        });

    }

    /**
     * Receives either the channel*agentKey string or an empty string when the delegate has not
     * initialized.
     */
    public interface OpenInstallDelegateListener {
        void onOpenInstallDelegateResult(String result);
    }

}
