/*
 * Hosts the Flutter lobby, starts the SDK delegates that the application registered, and listens
 * for two local broadcasts. umengReg reports a registration event carrying the userId extra. Any
 * other delivered action opens STGameActivity with soPath, wxAppId and agentId, taken from a
 * jsonData JSON string when that extra is present and otherwise from plain string extras.
 */
package com.zalvidor.shentu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.zalvidor.commonlib.utils.LogUtil;
import com.zalvidor.game.activity.STGameActivity;
import com.zalvidor.sdklib.third.SDKEvent;
import com.zalvidor.sdklib.third.SDKManager;

import org.json.JSONException;
import org.json.JSONObject;

import io.flutter.embedding.android.FlutterActivity;

/**
 * 启动页：Flutter 大厅，收到插件的广播后进入游戏或上报注册
 */
public class MainActivity extends FlutterActivity {
    /**
     * Created with the activity, so the same instance is registered in onCreate and unregistered
     * in onDestroy.
     */
    private final FlutterReceiver flutterReceiver = new FlutterReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKManager.getInstance().startInit(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("jumpToGame");
        intentFilter.addAction("umengReg");
        // Not exported, so only this app's broadcasts reach the receiver, and the filter admits
        // just these two actions.
        ContextCompat.registerReceiver(this, flutterReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(flutterReceiver);
        super.onDestroy();
    }

    class FlutterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.print("FlutterReceiver action = " + intent.getAction());
            // The registration path returns early, so it never launches the game.
            if ("umengReg".equals(intent.getAction())) {
                SDKManager.getInstance().onEvent(MainActivity.this, SDKEvent.REGISTER, intent.getStringExtra("userId"));
                return;
            }
            // xmbJumpToGame 以 jsonData 传参，jumpToGame 直接传参
            Intent gameIntent = new Intent(MainActivity.this, STGameActivity.class);
            String jsonData = intent.getStringExtra("jsonData");
            try {
                // With jsonData, optString turns a missing key into an empty string. Without it,
                // getStringExtra leaves a missing key null.
                JSONObject json = jsonData == null ? null : new JSONObject(jsonData);
                for (String key : new String[]{"soPath", "wxAppId", "agentId"}) {
                    gameIntent.putExtra(key, json == null ? intent.getStringExtra(key) : json.optString(key));
                }
            } catch (JSONException e) {
                // Malformed jsonData is logged and the game is not started.
                LogUtil.printExceptionInfo(e);
                return;
            }
            startActivity(gameIntent);
        }
    }
}
