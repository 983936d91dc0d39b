/*
 * Runs the app under Robolectric against the GameServer and logs in by phone. It prints the
 * visible texts of the splash screen, the tips dialog, the login form, and then the lobby with any
 * dialog open over it. A refused login prints the toast and stops.
 */
package com.gz.goldcoin;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (README): the app under Robolectric against the stand-in server, logged in by
 * phone with -Dphone and -Dcode; prints what each screen shows, up to the lobby.
 */
public class AppRunner extends AppTestBase {

    private static void show(String screen, android.view.View root) {
        System.out.println("== " + screen + ": " + texts(root));
    }

    @Test
    public void run() throws Exception {
        String phone = System.getProperty("phone", "13800000000");
        String code = System.getProperty("code", "1234");
        server.addPhoneUser(phone);
        // The server always expects "1234", so a different -Dcode is refused and the run prints
        // the refusal.
        server.setPhoneCode(phone, "1234");
        System.out.println("== stand-in server: " + server.getBaseUrl());

        Activity splash = launch();
        show(splash.getClass().getSimpleName(), splash.getWindow().getDecorView());
        Dialog tips = ShadowDialog.getLatestDialog();
        show("LoginTipsDialog", tips.getWindow().getDecorView());
        tips.findViewById(R.id.tv_submit).performClick();
        splash.findViewById(R.id.iv_select).performClick();

        splash.findViewById(R.id.tv_phone_login).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        show("PhoneLoginDialog", login.getWindow().getDecorView());
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_code)).setText(code);
        // Recorded so that a toast raised by this submit can be told apart from an older one.
        android.widget.Toast before = ShadowToast.getLatestToast();
        login.findViewById(R.id.tv_submit).performClick();
        // The splash finishing means the login went through and the next screen was started.
        waitUntil(() -> splash.isFinishing() || ShadowToast.getLatestToast() != before);
        if (!splash.isFinishing()) {
            System.out.println("== refused: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        Activity lobby = follow(splash);
        // The lobby's data request is seen first, then 500 ms of real time lets the answer come
        // in, and one more idle pass runs what it posted.
        waitUntil(() -> server.requests.stream().anyMatch(r -> r.startsWith("getIndexData")));
        Thread.sleep(500);
        waitUntil(() -> true);
        show(lobby.getClass().getSimpleName(), lobby.getWindow().getDecorView());
        Dialog popup = ShadowDialog.getLatestDialog();
        // Skips the login dialog, which may still be the latest dialog.
        if (popup != null && popup.isShowing() && popup != login) {
            show(popup.getClass().getSimpleName(), popup.getWindow().getDecorView());
        }
    }
}
