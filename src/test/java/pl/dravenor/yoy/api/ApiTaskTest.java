/*
 * Checks which toast ApiTask shows when doTask throws: UnknownHostException gives conn_err and a
 * plain IOException gives msg_api_err. assertShows runs a task that only throws, then waits until
 * the latest toast carries the expected text.
 */
package pl.dravenor.yoy.api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.UnknownHostException;

import pl.dravenor.yoy.R;
import pl.dravenor.yoy.activities.BaseActivity;
import pl.dravenor.yoy.activities.LoginActivity;

import static pl.dravenor.yoy.AppTestSupport.waitFor;

@RunWith(RobolectricTestRunner.class)
public class ApiTaskTest {

    private void assertShows(BaseActivity activity, IOException error, int message) {
        new ApiTask<Void, Void, Void>(activity) {
            @Override
            protected Void doTask(Void... params) throws IOException {
                throw error;
            }
        }.execute();
        String text = activity.getString(message);
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void showsConnectionOrApiError() {
        BaseActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertShows(activity, new UnknownHostException(), R.string.conn_err);
        // Both checks share one activity. Each waits for its own message, so the second cannot
        // pass on the toast left by the first.
        assertShows(activity, new IOException(), R.string.msg_api_err);
    }
}
