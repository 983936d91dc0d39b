/*
 * Resets the start button after its fly-to-seat animation. At the end the view is hidden, and its
 * alpha, scale and translation return to their defaults, so the next animation starts from the
 * laid-out position.
 */
package app.game.room.fragment;

import android.animation.Animator;
import android.view.View;

import app.game.openfire.OpenFireFragment;

/**
 * When the start button has flown to the seat, it is hidden and put back as it was.
 */
public class SeatAnimatorListener implements Animator.AnimatorListener {
    public final OpenFireFragment fragment;
    public final View view;

    public SeatAnimatorListener(OpenFireFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Animator calls onAnimationEnd after a cancel too, so a cancelled flight is also reset
        // here.
        view.setVisibility(View.GONE);
        view.setAlpha(1f);
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
