package com.zalvidor.game.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;


import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class STGameActivityTest {
    static final String GAME_SO = System.getProperty("java.library.path") + "/libcocos2dcpp.so";

    static Intent gameIntent() {
        Context app = RuntimeEnvironment.getApplication();
        return new Intent(app, STGameActivity.class)
                .putExtra("soPath", GAME_SO).putExtra("wxAppId", "wx123").putExtra("agentId", "77");
    }

    static List<String> log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void wechatPayAnswerReachesGame() {
        Context app = RuntimeEnvironment.getApplication();
        try (ActivityController<STGameActivity> game = Robolectric.buildActivity(STGameActivity.class, gameIntent()).setup()) {
            PayResp resp = new PayResp();
            resp.errCode = 0;
            resp.returnKey = "receipt";
            Bundle bundle = new Bundle();
            resp.toBundle(bundle);
            app.sendBroadcast(new Intent("com.zalvidor.shentu.wechat.pay").setPackage(app.getPackageName()).putExtras(bundle));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(log("game").toString(), log("game").contains("onPayResult 1 receipt"));
        }
    }
}
