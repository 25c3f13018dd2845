/*
 * Contract for channel data per country. Paged list loads fill a local store, and cursor queries
 * read it back. Bookmarks change on the server and locally. Stream access takes two calls:
 * prepareAccess gives a challenge that requestStreamUrl answers.
 */
package pl.dravenor.yoy.api;

import android.database.Cursor;

import java.io.IOException;
import java.util.List;

import pl.dravenor.yoy.model.Channel;

public interface ChannelRepository {

    Cursor getOnlineChannels(String country);

    String requestStreamUrl(long id, Double currentLat, Double currentLon, String authChallenge) throws IOException;

    Channel getChannel(long id);

    Channel toChannel(Cursor cursor);

    void loadCountries() throws IOException;

    void bookmarkChannel(long id, boolean add) throws IOException;

    boolean loadAllChannels(String countryCode, Integer offset) throws IOException;

    Cursor getBookmarkedOnlineChannels(String country);

    List<String> getCountryCodes();

    void setBookmarkLocal(long channelId, boolean bookmark);

    boolean loadBookmarkedChannels(String countryCode, Integer offset) throws IOException;

    String prepareAccess() throws IOException;
}
