/*
 * Checks the order in which ChannelLoadTask picks the broadcast country it saves. A proxy
 * ChannelRepository returns the given codes from getCountryCodes and null from every other method.
 * The task runs to completion, and the test reads back the saved country. Under the de-rDE locale,
 * the locale's country wins, then US, then the first code.
 */
package pl.dravenor.yoy.activities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import pl.dravenor.yoy.api.ChannelRepository;
import pl.dravenor.yoy.util2.AppPreferences;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ChannelLoadTaskTest {

    String pick(String... countries) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        activity.countryService = (ChannelRepository) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ChannelRepository.class},
                (proxy, method, args) -> method.getName().equals("getCountryCodes") ? Arrays.asList(countries) : null);
        new ChannelLoadTask(activity, activity, false).execute().get();
        return AppPreferences.getInstance().getBroadcastCountry();
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void defaultCountryIsLocaleThenUsThenFirst() throws Exception {
        assertEquals("DE", pick("PL", "DE", "US"));
        AppPreferences.getInstance().clearBroadcastCountry();
        assertEquals("US", pick("PL", "US"));
        AppPreferences.getInstance().clearBroadcastCountry();
        assertEquals("PL", pick("PL", "FR"));
        // No clear before this call, and PL is still saved from the line above. A list holding
        // only FR still gives PL, so a saved country is kept even when the new list lacks it.
        assertEquals("PL", pick("FR"));
    }
}
