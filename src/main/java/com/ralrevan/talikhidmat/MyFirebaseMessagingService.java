/*
 * Handles Firebase Cloud Messaging events. Each incoming message that carries data queues a
 * MyWorker job. Every message then raises a high-priority notification whose text is the data
 * field "message", shown only while a user id is stored. A refreshed token is saved through
 * SYSTEM_Global and posted as a form by RegisterDeviceTask, an AsyncTask that sends the POST off
 * the main thread to the URL resolved for PAGE_NOTIFICATION_REGISTER_DEVICE.
 */
package com.ralrevan.talikhidmat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Map;

import app.adapter.ActionResolver;

@SuppressWarnings("StringBufferReplaceableByString")
public class MyFirebaseMessagingService extends FirebaseMessagingService
{
    // --------------------------------------------------------------------------------------------

    public MyFirebaseMessagingService() { super(); }

    // --------------------

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        String from = remoteMessage.getFrom();

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0)
        {
            String tag = "Message data payload: " + remoteMessage.getData();

            // One MyWorker request is queued per message with a data payload; notification-only
            // messages queue nothing.
            scheduleWorker();
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null)
        {
            String tag = "Message Notification Body: " + remoteMessage.getNotification().getBody();
        }

        // --------------------------------------------------

        Map data = remoteMessage.getData();
        // For a notification-only message getData() is an empty map, so this lookup gives null and
        // the notification has no body text.
        String dataType = (String) data.get("message");

        showNotification(dataType, remoteMessage);
    }

    // Called when a new registration token is issued
    @Override
    public void onNewToken(String token)
    {
        String tag = "Refreshed token: " + token;
        registerDevice(token);
    }

    // --------------------------------------------------------------------------------------------

    public final void scheduleWorker()
    {
        OneTimeWorkRequest myWorkRequest = new OneTimeWorkRequest.Builder(MyWorker.class).build();
        // The no-argument getInstance() relies on WorkManager already being initialised for the
        // process.
        WorkManager.getInstance().beginWith(myWorkRequest).enqueue();
    }

    // --------------------------------------------------------------------------------------------

    public final void showNotification(String title, RemoteMessage remoteMessage)
    {
        // --------------------------------------------------

        String userId = SYSTEM_Global.getPref("user_id");

        // With an empty stored user id the message raises no notification at all.
        if (userId.equals(""))
        {
        }
        else
        {
            // --------------------------------------------------

            Intent notificationTargetIntent = new Intent(this, PAGE_Splash_Screen.class);
            notificationTargetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Tapping the notification opens PAGE_Splash_Screen. FLAG_IMMUTABLE is required for
            // PendingIntents on recent Android releases. FLAG_UPDATE_CURRENT reuses the single
            // request-code-0 slot with the latest intent.
            PendingIntent proceedPendingIntent = PendingIntent.getActivity(this, 0, notificationTargetIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            String channelId = getString(R.string.default_notification_channel_id);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.ic_launcher_notification)
                    .setContentTitle(getString(R.string.appname))
                    .setContentText(title)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setContentIntent(proceedPendingIntent);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // From Android 8.0 a notification needs a registered channel. Creating one with an id
            // that already exists keeps the existing channel, so calling this on every message is
            // allowed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                NotificationChannel notificationChannel = new NotificationChannel(channelId, "Channel", NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            // Seconds since the epoch, modulo Integer.MAX_VALUE. Notifications in different
            // seconds get different ids and stack, while two in the same second share an id and
            // the later replaces the earlier; 5,500 ms gives id 5.
            int notifyID = (int) (new Date().getTime() / 1000L % Integer.MAX_VALUE);
            notificationManager.notify(notifyID, notificationBuilder.build());
        }
    }

    // --------------------------------------------------

    public final void registerDevice(String regId)
    {
        // --------------------------------------------------

        SYSTEM_Global.setRegistrationId(regId);

        // --------------------------------------------------

        try
        {
            // Registration is posted only when the stored id is non-blank.
            if (SYSTEM_Global.getRegistrationId().equals(null) || SYSTEM_Global.getRegistrationId().trim().equals(""))
            {
            }
            else
            {
                // The first element is the endpoint URL and the second the form body. The user-id
                // and password fields are sent empty; only the token carries a value, URL-encoded
                // as UTF-8.
                new RegisterDeviceTask().execute(new String[] {
                        ActionResolver.resolve("PAGE_NOTIFICATION_REGISTER_DEVICE"), "" +
                        "__MOONLIGHT_USER_ID__=" + URLEncoder.encode("", "UTF-8") +
                        "&__MOONLIGHT_PASSWORD__=" + URLEncoder.encode("", "UTF-8") +
                        "&__MOONLIGHT_DEVICE_REGISTERED_ID__=" + URLEncoder.encode("" + regId, "UTF-8")
                });
            }
        }
        catch (Exception e)
        {
        }
    }

    // --------------------------------------------------------------------------------------------

    public static class RegisterDeviceTask extends AsyncTask
    {
        // Expects the target URL and the form body
        public String requestInBackground(String... urls)
        {
            // urls[0] is the endpoint and urls[1] the encoded body, matching the array built in
            // registerDevice.
            return postForm(urls[0], urls[1]);
        }

        public String postForm(String urlStr, String formData)
        {
            // --------------------------------------------------

            String tag = "" + formData;
            HttpURLConnection urlConnection = null;

            // --------------------------------------------------

            try
            {
                URL url = new URL(urlStr);

                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The body's byte length. URLEncoder output is ASCII, so it equals the one byte
                // per character that writeBytes sends.
                urlConnection.setRequestProperty("Content-Length", "" + Integer.toString(formData.getBytes().length));
                urlConnection.setRequestProperty("Content-Language", "en-US");
                urlConnection.setUseCaches(false);
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                // --------------------

                DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
                wr.writeBytes(formData);
                wr.flush();
                // The body is written and its stream closed before the response is read below.
                wr.close();

                // --------------------

                InputStream is = urlConnection.getInputStream();
                BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                String line;
                StringBuffer response = new StringBuffer();
                while ((line = rd.readLine()) != null)
                {
                    response.append(line);
                    // Each response line is kept with '\r' appended, so the lines "ok" and "done"
                    // become "ok\rdone\r".
                    response.append('\r');
                }
                rd.close();

                // --------------------

                return response.toString();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // Any failure returns null, including an HTTP status of 400 or more, which makes
                // getInputStream throw. The finally block disconnects in every case.
                return null;
            } finally
            {
                if (urlConnection != null)
                {
                    urlConnection.disconnect();
                }
            }
        }

        @Override
        public Object doInBackground(Object[] params)
        {
            // The cast works because execute received a String[], which the varargs call passes
            // through as the params array itself.
            return requestInBackground((String[]) params);
        }
    }

    // --------------------------------------------------------------------------------------------
}
