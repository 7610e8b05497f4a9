/*
 * Signs in through SignInActivity's form against the test server and checks where each outcome
 * leads. signInWith fills in and submits the form without waiting. assertReachesClientBusinesses
 * then waits for the activity to finish into ClientBusinessesActivity with a user token stored.
 * The tests cover the terms-of-service dialog and where its acceptance is remembered, field
 * validation that blocks the request, and a rejection from the server.
 */
package com.renvirio.app.creditreporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;

import com.renvirio.app.creditreporter.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SignInActivityTest extends AppTestCase {

    private SignInActivity signInWith(String email, String password) {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.email_field)).setText(email);
        ((EditText) activity.findViewById(R.id.password_field)).setText(password);
        click(activity, R.id.sign_in_btn);
        return activity;
    }

    private void assertReachesClientBusinesses(SignInActivity activity) throws Exception {
        waitUntil(activity::isFinishing);
        assertEquals(ClientBusinessesActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(PreferencesUtils.getUserToken(app));
    }

    @Test
    public void seedUserAcceptsTermsAndReachesClientBusinesses() throws Exception {
        SignInActivity activity = signInWith(EMAIL, PASSWORD);
        Dialog tos = waitForDialog(null);
        assertEquals(app.getString(R.string.tos_message), dialogMessage(tos));
        // Until the terms are accepted no token is stored, even though the server accepted the
        // password.
        assertNull(PreferencesUtils.getUserToken(app));
        // Back leaves the terms dialog open, so it cannot be skipped that way.
        tos.onBackPressed();
        assertTrue(tos.isShowing());

        // The right button accepts the terms: the user reaches the list and the server records
        // acceptedTos as 1.
        tos.findViewById(R.id.right_button).performClick();
        assertReachesClientBusinesses(activity);
        String userToken = PreferencesUtils.getUserToken(app);
        assertEquals(1, (int) api().getUserDetails(userToken).acceptedTos);

        // reset() reloads the seed data, in which the terms were not accepted, so the second
        // sign-in skips the dialog only because of the acceptance stored on the device.
        server.reset();
        assertReachesClientBusinesses(signInWith(EMAIL, PASSWORD));
        api().postAcceptTos(userToken);
        // The terms are now accepted on the server and the per-user preferences under the e-mail's
        // md5 are removed, so the third sign-in shows that the server's flag alone also skips the
        // dialog.
        PreferencesUtils.removePreferences(PreferencesUtils.md5(EMAIL), app);
        assertReachesClientBusinesses(signInWith(EMAIL, PASSWORD));
    }

    @Test
    public void emptyFieldShowsItsErrorAndSendsNothing() {
        SignInActivity activity = signInWith("", PASSWORD);
        EditText email = activity.findViewById(R.id.email_field);
        EditText password = activity.findViewById(R.id.password_field);
        assertEquals(app.getString(R.string.validator_empty), email.getError().toString());
        assertNull(password.getError());

        email.setText("jane.doe");
        password.setText("");
        click(activity, R.id.sign_in_btn);
        // A non-empty value without a domain fails the e-mail check instead, and the now empty
        // password gets the empty-field message.
        assertEquals(app.getString(R.string.validator_email), email.getError().toString());
        assertEquals(app.getString(R.string.validator_empty), password.getError().toString());
        // No dialog, no token and no finish together show that the form never reached the server.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(PreferencesUtils.getUserToken(app));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        SignInActivity activity = signInWith(EMAIL, "Wrong123");
        // The server's error text is shown unchanged, and the first dialog of the test, opened
        // before the answer, has closed by then.
        assertEquals("Wrong e-mail or password", dialogMessage(waitForDialog(null)));
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
        assertNull(PreferencesUtils.getUserToken(app));
        assertFalse(activity.isFinishing());
    }
}
