/*
 * Runs the tracking setup first, then initializes app preferences and the Facebook SDK with this
 * application as context.
 */
package pl.dravenor.yoy;

import com.facebook.FacebookSdk;

import pl.dravenor.yoy.util2.AppPreferences;

public class YoyApplication extends ActivityTrackingApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        AppPreferences.init(this);

        //initialize facebook
        FacebookSdk.sdkInitialize(this);
    }
}
