/*
 * Turns battery-change broadcasts into a static percentage. The value stays at 100 until the first
 * broadcast arrives.
 */
package com.zalvidor.game.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

public class BatteryReceiver extends BroadcastReceiver {
    // 当前电量百分比，供游戏读取
    public static int batteryLevel = 100;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // The percentage is level over scale, using integer division. For example, level 45 of
            // scale 50 gives 90, and 1 of 3 truncates to 33.
            batteryLevel = level * 100 / scale;
        }
    }
}
