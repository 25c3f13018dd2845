package pl.dravenor.yoy.misc;

/**
 * Sticky event that shows the account-inactive screen.
 */
public class SubscriptionEndedEvent {
}
