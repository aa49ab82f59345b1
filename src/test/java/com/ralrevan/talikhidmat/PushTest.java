/*
 * Drives the push-messaging service directly in Robolectric, the way the platform would. Each test
 * builds a RemoteMessage from a data bundle and passes it to onMessageReceived, or passes a token
 * to onNewToken. It then checks the results in four places: the shadow NotificationManager,
 * WorkManager's records for MyWorker, the global preferences, and the local portal's device map.
 * Token upload and worker runs happen off the test thread, so those checks poll with waitFor
 * instead of asserting at once.
 */
package com.ralrevan.talikhidmat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Push messages, driven as the platform drives MyFirebaseMessagingService: messages
 * built from a data bundle and new tokens. Firebase's servers can't be reached from here.
 */
public class PushTest extends AppTest {

    /**
     * The bundle carries only a "message" key. A null text leaves the bundle empty, which gives a
     * data message with no text at all.
     */
    static RemoteMessage pushed(String text) {
        Bundle data = new Bundle();
        if (text != null) {
            data.putString("message", text);
        }
        return new RemoteMessage(data);
    }

    /**
     * Reads the notifications posted through the shadow NotificationManager, so a test can see
     * what the service showed without any real status bar.
     */
    static List<Notification> notifications() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void messageShowsNotificationOnlyWhileSignedIn() throws Exception {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(pushed("Case 1001 was solved."));
        // With no user signed in, the message is dropped and nothing is posted.
        assertTrue(notifications().isEmpty());

        signIn("citizen", "citizen123");
        service.onMessageReceived(pushed("Case 1001 was solved."));
        // get(0) can only be this second message's notification, because the first message posted
        // nothing.
        Notification shown = notifications().get(0);
        assertEquals("Case 1001 was solved.", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Sending the content PendingIntent is what a tap on the notification does. The activity
        // it starts is then read back from the application's shadow.
        shown.contentIntent.send();
        Intent tapped = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A tap reopens the app at the splash page.
        assertEquals(PAGE_Splash_Screen.class.getName(), tapped.getComponent().getClassName());
    }

    @Test
    public void eachDataMessageQueuesOneWorkerRun() throws Exception {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(pushed("Case 1001 was solved."));
        service.onMessageReceived(pushed(null));
        WorkManager work = WorkManager.getInstance(RuntimeEnvironment.getApplication());
        // Two messages are delivered, one with text and one without. The wait passes only when the
        // worker's class-name tag lists exactly one run and that run has SUCCEEDED.
        waitFor(() -> {
            try {
                // get() blocks on the future. Its checked exceptions become an AssertionError, so
                // the lambda stays a plain condition and any failure ends the test.
                List<WorkInfo> runs = work.getWorkInfosByTag(MyWorker.class.getName()).get();
                return runs.size() == 1 && runs.get(0).getState() == WorkInfo.State.SUCCEEDED;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void newTokenIsStoredAndRecordedAgainstTheUser() {
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("device-token-1");
        // The token is stored locally at once. Sending it to the portal happens asynchronously,
        // which is why the next line waits on the store's device map.
        assertEquals("device-token-1", SYSTEM_Global.getRegistrationId());
        waitFor(() -> portal.store.devices.containsKey("device-token-1"));
        signIn("citizen", "citizen123");
        // Signing in afterwards links the token already on the portal to the citizen's account.
        assertEquals("citizen", portal.store.devices.get("device-token-1"));
    }

    @Test
    public void appStartsWhenFirebaseCannotReachItsServers() {
        // The application asked Firebase for a token as it started; here the request fails and
        // the app goes on with no token and registers none.
        Task<String> token = FirebaseMessaging.getInstance().getToken();
        // getToken returns a pending Task, so isSuccessful is read only after it completes.
        waitFor(token::isComplete);
        assertFalse(token.isSuccessful());
        // An empty registration id shows that no token was saved after the failure.
        assertEquals("", SYSTEM_Global.getRegistrationId());
        assertTrue(portal.store.devices.isEmpty());
    }
}
