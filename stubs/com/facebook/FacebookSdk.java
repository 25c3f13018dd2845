// Stand-in for the Facebook SDK initialiser: the sign-in service is not rebuilt,
// so this keeps a per-device access token in its own SharedPreferences to let the app run.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.UUID;

public class FacebookSdk {

    private static final String PREFS = "com.facebook.stand-in";
    private static final String KEY_TOKEN = "access_token";

    static Context applicationContext;

    /** Initialises the SDK: loads (or on first use creates) this device person's access token. */
    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        SharedPreferences prefs = applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = "fb-" + UUID.randomUUID();
            prefs.edit().putString(KEY_TOKEN, token).commit();
        }
        AccessToken.current = new AccessToken(token);
    }
}
