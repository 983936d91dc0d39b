package app.game.openfire;

import app.game.base.BaseGameActivity;
import app.ui.game.panel.view.StateView;

/**
 * The settings dialog saved its choices: the room takes over the sound effects and the music,
 * the music through the stream's audio.
 */
public class SettingListener implements StateView.StateListener {
    public final OpenFireFragment fragment;

    public SettingListener(OpenFireFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStateChanged(boolean musicOn, boolean effectOn, int position) {
        BaseGameActivity activity = fragment.gameActivity;
        activity.effectEnabled = effectOn;
        activity.setAudioEnabled(musicOn);
    }
}
