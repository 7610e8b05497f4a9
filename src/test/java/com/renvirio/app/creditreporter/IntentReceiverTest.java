/*
 * Checks where IntentReceiver sends a user who opens a push notification, faking the running task
 * list before each delivery. With a dashboard on top it switches to the Alerts page when the
 * push's DUNS matches the latest dashboard or is absent, and starts a new dashboard for a
 * different DUNS. With another app screen on top it starts a dashboard in a new task, and with a
 * task based on SplashScreenActivity or no task at all it starts the splash screen while clearing
 * the task. Started intents are read back from the shadow application in order.
 */
package com.renvirio.app.creditreporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvirio.app.creditreporter.adapter.ViewPagerAdapter;
import com.renvirio.app.creditreporter.service.IntentReceiver;
import com.urbanairship.push.BaseIntentReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;

public class IntentReceiverTest extends AppTestCase {

    private void openPush(String duns, ActivityManager.RunningTaskInfo... tasks) {
        // The ActivityManager shadow returns these tasks to the receiver; idling the looper lets
        // posted work finish before the asserts.
        ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(activityManager).setTasks(Arrays.asList(tasks));
        new IntentReceiver().onReceive(app, new Intent(BaseIntentReceiver.ACTION_NOTIFICATION_OPENED)
                .putExtra("duns", duns));
        ShadowLooper.idleMainLooper();
    }

    private DashBoardActivity dashboard(Intent intent) throws Exception {
        final DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class, intent).setup().get();
        // Returns only once the dashboard's entitlement is loaded, so page checks run on a ready
        // activity.
        waitUntil(() -> dashboard.getEntitlement() != null);
        return dashboard;
    }

    /**
     * Only the class names differ between cases; both components use the app's package name.
     */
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
        // Masking with the expected flags requires every one of them while allowing other flags on
        // the intent.
        assertEquals(flags, started.getFlags() & flags);
    }

    @Test
    public void openedPushReachesDashboardOrRunningAppOrSplash() throws Exception {
        signIn();
        DashBoardActivity dashboard = dashboard(new Intent(app, DashBoardActivity.class).putExtra(DashBoardActivity.DUNS, ACME_DUNS));
        openPush(ACME_DUNS, task(ClientBusinessesActivity.class, DashBoardActivity.class));
        assertEquals(ViewPagerAdapter.Pages.Alerts.ordinal(), dashboard.getCurrentPageIndex());
        assertNull(shadowOf(app).getNextStartedActivity());

        DashBoardActivity blueHarbor = dashboard(new Intent(app, DashBoardActivity.class).putExtra(DashBoardActivity.DUNS, BLUE_HARBOR_DUNS));
        // A null DUNS still targets the dashboard on top, here Blue Harbor, and starts nothing.
        openPush(null, task(ClientBusinessesActivity.class, DashBoardActivity.class));
        assertEquals(ViewPagerAdapter.Pages.Alerts.ordinal(), blueHarbor.getCurrentPageIndex());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Acme differs from the Blue Harbor dashboard now shown, so a new DashBoardActivity is
        // started; built from that intent, it must open on Alerts with Acme's two unread alerts.
        openPush(ACME_DUNS, task(ClientBusinessesActivity.class, DashBoardActivity.class));
        DashBoardActivity acme = dashboard(shadowOf(app).getNextStartedActivity());
        final ViewPager pager = acme.findViewById(R.id.view_pager);
        final int tab = ViewPagerAdapter.Pages.Alerts.ordinal();
        waitUntil(() -> pager.getAdapter() != null && ((ViewPagerAdapter) pager.getAdapter()).getFragment(tab) != null
                && ((ViewPagerAdapter) pager.getAdapter()).getFragment(tab).getView() != null);
        final View alerts = ((ViewPagerAdapter) pager.getAdapter()).getFragment(tab).getView();
        final ListView list = alerts.findViewById(R.id.alerts_list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals(tab, acme.getCurrentPageIndex());
        assertEquals("Acme Widgets Inc", ((TextView) alerts.findViewById(R.id.business_name)).getText().toString());
        assertEquals("Alerts - 2 new", ((TextView) alerts.findViewById(R.id.alerts_header_label)).getText().toString());

        // A top activity other than the dashboard leads to a dashboard in a new task.
        openPush(ACME_DUNS, task(ClientBusinessesActivity.class, SettingsActivity.class));
        assertStarted(DashBoardActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK);

        openPush(ACME_DUNS, task(SplashScreenActivity.class, SignInActivity.class));
        assertStarted(SplashScreenActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // With no running tasks, the same splash restart is expected as for a task based on the
        // splash screen.
        openPush(ACME_DUNS);
        assertStarted(SplashScreenActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }
}
