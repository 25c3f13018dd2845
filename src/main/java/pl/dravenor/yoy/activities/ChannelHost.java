package pl.dravenor.yoy.activities;

/**
 * Screen hosting the channel lists; reloads the countries and then the lists.
 */
public interface ChannelHost {
    /**
     * MainActivity passes false both on creation and after a broadcast country change.
     */
    void refreshChannels(boolean reload);
}
