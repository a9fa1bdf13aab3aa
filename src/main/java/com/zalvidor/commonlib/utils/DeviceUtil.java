/*
 * Holds an OAID supplied from outside through setOAID and picks between it and the system
 * ANDROID_ID, plus a Wi-Fi signal level helper that asks NetUtil for the connection type.
 */
package com.zalvidor.commonlib.utils;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

public class DeviceUtil {
	private static final String kNoUseOAID = "00000000-0000-0000-0000-000000000000";
	/**
	 * Starts as "unknown" until setOAID stores a value; getDeviceId may lengthen or cut it in
	 * place.
	 */
	private static String mOAID = "unknown";
	private final static String TAG = "DeviceUtil";
	/**
	 * @return 有效的OAID，否则返回ANDROID_ID，都没有时返回unknown
	 */
	public static String getDeviceId(Context context) {
		LogUtil.print( "oaid getDeviceId :" + mOAID);
		if (!TextUtils.isEmpty(mOAID) && !TextUtils.equals(mOAID, "unknown") && !TextUtils.equals(mOAID, kNoUseOAID)) {
			// A usable OAID is brought toward 48 characters: 32 characters gain their first 16, 31
			// characters gain characters 9 to 16, and anything over 48 is cut to 48. Because the
			// field itself changes, later calls see 48 or 39 characters and leave it alone.
			if (mOAID.length() == 32) {
				mOAID += mOAID.substring(0, 16);
			} else if (mOAID.length() == 31) {
				mOAID += mOAID.substring(9, 17);
			}else if (mOAID.length() > 48) {
				mOAID = mOAID.substring(0, 48);
			}
			LogUtil.print( "oaid: "+ mOAID);
			return mOAID;
        }else {
			String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (TextUtils.isEmpty(androidID)) {
				return "unknown";
			} else {
				return androidID;
			}
		}
	}
	public static String getOAID() {
		if (mOAID.isEmpty()) return "unknown";
		else return mOAID;
	}

	public static void setOAID(String mOAID) {
		Log.e(TAG, "setmOAID: "+mOAID );
		DeviceUtil.mOAID = mOAID;
	}

	/**
	 * @return 返回空字符串
	 */
	public static String getDeviceType() {
		String type = Build.MANUFACTURER+":unknown:"+Build.MODEL;
		LogUtil.print( "device type = " + type);
		return "";
	}
	/**
	 * 获取网络信号强度（0~5，非WIFI时返回5）
	 */
	public static int getNetSignalLevel(Activity activity) {
		int signalId = 5;
		boolean wifiConnected = NetUtil.getNetType(activity.getBaseContext()) == NetUtil.NET_TYPE_WIFI;
		if (wifiConnected) {
			WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			String bssid = wifiInfo.getBSSID();
			if (bssid != null) {
				// Six levels map the RSSI to 0 to 5; without Wi-Fi or a BSSID the default 5 is
				// kept.
				signalId = WifiManager.calculateSignalLevel(
						wifiInfo.getRssi(),
						6);
			}
		}
		return signalId;
	}
}
