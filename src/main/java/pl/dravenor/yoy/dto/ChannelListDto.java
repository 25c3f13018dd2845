/*
 * Groups a list of channel records with a list of integers named onlineChannels and a
 * lastChannelOffset value. All three are public fields with plain getters and setters.
 */
package pl.dravenor.yoy.dto;

import java.util.List;

public class ChannelListDto {
    public List<ChannelDto> channels;
    public List<Integer> onlineChannels;
    /**
     * A boxed Integer, so it stays null when unset, unlike ChannelDto's int fields, which default
     * to 0.
     */
    public Integer lastChannelOffset;

    public List<ChannelDto> getChannels() {
        return channels;
    }

    public Integer getLastChannelOffset() {
        return lastChannelOffset;
    }

    public List<Integer> getOnlineChannels() {
        return onlineChannels;
    }

    public void setChannels(List<ChannelDto> channels) {
        this.channels = channels;
    }

    public void setLastChannelOffset(Integer lastChannelOffset) {
        this.lastChannelOffset = lastChannelOffset;
    }

    public void setOnlineChannels(List<Integer> onlineChannels) {
        this.onlineChannels = onlineChannels;
    }
}
