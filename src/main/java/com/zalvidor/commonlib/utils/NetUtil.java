/*
 * Static helpers that read the device's connectivity through ConnectivityManager and
 * TelephonyManager, sort the active network into one of the NET_TYPE_ codes, and send the user to
 * the system Wi-Fi settings, either directly or after a confirmation dialog. The methods share no
 * state, and each looks up the system services again from the Context it is given.
 */
package com.zalvidor.commonlib.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class NetUtil {
	//网络分类：
	public static final int NET_TYPE_NO = 0;
	/**
	 * These are the return codes of getNetType, which also returns NET_TYPE_NO (0) for active
	 * network types other than Wi-Fi and mobile.
	 */
	public static final int NET_TYPE_WIFI = 1;
	public static final int NET_TYPE_CMWAP = 2;
	public static final int NET_TYPE_CMNET = 3;
	public static final int NET_TYPE_LTE = 4;

	// 判断手机有没有网
	public static boolean isNetConnected(Context context) {
		boolean isConnect = false;
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] networkinfo = connectivity.getAllNetworkInfo();
			if (networkinfo != null) {
				// Checks every network the manager reports, so a single connected entry of any
				// type makes the result true; a missing manager or list leaves it false.
				for (NetworkInfo aNetworkinfo : networkinfo) {
					if (aNetworkinfo.isConnected()) {
						isConnect = true;
					}
				}
			}
		}
		return isConnect;
	}

	// 判断WiFi是否打开
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null != connectivityManager) {
			// Any exception from the lookup is swallowed and ends in false, as does a null
			// NetworkInfo.
			try {
				NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				return (null != networkInfo) && (networkInfo.isConnected());
			} catch (Exception e) {
			}
		}
		return false;
	}

	// 判断手机网络类别
	public static int getNetType(Context context) {
		ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();

		// With no active network, the result is NET_TYPE_NO before any type checks run.
		if (networkInfo == null) {
			return NET_TYPE_NO;
		}
		int nType = networkInfo.getType();
		if (nType == ConnectivityManager.TYPE_MOBILE) {
			int subType = networkInfo.getSubtype();
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Mobile subtypes map as follows: LTE while not roaming gives 4; UMTS, HSDPA or
			// non-roaming EVDO_A give 3; everything else gives 2. For example, LTE while roaming
			// matches no later test and falls to the final else.
			if (subType == TelephonyManager.NETWORK_TYPE_LTE && !telephonyManager.isNetworkRoaming()) {
				nType = NET_TYPE_LTE;
			} else if (subType == TelephonyManager.NETWORK_TYPE_UMTS
					|| subType == TelephonyManager.NETWORK_TYPE_HSDPA
					|| (subType == TelephonyManager.NETWORK_TYPE_EVDO_A && !telephonyManager.isNetworkRoaming())) {
				nType = NET_TYPE_CMNET;
			} else if (subType == TelephonyManager.NETWORK_TYPE_GPRS
					|| subType == TelephonyManager.NETWORK_TYPE_EDGE
					|| (subType == TelephonyManager.NETWORK_TYPE_CDMA && telephonyManager.isNetworkRoaming())) {
				nType = NET_TYPE_CMWAP;
			} else {
				nType = NET_TYPE_CMWAP;
			}
		} else if (nType == ConnectivityManager.TYPE_WIFI) {
			nType = NET_TYPE_WIFI;
		} else {
			nType = NET_TYPE_NO;
		}
		return nType;
	}

	// 打开网络设置
	public static void openNetSetting(Context context) {
		Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
		context.startActivity(intent);
	}

	// 设置网络
	public static void setNetwork(final Context context) {
		// Needs a Context that can host a dialog. The positive button opens the same Wi-Fi
		// settings screen as openNetSetting, and the negative button only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("网络提示信息");
		builder.setMessage("网络不可用，如果继续，请先设置网络！");
		builder.setPositiveButton("设置", new android.content.DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
				context.startActivity(intent);
			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
			}
		});

		builder.create();
		builder.show();
	}

	public static void getIP(Handler mHandler, int result) {
	}
}
