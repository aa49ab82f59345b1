package com.ralrevan.talikhidmat;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.function.BooleanSupplier;

import androidx.core.content.FileProvider;
import androidx.lifecycle.MutableLiveData;

import app.adapter.TokenClient;

import portal.Portal;
import portal.Store;

/**
 * Base of the app's tests: a fresh portal stand-in on this machine for each test, with
 * SYSTEM_Global.getApiBaseUrl() pointed at it, and a wait that lets the network threads answer
 * on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Portal portal;

    @Before
    public void startPortal() throws Exception {
        portal = new Portal(Store.load());
        System.setProperty("talikhidmat.api", portal.start(0));
        // Static state that outlives a test's application: the links' and sessions' live data (with
        // the last test's pages observing it) and FileProvider's roots (the last test's folders).
        DEEPLINK_Global.linkData = new MutableLiveData();
        TokenClient.sessionLiveData = new MutableLiveData<>();
        ((Map) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @After
    public void stopPortal() {
        portal.stop();
    }

    /** Runs the main looper until done holds, for up to ten seconds. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idleFor(10);
        }
    }

    /** Runs what is due on the main looper, then lets other threads work for a while. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
