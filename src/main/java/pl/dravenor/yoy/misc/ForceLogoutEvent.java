package pl.dravenor.yoy.misc;

/**
 * Sticky event that ends the session and returns to the login screen.
 */
public class ForceLogoutEvent {
}
