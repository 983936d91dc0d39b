/*
 * Plays audio from a URL on a loop, reusing one MediaPlayer.
 */
package app.audio;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * 游戏背景音乐播放器：循环播放机器的 mp3
 */
public class AudioPlayer {
    public MediaPlayer player = new MediaPlayer();

    public void play(String url) {
        try {
            // reset() lets the same player take a new source, and prepare() blocks until that
            // source is ready; any failure is only logged.
            player.reset();
            player.setDataSource(url);
            player.setLooping(true);
            player.prepare();
            player.start();
        } catch (Exception e) {
            Log.e("AudioPlayer", "play " + url + ": " + e);
        }
    }

    public void stop() {
        player.stop();
    }

    public void release() {
        player.release();
    }
}
