/*
 * Drives LoginActivity against the test server that startServer brings up, reaching it through
 * LauncherActivity as the app does. Each test logs in as user anna, either with a password or with
 * the Facebook button. It then checks whether login finishes, MainActivity starts and a token is
 * saved.
 */
package pl.dravenor.yoy.activities;

import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import pl.dravenor.yoy.AppTestSupport;
import pl.dravenor.yoy.R;
import pl.dravenor.yoy.util2.AppPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static pl.dravenor.yoy.AppTestSupport.startNext;
import static pl.dravenor.yoy.AppTestSupport.startServer;
import static pl.dravenor.yoy.AppTestSupport.waitFor;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity login;

    @Before
    public void launch() {
        startServer();
        Robolectric.buildActivity(LauncherActivity.class).setup();
        login = startNext(LoginActivity.class).get();
    }

    @After
    public void endTasks() {
        AppTestSupport.endTasks();
    }

    private void logIn(String password) {
        ((EditText) login.findViewById(R.id.login_user_name)).setText("anna");
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
    }

    @Test
    public void logsInWithPasswordAfterWrongOneRefused() {
        String failed = login.getString(R.string.login_failed);
        logIn("wrong");
        // The refusal appears as a toast with the login_failed text. Waiting for that toast
        // ensures the login attempt has ended before the test checks that the screen stays open
        // and no token was saved.
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(AppPreferences.getInstance().hasToken());

        // The server accepts tv-anna-1. Once MainActivity reports its countries loaded, the
        // preferences hold DE, PL and US. Sorting first keeps the check independent of the
        // server's order.
        logIn("tv-anna-1");
        MainActivity main = startNext(MainActivity.class).get();
        assertTrue(login.isFinishing());
        waitFor(() -> main.countriesLoadFinished);
        List<String> countries = AppPreferences.getInstance().getCountries();
        Collections.sort(countries);
        assertEquals(Arrays.asList("DE", "PL", "US"), countries);
    }

    @Test
    public void logsInWithFacebook() {
        login.findViewById(R.id.login_facebook_btn).performClick();
        startNext(MainActivity.class);
        assertTrue(login.isFinishing());
        assertTrue(AppPreferences.getInstance().hasToken());
    }
}
