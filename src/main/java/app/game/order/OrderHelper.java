/*
 * Adds nothing to ContextHelper beyond its context and URL formatting.
 */
package app.game.order;

import android.app.Application;

public class OrderHelper extends ContextHelper {

    public OrderHelper(Application application) {
        super(application);
    }
}
