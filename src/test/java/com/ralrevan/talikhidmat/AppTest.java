package com.ralrevan.talikhidmat;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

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
        // The links' and sessions' live data outlive a test's application, with the last test's
        // pages still observing them.
        DEEPLINK_Global.linkData = new MutableLiveData();
        TokenClient.sessionLiveData = new MutableLiveData<>();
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

    /**
     * Signs in through PAGE_Login as a user does (user id, password, login button) and returns the
     * Home screen that it opens once the portal has answered.
     */
    public static PAGE_Home signIn(String user, String password) {
        PAGE_Login login = Robolectric.buildActivity(PAGE_Login.class).setup().get();
        login.userIdInput.setText(user);
        login.passwordInput.setText(password);
        login.loginButton.performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(PAGE_Home.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }
}
