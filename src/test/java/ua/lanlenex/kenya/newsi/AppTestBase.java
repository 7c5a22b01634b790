package ua.lanlenex.kenya.newsi;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

import backend.NewsBackend;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared base: the backend stand-in on its localhost address with the sample data, and a bounded
 * wait for the app's background threads under the paused main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected NewsBackend mBackend;

    @Before
    public void startBackend() throws Exception {
        // Each test starts its own backend on the sample data. Tests that stop it and start
        // another must assign the new one to mBackend, so that stopBackend stops the last one
        // started.
        mBackend = NewsBackend.start(new File("stubs/data/sample.json"));
    }

    @After
    public void stopBackend() {
        mBackend.stop();
    }

    protected MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper and sleeps until the condition holds, at most about 15 s. */
    protected void waitUntil(Callable<Boolean> condition) throws Exception {
        // 300 rounds with a 50 ms sleep each comes to about 15 s. The main looper is paused, so it
        // is idled each round to deliver results posted from background threads.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    /** The next activity the app started, waited for. */
    protected Intent nextStarted() throws Exception {
        final Intent[] next = new Intent[1];
        // The array keeps the intent the lambda read. getNextStartedActivity removes the intent it
        // returns, so a second read would not see it again.
        waitUntil(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the activity an intent names, as the system would. */
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        // A null intent fails here with an assertion instead of inside buildActivity.
        assertNotNull(intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
