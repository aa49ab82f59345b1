/*
 * Receives a broadcast, points its intent at GCM_IntentService in this app's package, starts that
 * service while holding a wake lock, and sets the broadcast result code to RESULT_OK.
 */
package com.ralrevan.talikhidmat;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import androidx.legacy.content.WakefulBroadcastReceiver;

public class GCM_BroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        ComponentName gcmManager = new ComponentName(context.getPackageName(), GCM_IntentService.class.getName());

        startWakefulService(context, intent.setComponent(gcmManager));

        setResultCode(Activity.RESULT_OK);
    }
}
