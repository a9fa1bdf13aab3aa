/*
 * Handles WeChat Pay results in the same way the login and share entry activity does. The intent
 * from onCreate or onNewIntent goes to the IWXAPI. A pay response is then broadcast in full on the
 * pay action within this package, and the activity finishes.
 */
package com.zalvidor.shentu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalvidor.shentu.STMainApplication;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Created in onCreate and reused for any later intents delivered to this instance.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the two-argument factory overload, which takes no explicit signature-check flag.
        api = WXAPIFactory.createWXAPI(this, STMainApplication.getInstance().getWechatAppId());
        api.handleIntent(getIntent(), this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Reuses the api that was created in onCreate.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        Log.d("cocos2dx", "WXPayEntryActivity on new intent 222222");
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses that are not payments are ignored, and the activity stays open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PayResp payResp = (PayResp)resp;
            Intent intent = new Intent();
            intent.setAction("com.zalvidor.shentu.wechat.pay");
            intent.setPackage(getPackageName());
            Bundle bundle = new Bundle();
            // The whole PayResp is copied, so receivers can read errCode and the other fields from
            // the extras.
            payResp.toBundle(bundle);
            intent.putExtras(bundle);

            // 发送广播
            WXPayEntryActivity.this.sendBroadcast(intent);

            finish();
        }
    }
}
