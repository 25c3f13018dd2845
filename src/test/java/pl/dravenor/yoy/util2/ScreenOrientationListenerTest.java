/*
 * Checks how ScreenOrientationListener turns sensor angles into portrait or landscape calls to
 * applyOrientation, relative to the display's natural orientation. report feeds the angles in
 * order to one listener and records each value it applies.
 */
package pl.dravenor.yoy.util2;

import android.view.Surface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.content.res.Configuration.ORIENTATION_LANDSCAPE;
import static android.content.res.Configuration.ORIENTATION_PORTRAIT;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreenOrientationListenerTest {

    private static List<Integer> report(int... angles) {
        List<Integer> seen = new ArrayList<>();
        ScreenOrientationListener listener = new ScreenOrientationListener(RuntimeEnvironment.getApplication()) {
            @Override
            public void applyOrientation(int screenOrientation) {
                seen.add(screenOrientation);
            }
        };
        for (int angle : angles) {
            listener.onOrientationChanged(angle);
        }
        return seen;
    }

    @Test
    public void mapsAnglesToQuarterTurnsOfTheNaturalOrientation() {
        // Ten angles yield five alternating calls. A repeat of the same orientation adds no entry,
        // as with 10 then 29, and -1, the sensor's unknown-angle value, gives none.
        assertEquals(Arrays.asList(ORIENTATION_PORTRAIT, ORIENTATION_LANDSCAPE, ORIENTATION_PORTRAIT,
                        ORIENTATION_LANDSCAPE, ORIENTATION_PORTRAIT),
                report(10, 29, 45, 60, -1, 119, 120, 180, 270, 330));

        // a phone turned to landscape, then a tablet whose natural orientation is landscape
        RuntimeEnvironment.setQualifiers("+land");
        // A phone turned to landscape still has a portrait natural orientation, so 0 degrees
        // reports portrait and 90 landscape.
        assertEquals(Arrays.asList(ORIENTATION_PORTRAIT, ORIENTATION_LANDSCAPE), report(0, 90));
        // A landscape configuration with display rotation 0 means the natural orientation is
        // landscape, so the same angles now report the opposite values.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_0);
        assertEquals(Arrays.asList(ORIENTATION_LANDSCAPE, ORIENTATION_PORTRAIT), report(0, 90));
    }
}
