/*
 * Checks how ChannelRepositoryImpl fills its per-country lists of all channels and bookmarked
 * channels from the test server, a page of 20 at a time. Loading at offset 0 replaces a list, and
 * a later offset appends to it. The test logs in as anna first and bookmarks channel 21, which
 * lies beyond PL's first page.
 */
package pl.dravenor.yoy.f.impl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.dravenor.yoy.AppTestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChannelRepositoryImplTest {

    @Test
    public void pagesResetOrAddToTheirOwnList() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.login("anna", "tv-anna-1");
        ChannelRepositoryImpl repository = new ChannelRepositoryImpl(RuntimeEnvironment.getApplication());
        repository.bookmarkChannel(21, true);
        assertTrue(repository.loadAllChannels("PL", 0));
        assertEquals(20, repository.getOnlineChannels("PL").getCount());
        // a bookmark beyond the pages loaded stays off the all-channels list
        repository.loadBookmarkedChannels("PL", 0);
        assertEquals(20, repository.getOnlineChannels("PL").getCount());
        // Offset 20 adds PL's last two channels, making 22. Bookmarks loaded afterwards number
        // three and leave the all-channels count at 22.
        repository.loadAllChannels("PL", 20);
        assertEquals(22, repository.getOnlineChannels("PL").getCount());
        repository.loadBookmarkedChannels("PL", 0);
        assertEquals(3, repository.getBookmarkedOnlineChannels("PL").getCount());
        assertEquals(22, repository.getOnlineChannels("PL").getCount());
        repository.loadAllChannels("PL", 0);
        assertEquals(20, repository.getOnlineChannels("PL").getCount());
        assertEquals(3, repository.getBookmarkedOnlineChannels("PL").getCount());
        // Offset 40 lies past PL's 22 channels, so loadAllChannels returns false, where offset 0
        // returned true.
        assertFalse(repository.loadAllChannels("PL", 40));
    }
}
