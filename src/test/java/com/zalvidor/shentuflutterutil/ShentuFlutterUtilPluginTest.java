/*
 * Robolectric tests of ShentuFlutterUtilPlugin as seen from the Flutter side. Each test instance
 * attaches a fresh plugin to its own fake BinaryMessenger. The static call helper invokes a method
 * on the shentu_flutter_util channel and returns whatever the Result received. The cases cover
 * device answers, asset reading, APK install through a FileProvider URI, unknown methods, the
 * legacy registerWith path, and handler removal on detach. MainActivityTest reuses call to drive
 * the plugin.
 */
package com.zalvidor.shentuflutterutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

@RunWith(RobolectricTestRunner.class)
public class ShentuFlutterUtilPluginTest {
    /**
     * call returns this when the plugin reports notImplemented; a plugin success carrying the same
     * string would look identical.
     */
    public static final String NOT_IMPLEMENTED = "notImplemented";
    private final Application app = RuntimeEnvironment.getApplication();
    private final BinaryMessenger engine = new BinaryMessenger();
    private final ShentuFlutterUtilPlugin plugin = new ShentuFlutterUtilPlugin();

    {
        plugin.onAttachedToEngine(new FlutterPluginBinding(app, engine));
    }

    /** Flutter 引擎一侧：经通道调用插件，返回它的回答。 */
    public static Object call(BinaryMessenger engine, String method, Object arguments) {
        // A one-element array so the anonymous Result can write to it. It is read straight after
        // invokeMethod, so an answer delivered later is missed and call returns null.
        Object[] answer = {null};
        engine.invokeMethod("shentu_flutter_util", method, arguments, new MethodChannel.Result() {
            public void success(Object result) {
                answer[0] = result;
            }

            public void error(String errorCode, String errorMessage, Object errorDetails) {
                // On error only the error code is kept, so an error and a success carrying the
                // same string look alike.
                answer[0] = errorCode;
            }

            public void notImplemented() {
                answer[0] = NOT_IMPLEMENTED;
            }
        });
        return answer[0];
    }

    private Object call(String method, Object arguments) {
        return call(engine, method, arguments);
    }

    @Test
    public void answersPlatformAndDevice() {
        // The expected answers are "Android " plus the release, the ANDROID_ID as set, a fixed
        // MAC, location "0::0", "wifi", and false for emulator.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals(Arrays.asList("Android " + Build.VERSION.RELEASE, "a1b2c3", "02:00:00:00:00:12", "0::0", "wifi", false),
                Arrays.asList(call("getPlatformVersion", null), call("getUuidForDevice", null), call("getMacAddress", null),
                        call("getLocation", null), call("checkNetworkStatus", null), call("isEmulator", null)));
        // This ANDROID_ID value is expected to make getUuidForDevice answer an empty string
        // instead of the ID.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertEquals("", call("getUuidForDevice", null));
    }

    @Test
    public void readsAssets() {
        assertEquals("line1\nline2\n", call("readAssetsFile", "readme.txt"));
        // A missing asset gives an empty string rather than an error.
        assertEquals("", call("readAssetsFile", "missing.txt"));
        // " cfg " is expected to match a_cfg.json and b_cfg.json, so the surrounding spaces are
        // ignored; matches are joined with '|', and no match gives an empty string.
        assertEquals("a_cfg.json|b_cfg.json", call("getAssetsFileList", " cfg "));
        assertEquals("", call("getAssetsFileList", "zzz"));
    }

    @Test
    public void installAppOpensTheInstallerThroughTheFileProvider() throws Exception {
        File apk = new File(app.getFilesDir(), "update/game.apk");
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        assertEquals(true, call("installApp", apk.getPath()));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The files-dir path update/game.apk is expected to appear under the provider path name
        // files, with read permission granted to the installer.
        assertEquals("content://com.zalvidor.shentu.provider/files/update/game.apk", intent.getData().toString());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // A path with no file behind it answers false.
        assertEquals(false, call("installApp", new File(app.getFilesDir(), "none.apk").getPath()));

        // Passing the content URI directly is expected to build an intent identical in action,
        // type, data and flags.
        ShentuFlutterUtilPlugin.installApk(app, intent.getData());
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(List.of(intent.getAction(), intent.getType(), intent.getData(), intent.getFlags()),
                List.of(again.getAction(), again.getType(), again.getData(), again.getFlags()));
    }

    @Test
    public void unknownMethodIsNotImplementedAndDetachClearsTheHandler() {
        BinaryMessenger legacy = new BinaryMessenger();
        // Registers a second plugin through the legacy Registrar on its own messenger, separate
        // from this instance's plugin.
        ShentuFlutterUtilPlugin.registerWith(new PluginRegistry.Registrar() {
            public BinaryMessenger messenger() {
                return legacy;
            }

            public Context context() {
                return app;
            }
        });
        assertEquals(NOT_IMPLEMENTED, call(legacy, "noSuchMethod", null));
        assertEquals("wifi", call(legacy, "checkNetworkStatus", null));
        // Detaching with a binding on the same messenger is expected to remove the channel
        // handler, so the next call on engine answers notImplemented.
        plugin.onDetachedFromEngine(new FlutterPluginBinding(app, engine));
        assertEquals(NOT_IMPLEMENTED, call("checkNetworkStatus", null));
    }
}
