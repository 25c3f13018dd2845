/*
 * Checks that LauncherActivity opens LoginActivity when no token is stored and MainActivity once
 * saveToken has stored one. launch() builds the launcher and returns the class name of the next
 * activity it started.
 */
package pl.dravenor.yoy.activities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.dravenor.yoy.util2.AppPreferences;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    private String launch() {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void opensLoginWithoutTokenAndMainWithOne() {
        assertEquals(LoginActivity.class.getName(), launch());

        AppPreferences.getInstance().saveToken("stored-token");
        assertEquals(MainActivity.class.getName(), launch());
    }
}
