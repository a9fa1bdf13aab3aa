/*
 * Reads and writes string values in a single private preferences file named Cocos2dxPrefsFile,
 * which both methods open by that same name.
 */
package com.zalvidor.commonlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtil {

	public static String getStringForKey(Context context,String key,String defaultValue){

		SharedPreferences mySP = context.getSharedPreferences("Cocos2dxPrefsFile",Context.MODE_PRIVATE);
		//第一个参数为SharedPreferences.xml文件的名称
		return  mySP.getString(key, defaultValue);

	}

	public static void setStringForKey(Context context,String key,String value){

		SharedPreferences mySP = context.getSharedPreferences("Cocos2dxPrefsFile",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySP.edit();
		editor.putString(key, value);
		// apply updates the in-memory value at once and writes it to disk in the background.
		editor.apply();
	}
}
