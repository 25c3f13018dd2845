package pl.dravenor.yoy.misc;

/**
 * Sticky event posted once the session is cleared and the login screen is started.
 */
public class LogoutEvent {
}
