package app.lifecycle;

/**
 * A screen that ActivityLifecycleManager keeps while it is alive.
 */
public interface ActivityLifecycleListener {
}
