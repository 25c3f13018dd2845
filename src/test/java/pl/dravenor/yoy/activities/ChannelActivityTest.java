/*
 * Robolectric tests of ChannelActivity against TvServiceServer: channel details and stream
 * playback, offline and retry states, the screen shown without a subscription, favourites synced
 * with the server and rolled back when offline, and the player controls with full-screen
 * orientation. Setup logs in as anna and sends the app's AsyncTasks to a PausedExecutorService, so
 * server calls the activity makes run only when a test calls run(). The main looper is advanced by
 * hand with idle.
 */
package pl.dravenor.yoy.activities;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import example.tvservice.TvServiceServer;
import pl.dravenor.yoy.AppTestSupport;
import pl.dravenor.yoy.R;
import pl.dravenor.yoy.api.ChannelRepository;
import pl.dravenor.yoy.api.RepositoryProvider;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
import static android.os.Looper.getMainLooper;
import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChannelActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Queued tasks wait here until runAll; hasQueuedTasks shows whether the activity started one.
     */
    private final PausedExecutorService tasks = new PausedExecutorService();
    private TvServiceServer server;
    private ChannelRepository repo;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
        // the app's ApiTasks wait here until run() runs them
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        // Logs in through the app's own repository, so the activity's server calls are made as
        // anna.
        AppTestSupport.login("anna", "tv-anna-1");
        repo = RepositoryProvider.createChannelRepository(app);
    }

    /**
     * The page of the PL list is loaded first, because the intent needs the channel's online flag
     * from the local copy; channel 23 is opened with offset 20 so that its page is the one loaded.
     */
    private ActivityController<ChannelActivity> open(long id, int offset) throws IOException {
        repo.loadAllChannels("PL", offset);
        return Robolectric.buildActivity(ChannelActivity.class,
                ChannelActivity.createIntent(app, id, repo.getChannel(id).isOnline())).setup();
    }

    /**
     * Order matters: the queued tasks run first, then a second of main-looper time delivers their
     * results and any UI work they post.
     */
    private void run() {
        tasks.runAll();
        idle(1000);
    }

    /**
     * idleFor moves the paused looper's clock forward and runs every message due within that time,
     * delayed ones included.
     */
    private static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void subscribe() {
        // A subscription ending a year from now, written as date and time with seconds.
        server.giveSubscription("anna", LocalDateTime.now().plusYears(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
    }

    private static String text(ChannelActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Reloads page 0 from the server into the local copy, so isBookmarked shows the server's
     * state, not just the local toggle.
     */
    private boolean bookmarkedOnServer() throws IOException {
        repo.loadAllChannels("PL", 0);
        return repo.getChannel(1).isBookmarked();
    }

    @Test
    public void showsTheChannelAndPlaysItsStream() throws Exception {
        subscribe();
        // Only latitude is set; the assertion below expects it at index 0 of the activity's
        // coordinates, taken from the last known GPS fix.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(52.25);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        ChannelActivity a = open(1, 0).get();
        assertEquals(52.25, a.getLastKnownCoordinates()[0], 0);
        assertEquals("Morning News", text(a, R.id.channel_title_portrait));
        // Both the portrait and the landscape views are filled, whichever orientation is shown.
        assertEquals("Shared by ben", text(a, R.id.channel_shared_by_portrait));
        assertEquals("Shared by ben", text(a, R.id.channel_shared_by_land));
        assertEquals("Morning News channel.", text(a, R.id.channel_description_portrait));
        assertEquals("Morning News channel.", text(a, R.id.channel_description_land));
        // The stream URL comes from a queued server call, so run() must come before the video view
        // is checked.
        run();
        String url = "https://api.tvservice.example/live/channel-1.m3u8";
        assertEquals(url, shadowOf(a.mVideoView).getVideoURIString());

        // ShadowMediaPlayer needs media info for the URL before prepare(); 60000 is the duration
        // in milliseconds and 0 the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(url);
        player.prepare();
        // The activity's prepared listener is handed this player, and the test expects it to start
        // playback.
        shadowOf(a.mVideoView).getOnPreparedListener().onPrepared(player);
        assertTrue(player.isPlaying());
    }

    @Test
    public void offlineAndRetryButtonsAskTheServerAgain() throws Exception {
        subscribe();
        ChannelActivity a = open(23, 20).get();
        View offline = a.mChannelOfflineContainer;
        assertEquals(VISIBLE, offline.getVisibility());
        // The offline panel comes straight from local data, and no server call is queued for it.
        assertFalse(tasks.hasQueuedTasks());

        // The click hides the panel at once and queues a new request; when it runs the server
        // still reports the channel offline, so the panel comes back.
        a.findViewById(R.id.channel_offline_btn).performClick();
        idle(1000);
        assertEquals(GONE, offline.getVisibility());
        run();
        assertEquals(VISIBLE, offline.getVisibility());

        // A playback error shows the retry button and hides the offline panel.
        shadowOf(a.mVideoView).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        idle(1000);
        assertEquals(VISIBLE, a.mRetryBtn.getVisibility());
        assertEquals(GONE, offline.getVisibility());
        // Retry asks the server again; the channel is still offline, so the retry button goes and
        // the offline panel returns.
        a.mRetryBtn.performClick();
        run();
        assertEquals(GONE, a.mRetryBtn.getVisibility());
        assertEquals(VISIBLE, offline.getVisibility());
    }

    @Test
    public void withoutSubscriptionOffersPremiumInTheBrowser() throws Exception {
        // Without subscribe() anna has no subscription, so after the server answers the
        // account-inactive panel shows and no stream URL is kept.
        ChannelActivity a = open(1, 0).get();
        run();
        assertEquals(VISIBLE, a.mAccountInactiveContainer.getVisibility());
        assertNull(a.streamUrl);

        a.findViewById(R.id.account_inactive_activate_btn).performClick();
        // The activate button hands the premium page to the browser as an ACTION_VIEW intent,
        // which the shadow application records.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://video-portal.example/premium", browser.getDataString());
    }

    @Test
    public void favouriteFromTheMenuReachesTheServerAndIsRevertedWhenOffline() throws Exception {
        ChannelActivity a = open(1, 0).get();
        // RoboMenu lets the test build the options menu and select its items directly.
        RoboMenu menu = new RoboMenu(a);
        a.onCreateOptionsMenu(menu);
        MenuItem add = menu.findItem(R.id.action_add_fav);
        MenuItem remove = menu.findItem(R.id.action_remove_fav);
        assertFalse(remove.isVisible());
        // Adding swaps the menu items and sets the local bookmark at once, before the server call
        // runs.
        a.onOptionsItemSelected(add);
        assertFalse(add.isVisible());
        assertTrue(remove.isVisible());
        assertTrue(repo.getChannel(1).isBookmarked());
        run();
        assertTrue(bookmarkedOnServer());

        a.onOptionsItemSelected(remove);
        assertTrue(add.isVisible());
        assertFalse(repo.getChannel(1).isBookmarked());
        // The default ProxySelector is saved so the finally block can restore it; otherwise later
        // requests in this test and in other tests would fail too.
        ProxySelector proxies = ProxySelector.getDefault();
        // no connection: the proxy's name does not resolve
        ProxySelector.setDefault(ProxySelector.of(InetSocketAddress.createUnresolved("offline.invalid", 80)));
        try {
            run();
        } finally {
            ProxySelector.setDefault(proxies);
        }
        // After the failed call the removal is rolled back: the menu and the local bookmark show
        // the channel as a favourite again.
        assertFalse(add.isVisible());
        assertTrue(remove.isVisible());
        assertTrue(repo.getChannel(1).isBookmarked());

        // With the connection back, the same removal reaches the server.
        a.onOptionsItemSelected(remove);
        run();
        assertFalse(bookmarkedOnServer());
    }

    @Test
    public void controlsHideAndFullScreenTurnsTheScreen() throws Exception {
        ActivityController<ChannelActivity> controller = open(1, 0);
        ChannelActivity a = controller.get();
        View player = a.mPlayerController;
        // a tap on the toolbar while the controls are hidden shows them for a while
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // The touch is at half the toolbar's width and at y 1, so both events land inside the
            // toolbar.
            a.mToolbar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, a.mToolbar.getWidth() / 2f, 1, 0));
        }
        idle(1000);
        assertEquals(VISIBLE, player.getVisibility());
        idle(2500);
        // 3.5 seconds after the controls were shown, a touch on the video restarts the hide delay:
        // they are still visible 2.9 seconds later but hidden after 3.4, so the delay lies between
        // those two.
        a.mVideoView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle(2900);
        assertEquals(VISIBLE, player.getVisibility());
        idle(500);
        assertEquals(INVISIBLE, player.getVisibility());
        // The toolbar hides together with the controls.
        assertEquals(INVISIBLE, a.mToolbar.getVisibility());

        // The full-screen button requests sensor landscape, and a portrait reading of 0 degrees
        // from the orientation listener does not undo it.
        player.findViewById(R.id.controller_to_fullscreen_btn).performClick();
        assertEquals(SCREEN_ORIENTATION_SENSOR_LANDSCAPE, a.getRequestedOrientation());
        a.orientationListener.onOrientationChanged(0);
        assertEquals(SCREEN_ORIENTATION_SENSOR_LANDSCAPE, a.getRequestedOrientation());
        // Robolectric does not rotate by itself: the qualifiers are changed and
        // configurationChange delivers the new configuration to the activity.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        // In landscape the portrait info is gone, the landscape info is hidden along with the
        // controls, and the exit button shows.
        assertEquals(GONE, a.mInfoContainerPortrait.getVisibility());
        assertEquals(INVISIBLE, a.mInfoContainerLand.getVisibility());
        assertEquals(VISIBLE, player.findViewById(R.id.controller_to_fullscreen_exit_btn).getVisibility());
        // A landscape reading of 90 degrees while already in landscape releases the lock to
        // SCREEN_ORIENTATION_SENSOR, so the screen follows the device again.
        a.orientationListener.onOrientationChanged(90);
        assertEquals(SCREEN_ORIENTATION_SENSOR, a.getRequestedOrientation());

        // Exit mirrors full screen: sensor portrait is requested, and after the portrait
        // configuration the portrait info shows and the landscape info is gone.
        player.findViewById(R.id.controller_to_fullscreen_exit_btn).performClick();
        assertEquals(SCREEN_ORIENTATION_SENSOR_PORTRAIT, a.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        assertEquals(VISIBLE, a.mInfoContainerPortrait.getVisibility());
        assertEquals(GONE, a.mInfoContainerLand.getVisibility());
    }
}
