package app.recharge.dialog;

import l.y.a.b.g.a;

/**
 * Both methods do nothing.
 */
public class BaseDialog implements a {

    @Override
    public void cancel() {

    }

    @Override
    public void dismiss() {

    }
}
