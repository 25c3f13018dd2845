package pl.dravenor.yoy.misc;

/**
 * Sticky event: the server no longer accepts the stored token, which forces a logout.
 */
public class InvalidTokenEvent extends ForceLogoutEvent {
}
