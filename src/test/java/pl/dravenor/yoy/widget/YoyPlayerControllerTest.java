/*
 * Checks the current-time label of a YoyPlayerController attached to a VideoView: mm:ss below an
 * hour and h:mm:ss from an hour on.
 */
package pl.dravenor.yoy.widget;

import android.content.Context;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class YoyPlayerControllerTest {

    @Test
    public void timeLabelRunsInMinutesAndHours() {
        Context context = RuntimeEnvironment.getApplication();
        YoyPlayerController controller = new YoyPlayerController(context);
        VideoView video = new VideoView(context);
        controller.setMediaPlayer(video, null);
        video.start();
        controller.show(0);
        assertEquals("00:00", controller.mCurrentTime.getText().toString());

        // 65000 ms is 1 min 5 s, shown as 01:05, and 3725000 ms is 1 h 2 min 5 s, shown as 1:02:05
        // with the hour unpadded. Idling the main looper for a second lets the controller refresh
        // the label.
        video.seekTo(65000);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("01:05", controller.mCurrentTime.getText().toString());
        video.seekTo(3725000);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1:02:05", controller.mCurrentTime.getText().toString());
    }
}
