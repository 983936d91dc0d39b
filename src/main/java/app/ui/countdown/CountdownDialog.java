package app.ui.countdown;

import app.ui.dialog.ConfirmDialog;

/**
 * The last-ten-seconds dialog (ConfirmDialog) under the name the fire rooms use; its
 * ContinueListener / OnContinueListener and TimeoutListener / OnExitListener are ConfirmDialog's.
 */
public class CountdownDialog extends ConfirmDialog {
}
