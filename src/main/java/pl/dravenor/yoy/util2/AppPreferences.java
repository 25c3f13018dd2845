/*
 * Stores the session data (token, country list, broadcast country and account expiry date) in a
 * private SharedPreferences file named after the package. This is a process-wide singleton: init
 * must run before getInstance, which otherwise throws, and calling init again replaces the
 * instance. clearSession removes all four keys through the single-key clear methods.
 */
package pl.dravenor.yoy.util2;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class AppPreferences {

    private static AppPreferences instance;
    private final SharedPreferences prefs;

    private AppPreferences(Context context) {
        String name = context.getPackageName() + ".PREFS";
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Get singleton instance.
     *
     * @throws IllegalStateException if instance is not initialized.
     */
    public static synchronized AppPreferences getInstance() {
        if (instance == null) {
            throw new IllegalStateException(
                    AppPreferences.class.getSimpleName() +
                            " is not initialized, call initialize(..) method first.");
        }
        return instance;
    }

    /**
     * Initialize information holder.
     */
    public static synchronized void init(Context context) {
        instance = new AppPreferences(context);
    }

    /**
     * Uses commit, so the token is written before this returns; the other writes use apply.
     */
    public void saveToken(String token) {
        prefs.edit().putString("prefToken", token).commit();
    }

    /**
     * The list is stored as a set, so duplicates and order are lost, and getCountries returns
     * items in the set's order.
     */
    public void saveCountries(List<String> listOfCountries) {
        //erase countries
        if (listOfCountries == null) {
            clearCountries();
            return;
        }
        //save countries
        prefs.edit().putStringSet("prefCountries", new HashSet<String>(listOfCountries)).apply();
    }

    public void clearSession() {
        clearToken();
        clearCountries();
        clearBroadcastCountry();
        clearAccountValidDate();
    }

    public void saveBroadcastCountry(String country) {
        prefs.edit().putString("prefBroadcastCountry", country).apply();
    }

    public void saveAccountValidDate(String date) {
        // keep only the date part; a value that can't be split is stored as it is
        try {
            date = date.split(" ")[0];
        } catch (Exception e) {
        }
        prefs.edit().putString("prefAccountValidDate", date).apply();
    }

    public boolean hasToken() {
        return getToken() != null;
    }

    public String getToken() {
        return prefs.getString("prefToken", null);
    }

    public void clearToken() {
        prefs.edit().remove("prefToken").apply();
    }

    public List<String> getCountries() {
        Set<String> set = prefs.getStringSet("prefCountries", null);
        return set != null ? new ArrayList<String>(set) : null;
    }

    public void clearCountries() {
        prefs.edit().remove("prefCountries").apply();
    }

    public String getBroadcastCountry() {
        return prefs.getString("prefBroadcastCountry", null);
    }

    public void clearBroadcastCountry() {
        prefs.edit().remove("prefBroadcastCountry").apply();
    }

    /**
     * Defaults to an empty string, which fails parsing in isAccountValid and so counts as not
     * valid.
     */
    public String getAccountValidDate() {
        return prefs.getString("prefAccountValidDate", "");
    }

    /**
     * True only when the stored yyyy-MM-dd value parses and lies after now. The parse yields
     * midnight at the start of that day in the default time zone, so the account counts as expired
     * from the start of its stored day; any failure gives false.
     */
    public boolean isAccountValid() {
        boolean result = false;
        try {
            String accountValidDate = getAccountValidDate();
            DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date dataMinus = simpleDateFormat.parse(accountValidDate);
            result = new Date().before(dataMinus);
        } catch (Exception e) {
        }
        return result;
    }

    public void clearAccountValidDate() {
        prefs.edit().remove("prefAccountValidDate").apply();
    }
}
