/*
 * Saves user preferences to the server off the main thread and reports the outcome by local
 * broadcast. startService packs a Preferences object into the intent extras under the PREFERENCES
 * key. IntentService then runs onHandleIntent on a worker thread, one intent at a time. That
 * method posts the preferences through RenviRioApiService with the app's user token and broadcasts
 * BROADCAST_ACTION with a status of STATE_ACTION_SAVED or STATE_ACTION_FAILED. isServiceRunning
 * lets callers check whether the service is currently alive.
 */
package com.renvirio.app.creditreporter.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.renvirio.app.creditreporter.CreditReporter;
import com.renvirio.app.creditreporter.service.model.Preferences;

public class SettingsService extends IntentService {

    public static final String BROADCAST_ACTION = "com.renvirio.app.creditreporter.BROADCAST";
    public static final String EXTENDED_DATA_STATUS = "com.renvirio.app.creditreporter.STATUS";
    public static final int STATE_ACTION_SAVED = 2;
    public static final int STATE_ACTION_FAILED = 3;

    public static final String PREFERENCES = "preferences";

    /**
     * Set at the start of each onHandleIntent, before broadcastIntentWithState reads it.
     */
    private LocalBroadcastManager broadcaster;

    public SettingsService() {
        super("SettingsService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        broadcaster = LocalBroadcastManager.getInstance(this);
        int status = STATE_ACTION_SAVED;

        Bundle extras = intent.getExtras();
        if (extras != null) {
            Preferences preferences = (Preferences) extras.getSerializable(PREFERENCES);

            if (preferences != null) {
                Log.d("renvirio", "saving settings");
                try {
                    // The application context must be a CreditReporter or this cast throws, and
                    // the catch below then turns that into STATE_ACTION_FAILED.
                    CreditReporter app = (CreditReporter) getApplicationContext();
                    RenviRioApiService service = RenviRioApiService.getInstance(app);
                    service.postUserPreferences(app.getUserToken(), preferences);
                } catch (Exception e) {
                    Log.e("renvirio", "can't save settings", e);
                    status = STATE_ACTION_FAILED;
                }
                Log.d("renvirio", "settings saved");
            }
        }

        // Sent on every path: a thrown post gives STATE_ACTION_FAILED, every other path, including
        // missing extras and null preferences, STATE_ACTION_SAVED.
        broadcastIntentWithState(status);
    }

    private void broadcastIntentWithState(int status) {
        Intent localIntent = new Intent();
        localIntent.setAction(BROADCAST_ACTION);
        localIntent.putExtra(EXTENDED_DATA_STATUS, status);
        // A receiver's IntentFilter must include CATEGORY_DEFAULT as well as the action, because
        // every category on an intent has to appear in the filter for it to match.
        localIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcaster.sendBroadcast(localIntent);
    }

    public static void startService(Activity activity, Preferences preferences) {
        Intent intent = new Intent(activity, SettingsService.class);

        Bundle extras = new Bundle();
        extras.putSerializable(PREFERENCES, preferences);
        intent.putExtras(extras);

        activity.startService(intent);
    }

    public static boolean isServiceRunning(Activity activity) {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches by class name across every running service the system reports, and stops at the
        // first match.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (SettingsService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

}
