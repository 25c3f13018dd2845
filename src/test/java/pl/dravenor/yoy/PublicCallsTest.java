/*
 * Robolectric tests of behaviour other code relies on: DatabaseHelper as a RawQueryRunner,
 * AppPreferences' account-valid check, ActivityTrackingApplication.isCurrent, and
 * ChannelsAdapter's filter keeping its cursor. Each test starts from AppTestSupport.startServer,
 * so the server data, the event bus and the database are fresh.
 */
package pl.dravenor.yoy;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.util.List;

import pl.dravenor.yoy.activities.RawQueryRunner;
import pl.dravenor.yoy.adapter.ChannelsAdapter;
import pl.dravenor.yoy.api.ChannelRepository;
import pl.dravenor.yoy.api.RepositoryProvider;
import pl.dravenor.yoy.provider.DatabaseHelper;
import pl.dravenor.yoy.util2.AppPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    /**
     * Index 1 of a runRawQuery result holds the message: the cursor is moved to its first row and
     * column 0 is read.
     */
    private String message(List<Cursor> result) {
        result.get(1).moveToFirst();
        return result.get(1).getString(0);
    }

    @Test
    public void runRawQueryGivesRowsOrMessage() {
        RawQueryRunner runner = DatabaseHelper.getInstance(app);
        List<Cursor> rows = runner.runRawQuery("SELECT 7");
        // The rows cursor is read without moving it first, so this also checks that the runner
        // leaves it on its first row.
        assertEquals(7, rows.get(0).getInt(0));
        assertEquals("Success", message(rows));

        // The fresh database has no channels, and an empty result gives a null rows cursor but
        // still a Success message, so callers must check index 0 for null.
        List<Cursor> none = runner.runRawQuery("SELECT * FROM channels");
        assertNull(none.get(0));
        assertEquals("Success", message(none));

        // Bad SQL also gives null rows; the message carries SQLite's error text, which the
        // assertion prints if it fails.
        List<Cursor> bad = runner.runRawQuery("SELEC 1");
        assertNull(bad.get(0));
        assertTrue(message(bad), message(bad).contains("syntax error"));
    }

    @Test
    public void accountIsValidOnlyBeforeItsDate() {
        AppPreferences prefs = AppPreferences.getInstance();
        LocalDate today = LocalDate.now();
        // LocalDate prints as year-month-day, so the stored value is a date, a space and a time,
        // e.g. one second past midnight tomorrow, which counts as valid.
        prefs.saveAccountValidDate(today.plusDays(1) + " 00:00:01");
        assertTrue(prefs.isAccountValid());
        // Expected to be invalid: a time later today, even one still ahead, a time yesterday, an
        // empty string and an unparseable word.
        for (String date : new String[]{today + " 23:59:59", today.minusDays(1) + " 12:00:00", "", "soon"}) {
            prefs.saveAccountValidDate(date);
            assertFalse(date, prefs.isAccountValid());
        }
    }

    @Test
    public void resumedActivityIsCurrentUntilPaused() {
        // A plain Activity is used, so the check does not depend on any of the app's screens;
        // setup() leaves it resumed.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(ActivityTrackingApplication.isCurrent(controller.get()));
        controller.pause();
        assertFalse(ActivityTrackingApplication.isCurrent(controller.get()));
    }

    @Test
    public void filterKeepsAdapterCursor() {
        ChannelRepository repository = RepositoryProvider.createChannelRepository(app);
        // Online PL channels from the fresh server data.
        Cursor cursor = repository.getOnlineChannels("PL");
        ChannelsAdapter adapter = new ChannelsAdapter(app, cursor, repository, null);
        boolean[] done = new boolean[1];
        // The filter works in the background and calls the listener on the main looper, so waitFor
        // idles the looper until the callback sets done.
        adapter.getFilter().filter("TV", count -> done[0] = true);
        AppTestSupport.waitFor(() -> done[0]);
        // Filtering must neither swap nor close the cursor the adapter was created with.
        assertSame(cursor, adapter.getCursor());
        assertFalse(cursor.isClosed());
    }
}
