package pl.dravenor.yoy;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import example.tvservice.TvServiceServer;
import pl.dravenor.yoy.api.RepositoryProvider;
import pl.dravenor.yoy.model.RequestResult;
import pl.dravenor.yoy.provider.DatabaseHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the server stand-in with fresh data, a clean event bus and database per
 * test, waiting on the main looper, and starting the activity that another one asked for.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    public static TvServiceServer startServer() {
        TvServiceServer server = TvServiceServer.start();
        // Clears the app's singletons first, then gives the server fresh data.
        resetApp();
        server.reset();
        return server;
    }

    /** Starts a fresh EventBus and database helper. */
    public static void resetApp() {
        // The next EventBus.getDefault builds a new bus, with no subscribers or sticky events left
        // from the previous test.
        clearStatic(EventBus.class, "defaultInstance");
        clearStatic(DatabaseHelper.class, "instance");
    }

    /**
     * Waits for the app's queued background tasks, so that none of them runs on into the next test;
     * what they post to the main looper is dropped when the test ends.
     */
    public static void endTasks() {
        CountDownLatch tasksDone = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in order, so this one runs only after every
        // task queued before it.
        AsyncTask.SERIAL_EXECUTOR.execute(tasksDone::countDown);
        try {
            // The await result is ignored. After ten seconds the test goes on without failing.
            tasksDone.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static void clearStatic(Class<?> owner, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            // Lets a non-public field be written. Passing null as the target works only for static
            // fields.
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs the user in through the app's own AuthRepository, as LoginActivity does. */
    public static void login(String userName, String password) {
        assertEquals(RequestResult.SUCCESS, RepositoryProvider.createAuthRepository().login(userName, password));
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first runs whatever is already posted, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, which also ends the loop.
                fail("condition not reached in time");
            }
            try {
                // The pause gives background threads time to post their results.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next started activity and starts it, as the host would. */
    public static <T extends Activity> ActivityController<T> startNext(Class<T> activityClass) {
        Intent[] next = new Intent[1];
        // The intent is kept inside the condition because getNextStartedActivity removes it from
        // the queue.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull(next[0].getComponent());
        assertEquals(activityClass.getName(), next[0].getComponent().getClassName());
        // setup takes the new activity through create, start and resume.
        return Robolectric.buildActivity(activityClass, next[0]).setup();
    }
}
