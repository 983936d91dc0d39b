/*
 * Asks the host GameActivity to refresh its video when clicked, at most once every 3000 ms.
 */
package app.dralelor.ui;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.game.GameActivity;

/**
 * btn_refresh: restarts the room's video, at most once every 3 seconds.
 */
public class RefreshClickListener implements View.OnClickListener {
    /**
     * The field is static, so every instance shares the 3 s limit. Its start value of 0 lets the
     * first click through.
     */
    public static long lastRefreshTime = 0;
    public final Fragment fragment;

    public RefreshClickListener(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        long time = System.currentTimeMillis();
        // For example, a last refresh at 10000 and a click at 12500 give 2500, which is below
        // 3000, so the click is ignored.
        if (time - lastRefreshTime >= 3000) {
            lastRefreshTime = time;
            ((GameActivity<?>) fragment.getActivity()).refreshVideo();
        }
    }
}
