/*
 * Toggles the favourite state of the current machine group, reading its collect status and calling
 * the matching activity method.
 */
package app.dralelor.ui;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.game.GameActivity;

/**
 * btn_shoucang: adds the machine group to the favourites, or removes it when already there.
 */
public class CollectClickListener implements View.OnClickListener {
    public final Fragment fragment;

    public CollectClickListener(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        GameActivity<?> activity = (GameActivity<?>) fragment.getActivity();
        String group = GameActivity.gameItem.data.getMachine_group_num();
        // The stored status picks the call: true removes the group and false adds it. The static
        // gameItem must already hold data.
        if (GameActivity.gameItem.data.getCollect_status()) {
            activity.cancelCollectMachine2(group);
        } else {
            activity.collectMachine2(group);
        }
    }
}
