/*
 * Checks the two ways MainActivity sends a logged-in user back to LoginActivity: a stored token
 * the server no longer accepts, and the logout menu item. In both, MainActivity finishes and the
 * token is gone from the preferences. The Before method logs in as anna so that each test starts
 * with a valid token.
 */
package pl.dravenor.yoy.activities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import pl.dravenor.yoy.AppTestSupport;
import pl.dravenor.yoy.R;
import pl.dravenor.yoy.api.RepositoryProvider;
import pl.dravenor.yoy.util2.AppPreferences;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static pl.dravenor.yoy.AppTestSupport.login;
import static pl.dravenor.yoy.AppTestSupport.startNext;
import static pl.dravenor.yoy.AppTestSupport.startServer;
import static pl.dravenor.yoy.AppTestSupport.waitFor;

@RunWith(RobolectricTestRunner.class)
public class MainActivityLogoutTest {

    private final AppPreferences prefs = AppPreferences.getInstance();

    @Before
    public void logIn() {
        startServer();
        login("anna", "tv-anna-1");
    }

    @After
    public void endTasks() {
        AppTestSupport.endTasks();
    }

    private MainActivity launch() {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        return startNext(MainActivity.class).get();
    }

    @Test
    public void tokenUnknownToServerForcesLogin() {
        // Logging out through the auth repository leaves the token saved locally, so the launcher
        // still opens MainActivity, whose requests the server then refuses.
        RepositoryProvider.createAuthRepository().logout();
        MainActivity main = launch();
        startNext(LoginActivity.class);
        assertTrue(main.isFinishing());
        assertFalse(prefs.hasToken());
    }

    @Test
    public void logsOutFromMenu() throws Exception {
        String token = prefs.getToken();
        MainActivity main = launch();
        waitFor(() -> main.countriesLoadFinished);
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        main.onOptionsItemSelected(menu.findItem(R.id.action_logout));
        startNext(LoginActivity.class);
        assertTrue(main.isFinishing());
        assertFalse(prefs.hasToken());
        assertNull(prefs.getCountries());

        // Putting the old token back and loading countries again still saves no countries. Logout
        // therefore made the token unusable on the server, not only removed it from the
        // preferences.
        prefs.saveToken(token);
        RepositoryProvider.createChannelRepository(main).loadCountries();
        assertNull(prefs.getCountries());
    }
}
