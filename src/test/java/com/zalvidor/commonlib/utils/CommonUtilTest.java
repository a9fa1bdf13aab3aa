/*
 * Robolectric tests for the commonlib helpers. They cover clipboard and media saving, string
 * parsing, file creation, copying, cleanup and path splitting, MD5 and RC4, network type and
 * signal level, view sizes and margins scaled to the screen, preferences and APK download
 * requests. File tests work inside a cache subdirectory through the write helper.
 */
package com.zalvidor.commonlib.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalvidor.shentu.RecordingProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {
    /**
     * JUnit builds a new test instance per method, so each test gets its own set-up Activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final File dir = new File(activity.getCacheDir(), "t");

    /**
     * Nested paths such as res/x/abc.txt rely on FileUtil.createFile making missing parent
     * directories. Files.write then replaces any earlier content.
     */
    private File write(String path, String text) throws Exception {
        File file = FileUtil.createFile(new File(dir, path).getPath());
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    @Test
    public void clipboardAndSavedImage() throws Exception {
        // An empty clipboard reads as an empty string, not null.
        assertEquals("", CommonUtil.getClipboardText(activity));
        CommonUtil.setPasteboardText(activity, "copied");
        assertEquals("copied", CommonUtil.getClipboardText(activity));

        File image = write("shot.jpg", "jpeg");
        // 设备的媒体库
        RecordingProvider.CALLS.clear();
        // Registers RecordingProvider under the media authority so MediaStore inserts land in its
        // static CALLS list, which is cleared first.
        Robolectric.setupContentProvider(RecordingProvider.class, "media");
        assertTrue(CommonUtil.saveImageToSystemMedia(activity, image.getPath(), false));
        // Exactly one insert into the external images collection with MIME type image/jpeg is
        // expected.
        assertEquals(List.of("insert content://media/external/images/media image/jpeg 0"), RecordingProvider.CALLS);
        // A copy with the original bytes also lands in the app's external Pictures directory.
        // saved[0] assumes it is the only file there.
        File[] saved = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals("jpeg", new String(Files.readAllBytes(saved[0].toPath())));
        // A missing source file makes the save report false.
        assertFalse(CommonUtil.saveImageToSystemMedia(activity, new File(dir, "none.jpg").getPath(), false));
    }

    @Test
    public void stringHelpers() {
        ArrayList<String> urls = new ArrayList<>();
        // Pieces split on ';' are appended to the passed list, and a null input adds nothing.
        CommonUtil.splitUrlToList("a;b", urls);
        CommonUtil.splitUrlToList(null, urls);
        assertEquals(List.of("a", "b"), urls);
        // trimString removes every whitespace character, including inner tabs and newlines, and
        // passes null through.
        assertEquals("abc", CommonUtil.trimString(" a\tb\nc "));
        assertNull(CommonUtil.trimString(null));
        // Digits-only strings count as numeric even with a leading zero. Letters, empty and null
        // do not.
        assertTrue(CommonUtil.isNumeric("0123"));
        assertFalse(CommonUtil.isNumeric("12a") || CommonUtil.isNumeric("") || CommonUtil.isNumeric(null));
    }

    @Test
    public void fileUtil() throws Exception {
        File kept = write("a/keep.txt", "keep");
        // With false the existing 4-byte file is kept. With true it is truncated to 0 bytes, which
        // is why keep.txt is written again next.
        assertEquals(4, FileUtil.createFile(kept.getPath(), false).length());
        assertEquals(0, FileUtil.createFile(kept.getPath(), true).length());
        write("a/keep.txt", "keep");
        // The copy goes into a directory a/b that does not exist yet, so saveFile must create it.
        assertTrue(FileUtil.saveFile(kept.getPath(), new File(dir, "a/b/copy.txt").getPath()));
        assertEquals("keep", new String(Files.readAllBytes(new File(dir, "a/b/copy.txt").toPath())));
        write("a/x.log", "log");
        write("a/empty.txt", "");
        // x.log is removed by suffix and the zero-length empty.txt by deleteDamageFiles, leaving
        // the two files listed below.
        FileUtil.deleteFileBySuffix(new File(dir, "a").getPath(), ".log");
        FileUtil.deleteDamageFiles(new File(dir, "a").getPath());
        // The recursive listing returns files only, as absolute paths. It is sorted because
        // listing order is not fixed.
        assertEquals(List.of(dir + "/a/b/copy.txt", dir + "/a/keep.txt"),
                FileUtil.getDirSubFileAbsolutePath(dir.getPath()).stream().sorted().collect(java.util.stream.Collectors.toList()));
        // The suffix is taken after the last dot, so b.c.png gives png. getLastFileDir keeps what
        // precedes the last slash, and gives an empty string when there is no slash.
        assertEquals(List.of("png", "b.png", "b", "c", "a/b", ""), List.of(FileUtil.getFileSuffix("a/b.c.png"),
                FileUtil.getFileNameWithSuffix("a/b.png"), FileUtil.getFileNameWithOutSuffix("a/b.png"),
                FileUtil.getLastFileDirName("a/b/c"), FileUtil.getLastFileDir("a/b/c"), FileUtil.getLastFileDir("abc")));
        FileUtil.deleteFile(dir);
        assertFalse(dir.exists());
    }

    @Test
    public void md5AndRc4() throws Exception {
        // String digests come back in lowercase hex, file digests in uppercase.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.getStrMD5("abc"));
        write("res/x/abc.txt", "abc");
        assertEquals("00411460F7C92D2124A67EA0F4CB5F85", MD5Util.getFileMD5(write("res/363.txt", "363")));
        // Each key is the file's path after the /res segment, prefixed with #, and each value is
        // its uppercase digest. abc.txt holds abc, so its value is the string digest above in
        // uppercase.
        assertEquals(Map.of("#/x/abc.txt", "900150983CD24FB0D6963F7D28E17F72", "#/363.txt", "00411460F7C92D2124A67EA0F4CB5F85"),
                MD5Util.getDirMD5(new File(dir, "res").getPath(), "/res", "#"));

        // The expected cipher has 9 bytes, one per plaintext character. Running RC4Base again with
        // the same key restores the text.
        byte[] cipher = RC4.RC4Base("Plaintext".getBytes(), "Key");
        assertArrayEquals(new byte[]{(byte) 0xbb, (byte) 0xf3, 0x16, (byte) 0xe8, (byte) 0xd9, 0x40, (byte) 0xaf, 0x0a, (byte) 0xd3}, cipher);
        assertEquals("Plaintext", new String(RC4.RC4Base(cipher, "Key")));
    }

    @Test
    public void networkTypeAndSignal() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        NetworkInfo lte = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).clearAllNetworks();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // With no network the checks give false, false and type 0, while the signal level still
        // reads 5.
        assertEquals(List.of(false, false, 0), List.of(NetUtil.isNetConnected(activity), NetUtil.isWifiConnected(activity), NetUtil.getNetType(activity)));
        assertEquals(5, DeviceUtil.getNetSignalLevel(activity));

        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, lte);
        shadowOf(connectivity).setActiveNetworkInfo(lte);
        // An active LTE mobile network is connected but not Wi-Fi, and maps to type 4.
        assertEquals(List.of(true, false, 4), List.of(NetUtil.isNetConnected(activity), NetUtil.isWifiConnected(activity), NetUtil.getNetType(activity)));

        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID("02:00:00:00:00:01");
        ShadowWifiManager.setSignalLevelInPercent(0.6f);
        // Wi-Fi connection info with a BSSID and a 60 percent signal is supplied through the
        // WifiManager shadow.
        shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        assertEquals(List.of(true, true, 1), List.of(NetUtil.isNetConnected(activity), NetUtil.isWifiConnected(activity), NetUtil.getNetType(activity)));
        // Active Wi-Fi maps to type 1, and at that signal the level reads 3.
        assertEquals(3, DeviceUtil.getNetSignalLevel(activity));
    }

    @Test
    public void screenScaling() {
        // xxhdpi means density 3, so 360 by 640 dp is 1080 by 1920 pixels.
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-xxhdpi");
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ScreenUtil.init(screen, 720, 1280, 2);
        // scaleDestiny 1.5 is the real width 1080 over the design width 720. At density 3,
        // dp2px(10) gives 30 and px2dp(30) gives 10.
        assertEquals(List.of(1080, 1920, 1.5f), List.of(ScreenUtil.realPixelWidth, ScreenUtil.realPixelHeight, ScreenUtil.scaleDestiny));
        assertEquals(List.of(30, 10), List.of(ScreenUtil.dp2px(screen, 10), ScreenUtil.px2dp(screen, 30)));

        RelativeLayout parent = new RelativeLayout(screen);
        View view = new View(screen);
        RelativeLayout child = new RelativeLayout(screen);
        parent.addView(view, new RelativeLayout.LayoutParams(0, 0));
        parent.addView(child, new RelativeLayout.LayoutParams(0, 0));
        // params is fetched once, before any setter runs, so the later asserts prove that the
        // setters change this same LayoutParams object.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        ScreenUtil.setViewSize(view, 100, 50);
        // Each size is multiplied by 1.5: 100 by 50 becomes 150 by 75, and the later 360 and 320
        // become 540 and 480.
        assertEquals(List.of(150, 75), List.of(params.width, params.height));
        ScreenUtil.setViewWidth(view, 360);
        ScreenUtil.setViewHeight(view, 320);
        assertEquals(List.of(540, 480), List.of(params.width, params.height));
        ScreenUtil.setImageSizeByWidth(view, 180, 640);
        // Width 180 becomes 270 and height 640 becomes 960, both times 1.5.
        assertEquals(List.of(270, 960), List.of(params.width, params.height));
        ScreenUtil.setLayoutParamsByRatio(child, 100, 20, 40, 60);
        RelativeLayout.LayoutParams childParams = (RelativeLayout.LayoutParams) child.getLayoutParams();
        // The arguments map in order to the top, bottom, left and right margins, each multiplied
        // by 1.5.
        assertEquals(List.of(150, 30, 60, 90), List.of(childParams.topMargin, childParams.bottomMargin, childParams.leftMargin, childParams.rightMargin));

        UIViewAutoSize.setRelativeLayoutParam(view, 10, 20, 30, 40);
        // UIViewAutoSize applies the same 1.5 factor to margins and sizes after ScreenUtil.init.
        assertEquals(List.of(15, 30, 45, 60), List.of(params.topMargin, params.bottomMargin, params.leftMargin, params.rightMargin));
        UIViewAutoSize.setViewSize(view, 10, 20);
        assertEquals(List.of(15, 30), List.of(params.width, params.height));
    }

    @Test
    public void preferencesAndApkDownload() {
        SharedPreferenceUtil.setStringForKey(activity, "k", "v");
        // A stored key returns its value, and a missing key returns the caller's default.
        assertEquals(List.of("v", "none"), List.of(SharedPreferenceUtil.getStringForKey(activity, "k", "d"),
                SharedPreferenceUtil.getStringForKey(activity, "missing", "none")));

        AppUpdateUtil.downLoadAPK(activity, "https://example.com/game.apk", Environment.DIRECTORY_DOWNLOADS, "game.apk");
        // The DownloadManager id is kept in the static downloadID field, which the request lookup
        // below uses.
        long id = AppUpdateUtil.downloadID;
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        assertEquals("https://example.com/game.apk", shadowOf(request).getUri().toString());
        assertEquals("application/vnd.android.package-archive", shadowOf(request).getMimeType());
        AppUpdateUtil.downLoadAPK(activity, "ftp://example.com/game.apk", Environment.DIRECTORY_DOWNLOADS, "game.apk");
        // An ftp URL leaves downloadID unchanged.
        assertEquals(id, AppUpdateUtil.downloadID);
    }
}
