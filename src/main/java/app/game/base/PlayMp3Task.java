/*
 * Plays the current game's machine mp3 through the owning activity's music player when run, and
 * does nothing if that player is null.
 */
package app.game.base;

import app.audio.AudioPlayer;

public class PlayMp3Task implements Runnable {
    public final BaseGameActivity owner;

    public PlayMp3Task(BaseGameActivity activity) {
        owner = activity;
    }

    @Override
    public void run() {
        AudioPlayer current = owner.musicPlayer;
        if (current != null) current.play(BaseGameActivity.currentGame.data.getMachine_mp3());
    }
}
