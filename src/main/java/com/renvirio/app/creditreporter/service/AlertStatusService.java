/*
 * Marks one alert as read on the server in the background and reports the outcome to listeners in
 * the same process. startService packs the alert id into the intent extras. onHandleIntent runs on
 * the IntentService worker thread, reads the id back, gets the API client and posts the read flag
 * with the application's user token. It then broadcasts the id and a status code on
 * BROADCAST_ALERT_ACTION through LocalBroadcastManager.
 */
package com.renvirio.app.creditreporter.service;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.renvirio.app.creditreporter.CreditReporter;

public class AlertStatusService extends IntentService {
    /**
     * Status codes sent under EXTENDED_DATA_STATUS: STATE_ALERT_READ when the server reported
     * success, STATE_ALERT_READ_ERROR otherwise.
     */
    public static final int STATE_ALERT_READ = 2;
    public static final int STATE_ALERT_READ_ERROR = 3;
    public static final String BROADCAST_ALERT_ACTION = "com.renvirio.app.creditreporter.BROADCAST_ALERT";
    public static final String EXTENDED_DATA_STATUS = "com.renvirio.app.creditreporter.STATUS";
    public static final String ALERT_ID = "alert_id";
    private LocalBroadcastManager broadcaster;
    private Long alertId;

    public AlertStatusService() {
        super("AlertStatusService");
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        Boolean isReadStatus = false;
        // Must be set before broadcastIntentWithState runs, because that method sends through it.
        broadcaster = LocalBroadcastManager.getInstance(this);

        Bundle bundle = workIntent.getExtras();
        if (bundle != null) {
            alertId = bundle.getLong(ALERT_ID);
            if( alertId != null ) {

                Log.d("creditreporter", "alert:" + alertId + " set status read");
                try {
                    CreditReporter application = (CreditReporter) getApplicationContext();
                    RenviRioApiService renviRioApiService = RenviRioApiService.getInstance(application);
                    isReadStatus = renviRioApiService.postAlertsRead(application.getUserToken(), alertId);
                } catch (Exception e) {
                    // Offline, token and network failures from getInstance and postAlertsRead all
                    // end up here and become the error status; nothing is rethrown.
                    Log.e("creditreporter", "can't set read status", e);
                    isReadStatus = false;
                }
                Log.d("creditreporter", "alert" + alertId + " is readed");
            }
        }
        // Also runs when the intent had no extras and no request was made, in which case the error
        // status is sent.
        broadcastIntentWithState(alertId, isReadStatus ? STATE_ALERT_READ : STATE_ALERT_READ_ERROR);
    }

    private void broadcastIntentWithState(Long alertId, int status) {
        Intent localIntent = new Intent();
        localIntent.setAction(BROADCAST_ALERT_ACTION);
        localIntent.putExtra(ALERT_ID, alertId);
        localIntent.putExtra(EXTENDED_DATA_STATUS, status);
        localIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcaster.sendBroadcast(localIntent);
    }

    /**
     * alertId must be non-null, because putLong takes a primitive long and unboxing null throws.
     */
    public static void startService(Activity activity, Long alertId) {
        Intent intent = new Intent(activity, AlertStatusService.class);
        Bundle bundle = new Bundle();
        bundle.putLong(AlertStatusService.ALERT_ID, alertId);
        intent.putExtras(bundle);
        activity.startService(intent);
    }
}
