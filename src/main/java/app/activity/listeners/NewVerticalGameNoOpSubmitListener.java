/*
 * SubmitListener with an empty onSubmit; the NewVerticalGameActivity passed to the constructor is
 * not kept.
 */
package app.activity.listeners;

import com.prilaVo.NewVerticalGameActivity;

import app.ui.game.panel.SubmitListener;

public class NewVerticalGameNoOpSubmitListener implements SubmitListener {
    public NewVerticalGameNoOpSubmitListener(NewVerticalGameActivity newVerticalGameActivity) {
    }

    @Override
    public void onSubmit() {
    }
}
