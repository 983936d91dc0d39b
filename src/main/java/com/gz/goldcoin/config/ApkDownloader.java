package com.gz.goldcoin.config;

import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

/**
 * Downloads the update APK from url once the storage permission asked for with REQUEST_CODE is
 * granted; the activities hand every permission answer on to GameState.apkDownloader.
 */
public class ApkDownloader {
    public static final int REQUEST_CODE = 2001;
    private final Context context;
    private final String url;

    public ApkDownloader(Context context, String url) {
        this.context = context.getApplicationContext();
        this.url = url;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || grantResults.length == 0
                || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, Uri.parse(url).getLastPathSegment());
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
