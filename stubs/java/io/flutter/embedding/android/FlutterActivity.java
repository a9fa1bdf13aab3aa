/*
 * 替身：Flutter 宿主的 Activity（Flutter 引擎不在此处），一个普通的 Activity。
 */
package io.flutter.embedding.android;

import android.app.Activity;

public class FlutterActivity extends Activity {
}
