/*
 * Checks that the manifest's launcher is SplashScreenActivity and that it forwards at once to a
 * screen chosen by the stored sign-in and an optional DUNS extra. launch builds the splash with
 * the given intent, requires it to finish during setup and returns the intent it started.
 */
package com.renvirio.app.creditreporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.renvirio.app.creditreporter.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashScreenActivityTest extends AppTestCase {

    private Intent launch(Intent intent) {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, intent).setup().get();
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void launcherRoutesBySignInAndDuns() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        assertEquals(SplashScreenActivity.class.getName(),
                app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name);
        // Signed out, the splash leads to sign-in.
        assertEquals(SignInActivity.class.getName(), launch(main).getComponent().getClassName());

        PreferencesUtils.setUserTokenAndEmail("token", EMAIL, app);
        // Once a token and e-mail are stored, a DUNS extra opens the dashboard with the same DUNS;
        // without the extra, the client businesses list opens.
        Intent dashboard = launch(new Intent(main).putExtra(SplashScreenActivity.DUNS, BLUE_HARBOR_DUNS));
        assertEquals(DashBoardActivity.class.getName(), dashboard.getComponent().getClassName());
        assertEquals(BLUE_HARBOR_DUNS, dashboard.getStringExtra(DashBoardActivity.DUNS));
        assertEquals(ClientBusinessesActivity.class.getName(), launch(main).getComponent().getClassName());
    }
}
