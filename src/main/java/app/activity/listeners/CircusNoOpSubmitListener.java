/*
 * SubmitListener whose onSubmit does nothing; the constructor accepts a CircusActivity and
 * discards it.
 */
package app.activity.listeners;

import com.prilaVo.CircusActivity;

import app.ui.game.panel.SubmitListener;

public class CircusNoOpSubmitListener implements SubmitListener {
    public CircusNoOpSubmitListener(CircusActivity circusActivity) {
    }

    @Override
    public void onSubmit() {
    }
}
