/*
 * Opens a new GameRuleDialog on the fragment's activity for the machine id held in the static
 * GameActivity.gameItem.
 */
package app.dralelor.ui;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.game.GameActivity;
import app.game.dialog.GameRuleDialog;

/**
 * push_coin_game_tip: shows the rules of the current machine.
 */
public class GameTipClickListener implements View.OnClickListener {
    public final Fragment fragment;

    public GameTipClickListener(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // GameActivity.gameItem and its data must already be set when the button is clicked.
        new GameRuleDialog(fragment.getActivity(), GameActivity.gameItem.data.getMachine_id()).show();
    }
}
