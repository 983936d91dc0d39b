/*
 * Shows a ten-second countdown. On reaching zero, it reports onSelect(false, true) to the
 * listener, the same result as the cancel button. countdownTask reposts itself on handler every
 * second and plays a tick sound when the game's effects are enabled. onStart restarts the task,
 * onStop removes it, and both button listeners remove it before reporting. listener is cast to
 * DraleLorSelectListener without a check, so it must be one and must be set before the countdown
 * or a button fires.
 */
package app.recharge.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.game.base.BaseGameActivity;
import app.evvenor.room.DraleLorSelectListener;

import com.huwang.live.qisheng.R;

import androidx.fragment.app.DialogFragment;

public class LastTimeGameDialog extends DialogFragment {

    /**
     * Seconds left, decremented once per tick. This class never resets it, so stopping and
     * restarting the dialog continues from the current value.
     */
    public int countdown = 10;
    public BaseGameActivity game;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the dialog, and
     * every tick runs there.
     */
    public Handler handler = new Handler();
    public LastTimeGameListener listener;
    public TextView countdownText;
    public Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            countdown--;
            // At zero the task is not reposted, so the countdown ends after reporting the timeout.
            if (countdown == 0) {
                handler.removeCallbacks(countdownTask);
                ((DraleLorSelectListener) listener).onSelect(false, true);
            } else {
                handler.postDelayed(this, 1000);
            }
            // Runs on every tick including the last, so the label ends at 0s.
            countdownText.setText(countdown + "s");
            if (game.effectEnabled) {
                game.soundPool.play(game.lastTimeSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
            }
        }
    };

    /**
     * Keeps the game activity whose effect flag, sound pool and sound id the tick uses.
     */
    public LastTimeGameDialog(BaseGameActivity activity) {
        game = activity;
    }


    public interface LastTimeGameListener {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog_No_Border);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.last_time_game_dialog, container, false);
        dialogView.findViewById(R.id.dialog_normal_ok).setOnClickListener(new ConfirmClickListener(this));
        dialogView.findViewById(R.id.dialog_normal_close).setOnClickListener(new CancelClickListener(this));
        countdownText = dialogView.findViewById(R.id.tv);
        return dialogView;
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // A dim amount of 0 with FLAG_DIM_BEHIND set leaves the content behind the dialog
        // undimmed.
        windowParams.dimAmount = 0.0f;
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(windowParams);
        // Removing first leaves at most one tick queued, even if onStart runs again while a tick
        // is pending.
        handler.removeCallbacks(countdownTask);
        handler.postDelayed(countdownTask, 1000);
        countdownText.setText(countdown + "s");
    }

    @Override
    public void onStop() {
        handler.removeCallbacks(countdownTask);
        super.onStop();
    }

}
