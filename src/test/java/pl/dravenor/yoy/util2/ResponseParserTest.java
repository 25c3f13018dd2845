/*
 * Checks ResponseParser.parseResponseFromText on a JSON envelope with a numeric status and a data
 * field, read as PrepareAccessDto. Status 1 returns the parsed data. Statuses 4, 5 and 6 return
 * null and post a sticky event: no subscription, invalid token and channel offline. Statuses 2, 3
 * and 7 throw a RuntimeException.
 */
package pl.dravenor.yoy.util2;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import pl.dravenor.yoy.AppTestSupport;
import pl.dravenor.yoy.dto.PrepareAccessDto;
import pl.dravenor.yoy.misc.ChannelOfflineEvent;
import pl.dravenor.yoy.misc.InvalidTokenEvent;
import pl.dravenor.yoy.misc.NoSubscriptionEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

    /**
     * Builds, for example, {"status":4,"data":"No subscription"}. The success case passes a JSON
     * object as data, and the others pass a JSON string.
     */
    private static PrepareAccessDto parse(int status, String data) throws IOException {
        return ResponseParser.parseResponseFromText(new ObjectMapper(),
                "{\"status\":" + status + ",\"data\":" + data + "}", PrepareAccessDto.class);
    }

    @Before
    public void setUp() {
        AppTestSupport.resetApp();
    }

    @Test
    public void givesDataPostsAnEventOrThrowsByStatus() throws IOException {
        assertEquals("abc", parse(1, "{\"authChallenge\":\"abc\"}").getAuthChallenge());
        EventBus bus = EventBus.getDefault();
        assertNull(parse(4, "\"No subscription\""));
        // removeStickyEvent both proves the event was posted and clears it, so each later check
        // starts without it.
        assertNotNull(bus.removeStickyEvent(NoSubscriptionEvent.class));
        assertNull(parse(5, "\"Invalid token\""));
        assertNotNull(bus.removeStickyEvent(InvalidTokenEvent.class));
        assertNull(parse(6, "\"Channel offline\""));
        assertNotNull(bus.removeStickyEvent(ChannelOfflineEvent.class));
        for (int status : new int[]{2, 3, 7}) {
            try {
                parse(status, "\"Failed\"");
                fail("status " + status);
            } catch (RuntimeException expected) {
            }
        }
    }
}
