package com.gz.goldcoin.ui.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.gz.goldcoin.R;
import com.gz.goldcoin.config.ApkDownloader;

import app.activity.GameState;

/**
 * Forced update: shows the new version's notes (GameState.versionInfo). "立即更新" keeps an
 * ApkDownloader for the address the caller put in GameState.sessionId in GameState.apkDownloader
 * and asks for the storage permission; the activity hands the answer on and the download starts
 * once it is granted. It cannot be closed.
 */
public class UpdateApkDialog extends Dialog {

    public UpdateApkDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ttl_dialog_update_apk);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCancelable(false);

        ((TextView) findViewById(R.id.tv_msg)).setText(GameState.versionInfo.getNewVersionStr());
        findViewById(R.id.tv_submit).setOnClickListener(v -> {
            GameState.apkDownloader = new ApkDownloader(context, GameState.sessionId);
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, ApkDownloader.REQUEST_CODE);
        });
    }
}
