/*
 * Receives the results the WeChat SDK hands back to this app and relays them as broadcasts limited
 * to this app's own package. onCreate and onNewIntent pass each incoming intent to the IWXAPI,
 * which calls back onReq or onResp on this activity. onResp sends login (SendAuth) results to one
 * broadcast action and share results to another, then closes the activity. The WeChat app ID is
 * read from the STMainApplication instance when the activity is created.
 */
package com.zalvidor.shentu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalvidor.shentu.STMainApplication;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Set in onCreate and reused when later intents reach this same instance through onNewIntent.
     */
    private IWXAPI api;
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, STMainApplication.getInstance().getWechatAppId(), false);


        // Lets the SDK parse the launching intent and call onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() pointing at the newest intent rather than the one that first started
        // the activity.
        setIntent(intent);
        if (api != null)
            api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.d("cocos2dx", "WXEntryActivity on new intent");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.d("cocos2dx","onResp type = " + baseResp.getType() + " code = " + baseResp.errCode + " err  = " + baseResp.errStr);
        // Response types other than login and share send no broadcast, and the activity is not
        // finished for them.
        switch (baseResp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH:

                // A COMMAND_SENDAUTH response arrives as a SendAuth.Resp, which makes this cast
                // valid.
                onAuthResp((SendAuth.Resp) baseResp);

                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                onSendMsgToWX(baseResp);
                break;
        }
    }

    private void onAuthResp(SendAuth.Resp resp) {
        Log.d("cocos2dx","onAuthResp");

        // 创建Intent
        Intent intent = new Intent();

        // 设置Action
        intent.setAction("com.zalvidor.shentu.wechat.auth");
        // Limits delivery to receivers inside this app's own package.
        intent.setPackage(getPackageName());

        // 创建Bundle对象
        Bundle bundle = new Bundle();

        // Copies the response fields into the bundle, so a receiver can read the result straight
        // from the intent extras.
        resp.toBundle(bundle);

        // 将Bundle添加到Intent对象
        intent.putExtras(bundle);

        // 发送广播
        WXEntryActivity.this.sendBroadcast(intent);

        // The entry activity has no further role once the result has been relayed.
        finish();
    }

    /**
     * 广播微信分享结果
     */
    private void onSendMsgToWX(BaseResp resp) {
        Intent intent = new Intent();
        intent.setAction("com.zalvidor.shentu.wechat.share");
        intent.setPackage(getPackageName());
        Bundle bundle = new Bundle();
        // Only a success flag is sent: true when errCode equals ERR_OK, and false for cancel,
        // denial and every other code.
        bundle.putBoolean("wechat_share", resp.errCode == BaseResp.ErrCode.ERR_OK);
        intent.putExtras(bundle);
        WXEntryActivity.this.sendBroadcast(intent);

        finish();
    }
}
