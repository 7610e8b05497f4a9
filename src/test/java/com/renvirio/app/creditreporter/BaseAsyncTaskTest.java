/*
 * Robolectric tests of how BaseAsyncTask ends a failed call, using real screens against the test
 * server. One test checks that a message sent by the server is shown and no result is taken.
 * Another checks three failures: an expired token leads to sign-in, a failed connection shows the
 * general error, and a missing network shows service_unavailable. After each case,
 * assertNoProgress checks that no progress dialog is left showing, since onPostExecute stops
 * progress whenever an error is set.
 */
package com.renvirio.app.creditreporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;

import com.renvirio.app.creditreporter.service.RenviRioApiService;
import com.renvirio.app.creditreporter.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class BaseAsyncTaskTest extends AppTestCase {

    private static void assertNoProgress() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Any ProgressDialog shown during the test must have been dismissed by now.
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    @Test
    public void serviceMessageIsShownAndResultSkipped() throws Exception {
        signIn();
        final SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, new Intent(app, SearchActivity.class)
                .putExtra(ClientBusinessesActivity.USER_ENTITLEMENT, true)).setup().get();
        RenviRioApiService.BusinessSearchParams params = new RenviRioApiService.BusinessSearchParams();
        params.duns = ACME_DUNS;
        // The search uses a DUNS the seed user already has, so adding it again is refused.
        activity.doSearch(params, false);
        waitUntil(() -> activity.findViewById(R.id.search_result_list) != null);
        ListView results = activity.findViewById(R.id.search_result_list);
        results.getAdapter().getView(0, null, results).performClick();
        Dialog confirm = waitForDialog(null);
        confirm.findViewById(R.id.right_button).performClick();

        // waitForDialog(confirm) waits for a new dialog, so the confirm dialog itself cannot
        // satisfy the check. The expected text comes from the server, not from a string resource.
        assertEquals("Business already added", dialogMessage(waitForDialog(confirm)));
        assertFalse(activity.isFinishing());
        assertNoProgress();
    }

    @Test
    public void expiredSessionSignsInAgainOfflineShowsNoConnectionAndOtherFailuresShowGeneralError() throws Exception {
        // The server rejects this token. onPostExecute then clears the stored token, starts
        // SignInActivity with both flags and finishes the screen.
        PreferencesUtils.setUserTokenAndEmail("expired", EMAIL, app);
        final ClientBusinessesActivity activity = Robolectric.buildActivity(ClientBusinessesActivity.class).setup().get();
        waitUntil(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertNull(PreferencesUtils.getUserToken(app));
        assertNoProgress();

        signIn();
        // Pointing the API at port 1 makes the call fail. Its message is not service_unavailable,
        // so the general_error branch is chosen.
        System.setProperty("api.url", "http://127.0.0.1:1/v1/");
        ClientBusinessesActivity failing = Robolectric.buildActivity(ClientBusinessesActivity.class).setup().get();
        Dialog general = waitForDialog(null);
        assertEquals(app.getString(R.string.general_error), dialogMessage(general));
        assertFalse(failing.isFinishing());
        assertNoProgress();

        // With no active network, the sign-in call fails with the service_unavailable text, and
        // that text is shown as it is.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SignInActivity offline = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) offline.findViewById(R.id.email_field)).setText(EMAIL);
        ((EditText) offline.findViewById(R.id.password_field)).setText(PASSWORD);
        click(offline, R.id.sign_in_btn);
        // The argument general makes the wait skip the dialog left from the previous case.
        assertEquals(app.getString(R.string.service_unavailable), dialogMessage(waitForDialog(general)));
        assertFalse(offline.isFinishing());
        assertNoProgress();
    }
}
