package com.gz.goldcoin.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Window;
import android.widget.TextView;

import com.gz.goldcoin.R;

import app.activity.GameState;

/**
 * Forced update: shows the new version's notes (GameState.versionInfo) and opens the download
 * address the caller put in GameState.sessionId. It cannot be closed.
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
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(GameState.sessionId));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        });
    }
}
