package app.common.base.core.event;

/**
 * A payment could not be started.
 */
public class PayFailedEvent {
}
