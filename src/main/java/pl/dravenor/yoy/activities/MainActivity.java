/*
 * Builds the main screen: a toolbar, a ViewPager of channel pages linked to the tabs, and a
 * channel repository whose country codes fill the options menu. Loading runs through
 * ChannelLoadTask, started on create, after a country is chosen, and by any ChannelHost caller.
 * onCountriesLoaded then rebuilds the menu. Logout calls the server first, then clears the stored
 * session and returns to LoginActivity.
 */
package pl.dravenor.yoy.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import java.util.Collections;
import java.util.List;

import pl.dravenor.yoy.R;
import pl.dravenor.yoy.api.ApiTask;
import pl.dravenor.yoy.api.ChannelRepository;
import pl.dravenor.yoy.api.RepositoryProvider;
import pl.dravenor.yoy.util2.AppPreferences;

/**
 * Main screen: the channel list and favourites tabs of the broadcast country. The options menu
 * chooses the broadcast country among the loaded ones and logs out.
 */
public class MainActivity extends BaseActivity implements ChannelHost {

    ChannelRepository countryService;
    /**
     * onCreateOptionsMenu adds the country items only while this is true; until then the menu
     * holds just the items inflated from R.menu.main.
     */
    boolean countriesLoadFinished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar));

        countryService = RepositoryProvider.createChannelRepository(this);

        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new ChannelPagerAdapter(this, getSupportFragmentManager()));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);

        // The first load starts once the pager and its adapter exist, with reload false.
        refreshChannels(false);
    }

    @Override
    public void refreshChannels(boolean reload) {
        // Each call starts a separate ChannelLoadTask; nothing here waits for or cancels one
        // already running.
        new ChannelLoadTask(this, this, reload).execute();
    }

    /**
     * Offers the loaded countries in the options menu.
     */
    void onCountriesLoaded() {
        // invalidateOptionsMenu makes the system call onCreateOptionsMenu again, which can now add
        // the loaded countries.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        List<String> countries = countryService.getCountryCodes();
        if (countriesLoadFinished && countries != null) {
            // Sorts the repository's list in place, so the menu shows the codes in alphabetical
            // order, e.g. DE, PL, US.
            Collections.sort(countries);
            String broadcastCountry = AppPreferences.getInstance().getBroadcastCountry();
            for (String country : countries) {
                // Each item's title is its country code; it is checked only when it equals the
                // saved broadcast country, so no item is checked if none matches.
                menu.add(R.id.group_countries, Menu.NONE, Menu.NONE, country)
                        .setChecked(country.equals(broadcastCountry));
            }
            // With exclusive set to true the group behaves as radio buttons, so checking one
            // country unchecks the one checked before.
            menu.setGroupCheckable(R.id.group_countries, true, true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getGroupId() == R.id.group_countries) {
            // The title is the country code given when the menu was built, so it is stored as the
            // new broadcast country.
            AppPreferences.getInstance().saveBroadcastCountry(item.getTitle().toString());
            item.setChecked(true);
            refreshChannels(false);
            return true;
        } else if (item.getItemId() == R.id.action_logout) {
            logout();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void logout() {
        new ApiTask<Void, Void, Void>(this) {
            @Override
            protected Void doTask(Void... params) {
                RepositoryProvider.createAuthRepository().logout();
                return null;
            }

            @Override
            protected void onResult(Void result) {
                // The session is cleared in onResult, after the server logout call, since doTask
                // returns null whatever the call did.
                AppPreferences.getInstance().clearSession();
                startActivity(new Intent(MainActivity.this, LoginActivity.class));
                finish();
            }
        }.execute();
    }
}
