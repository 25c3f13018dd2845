package pl.dravenor.yoy.misc;

/**
 * Sticky event: the server reported the requested channel as offline.
 */
public class ChannelOfflineEvent {
}
