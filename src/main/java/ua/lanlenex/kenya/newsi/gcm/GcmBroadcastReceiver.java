package ua.lanlenex.kenya.newsi.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives GCM messages and hands them, with a wake lock held, to {@link GcmIntentService}, which
 * releases the lock when it is done.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    private static final String TAG = GcmBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName service = new ComponentName(context, GcmIntentService.class);
        // setComponent makes the intent explicit for the service and keeps the broadcast's extras.
        startWakefulService(context, intent.setComponent(service));
        // Marks the ordered broadcast as handled.
        setResultCode(Activity.RESULT_OK);
    }
}
