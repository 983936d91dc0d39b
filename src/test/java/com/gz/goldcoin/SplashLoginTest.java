package com.gz.goldcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SplashLoginTest extends AppTestBase {

    @Test
    public void firstStartShowsLoginRowAndTips() throws Exception {
        Activity splash = launch();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ll_login).getVisibility());
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        System.out.println(texts(splash.getWindow().getDecorView()));
        System.out.println(texts(tips.getWindow().getDecorView()));
    }
}
