/*
 * A DialogInterface whose cancel and dismiss both do nothing.
 */
package app.recharge.dialog;

import android.content.DialogInterface;

public class BaseDialog implements DialogInterface {

    @Override
    public void cancel() {

    }

    @Override
    public void dismiss() {

    }
}
