package app.game.openfire;

import app.ui.game.panel.view.StateView;

/**
 * The position dialog saved the settings: they apply as from the settings dialog, and the
 * animation that shows the player's seat plays again.
 */
public class PositionListener implements StateView.StateListener {
    public final OpenFireFragment fragment;

    public PositionListener(OpenFireFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStateChanged(boolean musicOn, boolean effectOn, int position) {
        new SettingListener(fragment).onStateChanged(musicOn, effectOn, position);
        fragment.enteringPos = false;
        fragment.showEnterPosAnimation();
    }
}
