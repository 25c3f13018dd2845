/*
 * Loads the country list through the activity's country service and, when no broadcast country is
 * saved yet, picks and saves a default one before returning the list. On success the activity is
 * told the countries are loaded and the reload flag is posted as a sticky BooleanHolder; on error
 * a sticky CountriesLoadFailedEvent is posted. countriesLoadFinished is set in either case.
 */
package pl.dravenor.yoy.activities;

import android.content.Context;

import java.io.IOException;
import java.util.List;

import pl.dravenor.yoy.api.ApiTask;
import pl.dravenor.yoy.misc.BooleanHolder;
import pl.dravenor.yoy.misc.CountriesLoadFailedEvent;
import pl.dravenor.yoy.util2.AppPreferences;

class ChannelLoadTask extends ApiTask<Void, Void, List<String>> {

    final MainActivity activity;
    private final boolean reload;

    public ChannelLoadTask(MainActivity activity, Context context, boolean reload) {
        super(context);
        this.activity = activity;
        this.reload = reload;
    }

    @Override
    protected List<String> doTask(Void... params) throws IOException {
        //load countries
        activity.countryService.loadCountries();
        List<String> countries = activity.countryService.getCountryCodes();

        // The default is the device locale's country if it is listed, else "US" if listed, else
        // the first entry; for example, locale "PL" with ["DE","US"] gives "US", and with
        // ["DE","FR"] gives "DE".
        if (AppPreferences.getInstance().getBroadcastCountry() == null) {
            String selectCountry = activity.getResources().getConfiguration().locale.getCountry();
            boolean containsCountry = false;
            for (String country : countries) {
                if (country.equals(selectCountry)) {
                    containsCountry = true;
                    break;
                }
            }

            if (!containsCountry) {
                selectCountry = null;
                for (String country : countries) {
                    if (country.equals("US")) {
                        selectCountry = "US";
                        break;
                    }
                }

                if (selectCountry == null) {
                    selectCountry = countries.get(0);
                }
            }

            AppPreferences.getInstance().saveBroadcastCountry(selectCountry);
        }

        return countries;
    }

    @Override
    protected void showError(Exception e) {
        super.showError(e);

        org.greenrobot.eventbus.EventBus.getDefault().postSticky(new CountriesLoadFailedEvent());
    }

    @Override
    protected void onResult(List<String> countries) {
        // A null list skips the success notifications but still marks loading as finished below.
        if(countries != null) {
            activity.onCountriesLoaded();
            org.greenrobot.eventbus.EventBus.getDefault().postSticky(new BooleanHolder(reload));
        }
        activity.countriesLoadFinished = true;
    }
}
