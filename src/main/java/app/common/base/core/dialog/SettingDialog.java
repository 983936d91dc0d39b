package app.common.base.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.gz.common.R;

import app.ui.game.panel.view.StateView;

/**
 * In-room settings: background music, sound effects and where the game buttons sit (0 centred
 * at the bottom, 1 on the right with the video as the coin button, 2 bottom right). Starts from
 * the stored choices (prefs "CoinTTL": tbj_music_choose, tbj_effect_choose, tbj_pos_choose, which
 * the rooms read on entry); "确定" stores them, closes, and reports them to the listener.
 */
public class SettingDialog extends Dialog {
    public StateView.StateListener listener;

    public SettingDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_room_setting);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        SharedPreferences prefs = activity.getSharedPreferences("CoinTTL", 0);
        CheckBox musicCb = findViewById(R.id.cb_music);
        CheckBox effectCb = findViewById(R.id.cb_effect);
        RadioGroup positionRg = findViewById(R.id.rg_position);
        int[] positionIds = {R.id.rb_pos_0, R.id.rb_pos_1, R.id.rb_pos_2};
        musicCb.setChecked(prefs.getBoolean("tbj_music_choose", true));
        effectCb.setChecked(prefs.getBoolean("tbj_effect_choose", true));
        positionRg.check(positionIds[prefs.getInt("tbj_pos_choose", 2)]);

        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_submit).setOnClickListener(v -> {
            boolean music = musicCb.isChecked();
            boolean effect = effectCb.isChecked();
            int position = positionRg.indexOfChild(findViewById(positionRg.getCheckedRadioButtonId()));
            prefs.edit().putBoolean("tbj_music_choose", music).putBoolean("tbj_effect_choose", effect)
                    .putInt("tbj_pos_choose", position).apply();
            dismiss();
            StateView.StateListener stateListener = getStateListener();
            if (stateListener != null) {
                stateListener.onStateChanged(music, effect, position);
            }
        });
    }

    /**
     * The listener the caller set; subclasses whose callers give it another name return theirs.
     */
    protected StateView.StateListener getStateListener() {
        return listener;
    }
}
