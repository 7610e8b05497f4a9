package com.renvirio.app.creditreporter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/**
 * Starts the app outside the suite (README): the API stand-in on 127.0.0.1, then the manifest's
 * launcher activity under Robolectric, and prints what the screen it leads to shows.
 */
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, main).setup().get();

        Intent next = org.robolectric.Shadows.shadowOf(splash).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("API stand-in: " + server.baseUrl());
        System.out.println("Launcher " + launcher.getSimpleName() + " opened " + screen.getClass().getSimpleName() + ":");
        System.out.println(texts(screen.getWindow().getDecorView()));
    }
}
