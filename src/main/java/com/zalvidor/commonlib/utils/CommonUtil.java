/*
 * Static helpers for reading and writing plain-text clipboard content, copying an image into a
 * pictures folder and registering it with the media store, and small parsers for URL lists,
 * whitespace and digits. saveImageToSystemMedia relies on FileUtil.saveFile for the copy, then on
 * notifyImageSaved or a scan broadcast to make the copy visible to gallery apps.
 */
package com.zalvidor.commonlib.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtil {
    //获取剪贴板文字
    static public String getClipboardText(final Activity activity){
        ClipboardManager cmb = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the first item of a clip whose description lists plain text is read; anything else
        // yields an empty string rather than null.
        if(cmb.hasPrimaryClip() && Objects.requireNonNull(cmb.getPrimaryClipDescription()).hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)){
            return cmb.getPrimaryClip().getItemAt(0).getText().toString();
        }
        return "";
    }
    //设置剪贴板文字
    static public void setPasteboardText(final Activity activity, final String text){
        // The write goes through runOnUiThread, so it runs on the UI thread whichever thread
        // calls; on the UI thread itself it runs at once.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager  cm = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("Label", text);
                cm.setPrimaryClip(clipData);
            }
        });
    }

    static public boolean saveImageToSystemMedia(Activity activity, String path, boolean isSavePublic) {
        try {
            File fileSrc = new File(path);
            if (fileSrc.exists()) {
                String dirName = activity.getPackageName();
                // The target name is the current millisecond timestamp plus .jpg, whatever the
                // source extension, so repeated saves get distinct names unless two fall in the
                // same millisecond.
                String fileName = System.currentTimeMillis() + ".jpg";
                //保存的目标文件夹路径
                String saveDirPath = isSavePublic ? (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + dirName + File.separator) : (activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator);
                //保存的文件路径
                String savePath = saveDirPath + fileName;
                boolean isFileSave = FileUtil.saveFile(path, savePath);
                String text = "saved path---->" + savePath + "   isFileSave---->" + isFileSave;
                LogUtil.print("saveImageToSystemMedia: " + text);
                File fileDst = new File(savePath);
                if (isFileSave && fileDst.exists()) {
                    // From Android Q on, the copy is registered by inserting a MediaStore row;
                    // older releases ask the media scanner to index it by broadcast. True is
                    // returned once the copy exists, whatever the insert gives back.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        //通知系统相册更新
                        Uri saveImageUri = notifyImageSaved(activity, fileDst);
                        LogUtil.print("saveImageToSystemMedia:  saved---->" + saveImageUri);
                    } else {
                        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(fileDst)));
                    }
                    return true;
                }
            }
        } catch (Exception ex) {
            LogUtil.printExceptionInfo(ex);
        }
        return false;
    }

    static public Uri notifyImageSaved(Context mCtx, File saveFile) {
        long dateTaken = System.currentTimeMillis();
        // MediaStore date columns are in seconds while the clock is in milliseconds, so each value
        // is divided by 1000; expiry adds one day (86,400,000 ms) before dividing.
        long dateSecond = dateTaken / 1000;
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DATA, saveFile.getAbsolutePath());
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, saveFile.getName());
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, dateSecond);
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, dateSecond);
        values.put(MediaStore.Images.ImageColumns.DATE_EXPIRES, (dateTaken + DateUtils.DAY_IN_MILLIS) / 1000);
        // IS_PENDING 0 marks the row as complete, so other apps can see it immediately.
        values.put(MediaStore.MediaColumns.IS_PENDING, 0);
        ContentResolver resolver = mCtx.getContentResolver();
        return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    //拆分多个url
    static public void splitUrlToList(String urlString, ArrayList<String> list){
        if(urlString==null)return;
        // Splitting on ';' drops trailing empty pieces, so "a;b;" adds two entries, while an empty
        // string adds one empty entry.
        String[] array = urlString.split(";");
        if(array.length>0){
            list.addAll(Arrays.asList(array));
        }
    }

    //去除\t \n及空格
    static public String trimString(String src){
        if(src==null)return null;
        // Removes every tab, newline and space, not only at the ends: " a b\n" becomes "ab".
        return src.replaceAll("[\n\t]","")
                .replaceAll(" ","");
    }

    static public boolean isNumeric(String str) {
        if(str==null || str.isEmpty())return false;
        // Null or empty is rejected first because "[0-9]*" alone matches an empty string; "123"
        // passes, "-1" and "1.5" fail.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }
}
