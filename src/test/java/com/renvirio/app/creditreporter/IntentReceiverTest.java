package com.renvirio.app.creditreporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.renvirio.app.creditreporter.adapter.ViewPagerAdapter;
import com.renvirio.app.creditreporter.service.IntentReceiver;
import com.urbanairship.push.BaseIntentReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;

public class IntentReceiverTest extends AppTestCase {

    private void openPush(ActivityManager.RunningTaskInfo... tasks) {
        ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(activityManager).setTasks(Arrays.asList(tasks));
        new IntentReceiver().onReceive(app, new Intent(BaseIntentReceiver.ACTION_NOTIFICATION_OPENED)
                .putExtra("duns", ACME_DUNS));
        ShadowLooper.idleMainLooper();
    }

    private static ActivityManager.RunningTaskInfo task(Class<?> base, Class<?> top) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName("com.renvirio.app.creditreporter", base.getName());
        task.topActivity = new ComponentName("com.renvirio.app.creditreporter", top.getName());
        return task;
    }

    private void assertStarted(Class<?> activity, int flags) {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(activity.getName(), started.getComponent().getClassName());
        assertEquals(ACME_DUNS, started.getStringExtra("DUNS"));
        assertEquals(flags, started.getFlags() & flags);
    }

    @Test
    public void openedPushReachesDashboardOrRunningAppOrSplash() throws Exception {
        signIn();
        final DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class,
                new Intent(app, DashBoardActivity.class).putExtra(DashBoardActivity.DUNS, ACME_DUNS)).setup().get();
        waitUntil(() -> dashboard.getEntitlement() != null);
        openPush(task(ClientBusinessesActivity.class, DashBoardActivity.class));
        assertEquals(ViewPagerAdapter.Pages.Alerts.ordinal(), dashboard.getCurrentPageIndex());
        assertNull(shadowOf(app).getNextStartedActivity());

        openPush(task(ClientBusinessesActivity.class, SettingsActivity.class));
        assertStarted(DashBoardActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK);

        openPush(task(SplashScreenActivity.class, SignInActivity.class));
        assertStarted(SplashScreenActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        openPush();
        assertStarted(SplashScreenActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }
}
