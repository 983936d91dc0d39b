package app.dralelor.ui;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * push_coin_machine_hide: hides the room's control panel (the fragment's view) so the video can
 * be seen whole; a second click shows it again.
 */
public class HideClickListener implements View.OnClickListener {
    public final Fragment fragment;

    public HideClickListener(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        View panel = fragment.getView();
        panel.setVisibility(panel.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
    }
}
