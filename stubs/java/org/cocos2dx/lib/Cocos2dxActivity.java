/*
 * 替身：Cocos2d-x 引擎的 Activity（游戏引擎不在此处），一个普通的 Activity。
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
