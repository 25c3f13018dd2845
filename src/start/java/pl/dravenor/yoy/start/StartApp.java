/*
 * Boots the app in Robolectric with TvServiceServer running, sets up LauncherActivity and then
 * builds whatever activity it started, using the recorded intent. After idling the main looper it
 * prints the application class, the screen's simple name and every visible text. It then draws the
 * decor view into a PNG. It asserts nothing: its output is the printed lines and the image.
 */
package pl.dravenor.yoy.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import example.tvservice.TvServiceServer;
import pl.dravenor.yoy.activities.LauncherActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric as a device would, with the TV service stand-in running: the
 * application from the manifest, then LauncherActivity, then the activity that it asks for. Prints
 * that screen's name and texts and saves its picture to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server is started before any activity is built, so any calls the activities make
        // during setup find it running.
        TvServiceServer.start();
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());

        // setup() runs create, start and resume; an activity that LauncherActivity starts is only
        // recorded by the shadow application, not launched.
        Robolectric.buildActivity(LauncherActivity.class).setup();
        // If LauncherActivity started nothing, next is null and the following line throws.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Class<? extends Activity> screenClass =
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // The recorded intent is passed on, so the screen gets the same extras as on a device.
        Activity screen = Robolectric.buildActivity(screenClass, next).setup().get();
        // Idling runs the work the screen posted to the main looper before its views are read.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Screen: " + screenClass.getSimpleName());
        View root = screen.getWindow().getDecorView();
        printTexts(root);

        // After setup the decor view is laid out, so its width and height give the bitmap size in
        // pixels.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File("target/start-screen.png");
        try (OutputStream out = new FileOutputStream(file)) {
            // The quality of 100 has no effect for PNG, which is lossless.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text prints the hint instead, marked "(hint)", e.g. an empty field prints
            // its class name, then "(hint)" and the hint text.
            boolean hint = text.getText().length() == 0;
            System.out.println("  " + view.getClass().getSimpleName() + ": "
                    + (hint ? "(hint) " + text.getHint() : text.getText()));
        } else if (view instanceof ViewGroup) {
            // Only ViewGroups are descended into; a TextView is treated as a leaf.
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
