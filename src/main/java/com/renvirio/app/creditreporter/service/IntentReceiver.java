/*
 * Handles push events from the Urban Airship library and, when a notification is opened, routes
 * its duns value into the app. onNotificationOpened reads the duns extra and passes it to
 * openNotification. That method inspects the running tasks and takes one of three paths: it
 * broadcasts to a dashboard already on top, restarts the dashboard when a listed activity roots an
 * app task, or launches the splash screen in a fresh task. The registration, background push and
 * action-button callbacks do nothing, and a received push is only logged.
 */
package com.renvirio.app.creditreporter.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.renvirio.app.creditreporter.AddTradeRefActivity;
import com.renvirio.app.creditreporter.ClientBusinessesActivity;
import com.renvirio.app.creditreporter.DashBoardActivity;
import com.renvirio.app.creditreporter.SearchActivity;
import com.renvirio.app.creditreporter.SettingsActivity;
import com.renvirio.app.creditreporter.SignInActivity;
import com.renvirio.app.creditreporter.SplashScreenActivity;
import com.urbanairship.push.BaseIntentReceiver;
import com.urbanairship.push.PushMessage;

import java.util.ArrayList;
import java.util.List;

public class IntentReceiver extends BaseIntentReceiver {

    private static final String logTag = "PushSample";

    public static final String PACKAGE = SignInActivity.class.getPackage().getName();

    public static final String DASHBOARD_ACTIVITY_CLASS = DashBoardActivity.class.getName();

    /**
     * Class names that count a task as this app's when one of them is the task's base activity;
     * the double-brace initializer builds an anonymous ArrayList subclass, filled once when the
     * class loads.
     */
    public static final List<String> applicationActivity = new ArrayList<String>() {
        {
            add(DASHBOARD_ACTIVITY_CLASS);
            add(ClientBusinessesActivity.class.getName());
            add(AddTradeRefActivity.class.getName());
            add(SearchActivity.class.getName());
            add(SettingsActivity.class.getName());
        }
    };

    @Override
    protected void onChannelRegistrationSucceeded(Context context, String channelId) {
    }

    @Override
    protected void onChannelRegistrationFailed(Context context) {
    }

    @Override
    protected void onPushReceived(Context context, PushMessage message, int notificationId) {
        Log.i(logTag, "Received push notification. Alert: "
                + message.getAlert() + ". Notification ID: "
                + notificationId);
    }

    @Override
    protected void onBackgroundPushReceived(Context context, PushMessage message) {
    }

    @Override
    protected boolean onNotificationOpened(Context context, PushMessage message, int notificationId) {
        // A push without a duns extra still opens the app, with the fixed marker string in place
        // of a value, so openNotification never receives null from here.
        Bundle bundle = message.getPushBundle();

        String duns = bundle.getString("duns");
        if (duns == null) {
            duns = "DUNS_NULL";
        }

        openNotification(context, duns);
        // Returning true tells the library that the open was handled here.
        return true;
    }

    @Override
    protected boolean onNotificationActionOpened(Context context, PushMessage message, int notificationId, String buttonId, boolean foreground) {
        return false;
    }

    public static void openNotification(Context context, String duns) {

        boolean alive = false;
        Log.i("renvirio", "Checking if application is running");
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The system lists tasks most recent first, so index 0 is the foreground task;
        // Integer.MAX_VALUE asks for all of them.
        List<ActivityManager.RunningTaskInfo> recentTasks = activityManager.getRunningTasks(Integer.MAX_VALUE);
        if (recentTasks != null) {
            ActivityManager.RunningTaskInfo task = recentTasks.isEmpty() ? null : recentTasks.get(0);
            if (task != null && task.topActivity != null) {
                String currentPackage = task.topActivity.getPackageName();
                // Package and class names are both compared ignoring case, and both must match for
                // the broadcast path.
                if(context.getPackageName().equalsIgnoreCase(currentPackage) && DASHBOARD_ACTIVITY_CLASS.equalsIgnoreCase(task.topActivity.getClassName())) {
                   alive = true;
                   // Dashboard is the top activity, so it is only notified to show the alerts
                        Intent actionIntent = new Intent();
                        actionIntent.setAction(DashBoardActivity.SHOW_ALERTS);
                        actionIntent.putExtra("DUNS", duns);
                        context.sendBroadcast(actionIntent);
                   Log.i("renvirio", "DashBoardActivity is running");
                }
            }

            if(!alive) {
                // Any task counts here, not just the top one, if its base activity is in this
                // package and in applicationActivity; the first match restarts the dashboard with
                // the duns and ends the scan.
                for (ActivityManager.RunningTaskInfo taskInfo : recentTasks) {
                    if (PACKAGE.equals(taskInfo.baseActivity.getPackageName()) && applicationActivity.contains(taskInfo.baseActivity.getClassName())) {
                        alive = true;

                        DashBoardActivity.startActivity(context, duns);
                        Log.i("renvirio", "???!!!??? running");

                        break;
                    }
                }
            }
        }

        // Reached when the task list is null or empty, or when neither check above matched.
        if (!alive) {
            Intent intent = new Intent(context, SplashScreenActivity.class);
            // NEW_TASK is needed because the context need not be an Activity; together with
            // CLEAR_TASK, any existing task for the splash activity is cleared so it starts fresh.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("DUNS", duns);
            context.startActivity(intent);
        }
    }

}
