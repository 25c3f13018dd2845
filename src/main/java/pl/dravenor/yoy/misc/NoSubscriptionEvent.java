package pl.dravenor.yoy.misc;

/**
 * Sticky event: the server reported no running subscription, so the subscription has ended.
 */
public class NoSubscriptionEvent extends SubscriptionEndedEvent {
}
