/*
 * Drives SettingsActivity under Robolectric against the test server and reads the screen's
 * checkboxes as a digit string through boxes(). A save runs only when a test passes the
 * SettingsService intent to runSave, which runs it on the test thread. The test then waits for the
 * activity's reaction, either its progress dialog closing or the activity finishing. The first
 * test makes the activity open while a save is still running, so it waits before loading; it then
 * shows that toggling only the push box is handled locally. The second test sends changed
 * preferences, fails once on an unreachable URL and succeeds on retry.
 */
package com.renvirio.app.creditreporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import com.renvirio.app.creditreporter.service.SettingsService;
import com.renvirio.app.creditreporter.service.model.Preferences;
import com.renvirio.app.creditreporter.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class SettingsActivityTest extends AppTestCase {

    /**
     * The order fixes each digit's position in boxes(), so "1101111" reads paydex 1, commercial 1,
     * financial stress 0, supplier 1, DNB 1, inquiry 1, push 1.
     */
    private static final int[] BOXES = {R.id.pref_paydex_scores, R.id.pref_commercial_credit_rating,
            R.id.pref_financial_stress_rating, R.id.pref_supplier_evaluation_rating, R.id.pref_dnb_rating,
            R.id.pref_inquiry, R.id.push_notifications};

    /** The boxes as 1 (checked) or 0, in the order of the Preferences fields, then push. */
    private static String boxes(SettingsActivity activity) {
        StringBuilder out = new StringBuilder();
        for (int id : BOXES) {
            // Each id must name a CheckBox in the activity's layout; any other view type fails
            // this cast.
            out.append(((CheckBox) activity.findViewById(id)).isChecked() ? 1 : 0);
        }
        return out.toString();
    }

    private static void runSave(Intent intent) {
        // handleIntent calls the service's onHandleIntent on the test thread, so the request has
        // finished when this returns.
        Robolectric.buildIntentService(SettingsService.class, intent).create().handleIntent();
    }

    private static void waitForProgressEnd() throws Exception {
        // The dialog is captured once, so the wait follows this dialog even if another opens
        // later; if no dialog has been shown yet it is null and the wait fails.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitUntil(() -> !progress.isShowing());
    }

    @Test
    public void waitsForRunningSaveThenLoadsAndPushBoxAloneStoresFlagAndFinishes() throws Exception {
        signIn();
        Preferences saving = api().getUserPreferences(app.getUserToken());
        saving.prefDnbRating = 1;
        // Listing SettingsService as running in the shadow ActivityManager makes the activity open
        // as if a save were still in progress.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, SettingsService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));

        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // While it waits, no preference box is checked; only push, untouched in this test, reads
        // 1.
        assertEquals("0000001", boxes(activity));
        runSave(new Intent(app, SettingsService.class).putExtra(SettingsService.PREFERENCES, saving));
        waitForProgressEnd();
        // The server's preferences load as 110101 in the next test; with DNB turned on by this
        // save they become 110111, followed by push 1.
        assertEquals("1101111", boxes(activity));
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.push_notifications).performClick();
        click(activity, R.id.save_btn);
        assertTrue(activity.isFinishing());
        // Only the push box changed, so saving stores the flag locally and closes without starting
        // SettingsService.
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(PreferencesUtils.isPushNotificationsEnabled(app));
    }

    @Test
    public void changedPreferenceReachesServerThroughService() throws Exception {
        signIn();
        PreferencesUtils.setPushNotificationsEnabled(app, false);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        waitForProgressEnd();
        // With push turned off first, the loaded screen reads 1101010.
        assertEquals("1101010", boxes(activity));
        // Paydex goes from 1 to 0 and DNB from 0 to 1, so the server should end at 010111.
        activity.findViewById(R.id.pref_paydex_scores).performClick();
        activity.findViewById(R.id.pref_dnb_rating).performClick();
        click(activity, R.id.save_btn);
        // Saving changed preferences queues a SettingsService intent, and the activity stays open
        // until that save succeeds.
        assertFalse(activity.isFinishing());

        // api.url is read when the service runs, so pointing it at an unreachable address makes
        // this run fail with general_error while the activity stays open.
        System.setProperty("api.url", "http://127.0.0.1:1/v1/");
        runSave(shadowOf(app).getNextStartedService());
        assertEquals(app.getString(R.string.general_error), dialogMessage(waitForDialog(null)));
        assertFalse(activity.isFinishing());
        System.setProperty("api.url", server.baseUrl());
        // getNextStartedService removes each intent it returns, so every save click needs its own
        // runSave.
        click(activity, R.id.save_btn);
        runSave(shadowOf(app).getNextStartedService());
        waitUntil(activity::isFinishing);
        Preferences saved = api().getUserPreferences(app.getUserToken());
        assertEquals("010111", "" + saved.prefPaydexScores + saved.prefCommercialCreditRating
                + saved.prefFinancialStressRating + saved.prefSupplierEvaluationRating + saved.prefDnbRating
                + saved.prefInquiry);
    }
}
