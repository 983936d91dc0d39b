/*
 * Flips the music flag stored in the "CoinTTL" preferences, saves it and applies it to the
 * activity, which must be a GameActivity.
 */
package app.util;

import android.app.Activity;
import android.content.SharedPreferences;

import app.game.GameActivity;

/**
 * 声音开关：切换房间的游戏声音并记住选择
 */
public class VoiceSwitchHelper {

    public void switchVoice(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("CoinTTL", 0);
        // The default is true, so the first call stores false and turns the audio off.
        boolean musicOn = !prefs.getBoolean("tbj_music_choose", true);
        prefs.edit().putBoolean("tbj_music_choose", musicOn).apply();
        ((GameActivity) activity).setAudioEnabled(musicOn);
    }
}
