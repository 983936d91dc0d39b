/*
 * Links a view's visibility to an Animator run: the view becomes VISIBLE when the run starts and
 * GONE when it ends.
 */
package app.evvenor.room;

import android.animation.Animator;
import android.view.View;

/**
 * Shows the seat icon when its animation starts and hides it when the animation ends.
 */
public class AnimatorEndListener implements Animator.AnimatorListener {
    public final GameRoomFragment fragment;
    public final View view;

    public AnimatorEndListener(GameRoomFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Android's Animator calls onAnimationEnd after onAnimationCancel as well, so a cancelled
        // run still hides the view.
        view.setVisibility(View.GONE);
    }

    /**
     * Cancel and repeat leave visibility unchanged; hiding is left to onAnimationEnd.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
