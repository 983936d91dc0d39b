package com.gz.goldcoin.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gz.goldcoin.R;

/**
 * Full-screen H5 game page. The caller turns the screen to landscape first; "关闭" closes the
 * page and turns an Activity caller back to portrait.
 */
public class H5GameDialog extends Dialog {

    public H5GameDialog(Context context, String url) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ttl_dialog_h5_game);
        setCancelable(false);

        WebView webView = findViewById(R.id.wv);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            webView.destroy();
            dismiss();
            if (context instanceof Activity) {
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
    }
}
