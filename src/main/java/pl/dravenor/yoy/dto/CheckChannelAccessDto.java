/*
 * Carries a single stream URL string through one getter and one setter.
 */
package pl.dravenor.yoy.dto;

public class CheckChannelAccessDto {
    public String streamUrl;

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }
}
