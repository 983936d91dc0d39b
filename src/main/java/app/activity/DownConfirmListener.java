package app.activity;

import com.prilaVo.DieDieLeActivity;

import app.ui.game.panel.view.StateView;

/**
 * Settings of the DieDieLe room (music, effects, button position): applied to the room and its
 * button layout.
 */
public class DownConfirmListener implements StateView.StateListener {
    public final DieDieLeActivity activity;

    public DownConfirmListener(DieDieLeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(boolean musicOn, boolean effectOn, int position) {
        DieDieLeActivity.setWaitingState(activity, musicOn);
        activity.effectEnabled = effectOn;
        activity.posChoose = position;
        DieDieLeActivity.gameFragment.updateButtonLayout(position);
    }
}
