/*
 * Drives MainActivity against the test server, with anna logged in before each test. Tab 0 lists a
 * country's online channels and tab 1 its bookmarked ones. Helpers find a tab's fragment through
 * the pager tag, read the list's adapter ids or its laid-out rows, and fake a downward pull on the
 * tab's swipe layout. Assertions poll with waitFor because the lists fill in asynchronously.
 */
package pl.dravenor.yoy.activities;

import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.dravenor.yoy.AppTestSupport;
import pl.dravenor.yoy.R;
import pl.dravenor.yoy.misc.CountriesLoadFailedEvent;
import pl.dravenor.yoy.util2.AppPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static pl.dravenor.yoy.AppTestSupport.waitFor;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Kept so that tests can recreate, pause, stop, restart and resume the same MainActivity.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void login() {
        AppTestSupport.startServer();
        AppTestSupport.login("anna", "tv-anna-1");
    }

    @After
    public void endTasks() {
        AppTestSupport.endTasks();
    }

    void start() {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        controller = AppTestSupport.startNext(MainActivity.class);
        activity = controller.get();
    }

    View tab(int tab) {
        // Looks the page fragment up by the tag the pager's adapter adds each page under, so the
        // tab must already be instantiated.
        return activity.getFragmentManager().findFragmentByTag("android:switcher:pager:" + tab).getView();
    }

    ListView list(int tab) {
        return tab(tab).findViewById(R.id.recycler_view);
    }

    void show(int tab) {
        ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(tab).performClick();
    }

    List<Long> ids(int tab) {
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < list(tab).getCount(); i++) ids.add(list(tab).getItemIdAtPosition(i));
        return ids;
    }

    String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Unlike ids, which counts every adapter item, this reads only rows laid out as views. A row
     * without a title view is recorded as "progress row", and ", fav" marks a visible favourite
     * indicator.
     */
    List<String> rows(int tab) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list(tab).getChildCount(); i++) {
            View row = list(tab).getChildAt(i);
            if (row.findViewById(R.id.channel_title_portrait) == null) {
                rows.add("progress row");
                continue;
            }
            rows.add(text(row, R.id.channel_title_portrait) + ", " + text(row, R.id.channel_shared_by) + ", "
                    + text(row, R.id.channel_online)
                    + (row.findViewById(R.id.channel_fav_indicator).getVisibility() == View.VISIBLE ? ", fav" : ""));
        }
        return rows;
    }

    void pull(int tab) {
        // Sends down at y 0, then move and up at y 300, all at x 10 (ACTION_DOWN is 0). This gives
        // the tab's swipe layout a 300-pixel downward drag.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            tab(tab).findViewById(R.id.swipe_refresh)
                    .dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, action == 0 ? 0 : 300, 0));
        }
    }

    @Test
    public void showsOnlineChannelsOfDefaultCountry() {
        start();
        // Robolectric's default en-US locale makes US the broadcast country. The wait needs four
        // adapter items and three laid-out rows before the rows are read.
        waitFor(() -> ids(0).size() == 4 && list(0).getChildCount() == 3);
        assertEquals("US", AppPreferences.getInstance().getBroadcastCountry());
        assertEquals(Arrays.asList("Daily Headlines, Shared by cleo, Online, fav", "Ball Game, Shared by anna, Online",
                "Talk Show, Shared by ben, Online"), rows(0));
        View row = list(0).getChildAt(0);
        assertEquals(activity.getColor(R.color.channel_online),
                ((TextView) row.findViewById(R.id.channel_online)).getCurrentTextColor());
        ImageView photo = row.findViewById(R.id.channel_img);
        waitFor(() -> ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 48);
        // turning the phone recreates the screen: the restored tabs show their lists again
        List<String> shown = rows(0);
        // recreate gives a new activity instance, so the field is reassigned for the helpers that
        // read from it.
        activity = controller.recreate().get();
        waitFor(() -> rows(0).equals(shown));
        show(1);
        waitFor(() -> rows(1).equals(Arrays.asList("Daily Headlines, Shared by cleo, Online, fav")));
    }

    @Test
    public void favouritesTabShowsBookmarkedOnlineChannels() {
        start();
        show(1);
        waitFor(() -> ids(1).equals(Arrays.asList(101L)) && list(1).getChildCount() == 1);
        assertEquals(Arrays.asList("Daily Headlines, Shared by cleo, Online, fav"), rows(1));
    }

    @Test
    public void pullRefreshesEachTab() throws Exception {
        // Saving PL first replaces the locale default. PL's first page holds 20 channels, and its
        // bookmarks are channels 2 and 5.
        AppPreferences.getInstance().saveBroadcastCountry("PL");
        start();
        waitFor(() -> ids(0).size() == 20 && ids(1).equals(Arrays.asList(2L, 5L)));
        // Bookmarking channel 1 changes the screen only after a pull. Pulling tab 1 reloads
        // favourites to include it, and pulling tab 0 reloads all channels so that Morning News
        // shows as fav.
        activity.countryService.bookmarkChannel(1, true);
        show(1);
        pull(1);
        waitFor(() -> ids(1).contains(1L));
        show(0);
        pull(0);
        waitFor(() -> rows(0).contains("Morning News, Shared by ben, Online, fav"));
    }

    @Test
    public void scrollingNearTheEndLoadsTheNextPage() {
        AppPreferences.getInstance().saveBroadcastCountry("PL");
        start();
        waitFor(() -> ids(0).size() == 20 && list(0).getChildCount() > 0);
        // Selecting row 15 of 20 counts as nearing the end, so the list fetches the next page,
        // which brings PL to 22 items.
        list(0).setSelection(15);
        waitFor(() -> ids(0).size() == 22);
    }

    @Test
    public void choosingACountryReloadsBothTabs() {
        start();
        waitFor(() -> activity.countriesLoadFinished && ids(1).equals(Arrays.asList(101L)));
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // The options menu lists countries by code, with the current one checked. Choosing PL
        // saves it and reloads both tabs with PL's data.
        assertTrue(menu.findMenuItem("US").isChecked());
        activity.onOptionsItemSelected(menu.findMenuItem("PL"));
        waitFor(() -> ids(0).size() == 20 && ids(1).equals(Arrays.asList(2L, 5L)));
        assertEquals("PL", AppPreferences.getInstance().getBroadcastCountry());
    }

    @Test
    public void failedCountriesStopTheLoadingIndicators() {
        // A token the server does not know makes the country load fail. That failure must
        // re-enable both swipe layouts, leave tab 0's progress view hidden and keep favourites
        // empty.
        AppPreferences.getInstance().saveToken("unknown");
        start();
        waitFor(() -> tab(0).findViewById(R.id.swipe_refresh).isEnabled() && tab(1).findViewById(R.id.swipe_refresh).isEnabled());
        assertNotEquals(View.VISIBLE, tab(0).findViewById(R.id.progress).getVisibility());
        assertTrue(ids(1).isEmpty());
    }

    @Test
    public void countriesFailingWhileStoppedReachBothTabs() {
        AppPreferences.getInstance().saveToken("unknown");
        // The paused executor holds background tasks until runAll, so the failure arrives while
        // the activity is stopped. The failure stays as a sticky CountriesLoadFailedEvent, and
        // after restart and resume both tabs must have applied it.
        PausedExecutorService tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        start();
        controller.pause().stop();
        tasks.runAll();
        waitFor(() -> EventBus.getDefault().getStickyEvent(CountriesLoadFailedEvent.class) != null);
        controller.restart().resume();
        assertTrue(tab(0).findViewById(R.id.swipe_refresh).isEnabled());
        assertTrue(tab(1).findViewById(R.id.swipe_refresh).isEnabled());
    }
}
