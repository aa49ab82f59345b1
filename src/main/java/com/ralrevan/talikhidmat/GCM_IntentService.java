package com.ralrevan.talikhidmat;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import androidx.core.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * Handles GCM intents on a worker thread. Only a MESSAGE_TYPE_MESSAGE intent with non-empty extras
 * leads to a notification.
 */
public class GCM_IntentService extends IntentService {

    public GCM_IntentService() {

        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        // Send-error and deleted types are accepted and ignored, and an empty bundle skips
        // everything, but every case still reaches completeWakefulIntent below.
        if (!extras.isEmpty()) {

            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {

            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {

            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {

                // Five sleeps of 5000 ms delay each notification by about 25 seconds. An interrupt
                // only cuts the current sleep short and the loop carries on.
                for (int i = 0; i < 5; i++) {
                    Log.i("GCM", "Working... " + (i + 1) + "/5 @ " + SystemClock.elapsedRealtime());
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {

                    }
                }

                String sender = getString(R.string.app_name) + ": ";
                // Appending "" turns a missing "message" extra into the text "null" rather than a
                // null reference.
                String message = extras.get("message") + "";
                showNotification(sender, message);
            }
        }

        // This must be reached on every path, or the wake lock taken by GCM_BroadcastReceiver
        // stays held.
        GCM_BroadcastReceiver.completeWakefulIntent(intent);
    }

    private void showNotification(String sender, String message){

        // Nothing is shown unless a non-empty user_id setting is stored.
        if(!SYSTEM_Global.getPref("user_id").equals("")){

            // A message equal to the last one shown is dropped, so a repeated push does not notify
            // twice.
            if(!SYSTEM_Global.getPref("last_message").equals(message)){

                NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // The current time in ms is narrowed to int and used as the id, so each
                // notification gets its own slot instead of replacing the last.
                int mId = (int) (System.currentTimeMillis());

                Intent notificationIntent = new Intent(this, PAGE_Splash_Screen.class);
                notificationIntent.putExtra("sender", sender);
                notificationIntent.putExtra("message", message);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

                builder.setTicker("Message from Talikhidmat")
                        .setWhen(System.currentTimeMillis())
                        .setContentTitle("Talikhidmat")
                        .setContentText(message)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent).setDefaults(NotificationCompat.DEFAULT_SOUND);


                Notification notification;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    NotificationCompat.BigTextStyle n = new NotificationCompat.BigTextStyle(builder);
                    notification = n.bigText(message).build();
                } else {
                    notification = builder.build();
                }

                // This is set after building, so it applies on both the SDK 17+ path and the older
                // path.
                notification.flags |= Notification.FLAG_AUTO_CANCEL;

                nm.notify(mId, notification);

                // Recorded only after notify; the duplicate check above compares against this.
                SYSTEM_Global.putPref(message, "last_message");
            }
        }
    }
}
