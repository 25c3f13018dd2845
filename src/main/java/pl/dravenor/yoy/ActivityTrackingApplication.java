/*
 * Keeps a static reference to the activity most recently started or resumed, clears it when any
 * activity pauses, and counts start, resume, pause and stop events in static fields. The fields
 * only change after onCreate registers the application as its own lifecycle listener, and
 * isCurrent compares a given activity against the stored reference.
 */
package pl.dravenor.yoy;

import android.app.Activity;
import android.app.Application;
import android.app.Application.ActivityLifecycleCallbacks;
import android.os.Bundle;

/*
    Tracks activity lifecycle events and remembers the activity currently in the foreground.
 */
class ActivityTrackingApplication extends Application implements ActivityLifecycleCallbacks {

    private static int resumed;
    private static int paused;
    private static int started;
    private static int stopped;

    private static Activity currentActivity;

    /** Returns true if current activity is specified one */
    public static boolean isCurrent(Activity activity) {
        // Throws if activity is null; returns false whenever no activity is stored.
        return activity.equals(ActivityTrackingApplication.currentActivity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {
        ++paused;
        // Cleared on any pause, even of another activity, so isCurrent stays false until the next
        // start or resume.
        currentActivity = null;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
        ++resumed;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        ++started;
        // Start also stores the activity, so it counts as current before it is resumed.
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ++stopped;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        registerActivityLifecycleCallbacks(this);
    }
}
