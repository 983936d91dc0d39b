package app.dralelor;

import android.view.View;

import com.huwang.live.qisheng.R;

import app.game.GameActivity;

/**
 * push_coin_sound: turns the stream's sound off or on and swaps the icon to match.
 */
public class SoundClickListener implements View.OnClickListener {
    public final GameActivity<?> activity;

    public SoundClickListener(GameActivity<?> activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        boolean enabled = !activity.musicEnable;
        v.setBackgroundResource(enabled ? R.drawable.push_icon_sound : R.drawable.icon_sound_off);
        activity.setAudioEnabled(enabled);
    }
}
