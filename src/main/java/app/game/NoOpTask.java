/*
 * Wheel dialog callback whose constructor and execute method both do nothing.
 */
package app.game;

import app.ui.dialog.JpWheelDialog;

public class NoOpTask implements JpWheelDialog.WheelCallback {

    public NoOpTask(GameActivity listener) {
    }

    @Override
    public void execute() {

    }
}
