/*
 * Callback a channel row invokes on tap, passing the Channel it displays.
 */
package pl.dravenor.yoy.adapter;

import pl.dravenor.yoy.model.Channel;

public interface ChannelClickListener {
    void onChannelClick(Channel channel);
}
