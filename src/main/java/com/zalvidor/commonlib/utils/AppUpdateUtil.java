/*
 * Queues an APK download with the system DownloadManager and stores the returned download ID in a
 * shared static field, so other code can match completion events or query status by that ID.
 */
package com.zalvidor.commonlib.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

public class AppUpdateUtil {

    /**
     * Last ID returned by enqueue; each call overwrites it, and it is left unchanged if the
     * request throws.
     */
    public static long downloadID;

    static public void downLoadAPK(Context context, String strURL, String saveDirType, String fileName){
        try{
            DownloadManager downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(strURL);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.allowScanningByMediaScanner();
            request.setVisibleInDownloadsUi(true);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setMimeType("application/vnd.android.package-archive");
            request.setDestinationInExternalPublicDir(saveDirType, fileName);
            downloadID = downloadManager.enqueue(request);
        }
        catch(Exception ex){
        }
    }
}
