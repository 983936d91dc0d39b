package app.common.base.core.event;

/**
 * The mails changed; the lobby reloads its data.
 */
public class EmailRefreshEvent {
}
