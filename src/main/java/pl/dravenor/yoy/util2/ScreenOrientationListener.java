/*
 * Turns the angles reported by OrientationEventListener into a portrait or landscape value and
 * passes it to the subclass's applyOrientation whenever the nearest quarter turn changes.
 * onOrientationChanged snaps the angle to a Surface rotation. notifyOrientation combines that
 * rotation with the device's natural orientation, which is worked out once from the configuration
 * and display rotation and then cached.
 */
package pl.dravenor.yoy.util2;

import android.content.Context;
import android.content.res.Configuration;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

import java.util.concurrent.locks.ReentrantLock;

public abstract class ScreenOrientationListener
        extends OrientationEventListener {

    private Context context;
    /**
     * ORIENTATION_UNDEFINED marks not computed yet; the result is worked out once and kept from
     * then on.
     */
    private volatile int cachedOrientation = Configuration.ORIENTATION_UNDEFINED;
    /**
     * Last quarter turn seen, as a Surface rotation constant, or -1 before the first reading and
     * between quarter turns.
     */
    public int orientation = -1;
    private ReentrantLock lock = new ReentrantLock(true);

    public ScreenOrientationListener(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Once the volatile field is set, calls return without taking the lock.
     */
    private int getDeviceOrientation() {
        if (cachedOrientation == Configuration.ORIENTATION_UNDEFINED) {
            lock.lock();
            cachedOrientation = computeOrientation(context);
            lock.unlock();
        }
        return cachedOrientation;
    }


    /**
     * A landscape configuration at 0 or 180 degrees, or a portrait one at 90 or 270, means the
     * unrotated device is landscape; every other pairing means portrait. For example, a portrait
     * configuration at ROTATION_90 gives landscape.
     */
    private int computeOrientation(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Configuration config = context.getResources().getConfiguration();
        int rotation = windowManager.getDefaultDisplay().getRotation();

        boolean landscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        boolean evenRotation = (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180);

        return ((evenRotation && landscape) || (!evenRotation && !landscape)) ?
                Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
    }

    abstract public void applyOrientation(int screenOrientation);

    /**
     * At 0 or 180 degrees the screen matches the natural orientation, and at 90 or 270 it is the
     * opposite one. So a portrait-natural device at ROTATION_90 reports landscape.
     */
    private void notifyOrientation(int rotation) {
        int currentOrientation = getDeviceOrientation();
        applyOrientation(
                (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)
                        ? currentOrientation
                        : (currentOrientation == Configuration.ORIENTATION_LANDSCAPE
                        ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE)
        );
    }

    @Override
    public void onOrientationChanged(int rotation) {
        // map the angle to the nearest quarter turn, -1 for angles between them
        int check = -1;
        // Example: 100 degrees gives ROTATION_90, 130 gives -1, and 340 or 10 give ROTATION_0.
        if (rotation < 330 && rotation >= 30) {
            if (rotation >= 60 && rotation < 120) {
                check = Surface.ROTATION_90;
            } else if (rotation >= 150 && rotation < 210) {
                check = Surface.ROTATION_180;
            } else if (rotation >= 240 && rotation < 300) {
                check = Surface.ROTATION_270;
            }
        } else {
            // ORIENTATION_UNKNOWN, which is -1, also lands here; the check below stops it from
            // being reported as ROTATION_0.
            check = Surface.ROTATION_0;
        }

        if (orientation != check) {
            // ORIENTATION_UNKNOWN comes when the device lies flat and is ignored, keeping the last
            // orientation.
            if (rotation == ORIENTATION_UNKNOWN) return;
            orientation = check;
            // -1 is still stored, so coming back to the same quarter turn after passing through a
            // gap notifies again.
            if (orientation != -1) {
                notifyOrientation(orientation);
            }
        }
    }
}
