package app.game.base;

public class PlayMp3Task implements Runnable {
    public final BaseGameActivity owner;

    public PlayMp3Task(BaseGameActivity activity) {
        owner = activity;
    }

    @Override
    public void run() {
        // Reads the static currentGame when run, not when the task is constructed.
        owner.musicPlayer.play(BaseGameActivity.currentGame.data.getMachine_mp3());
    }
}
