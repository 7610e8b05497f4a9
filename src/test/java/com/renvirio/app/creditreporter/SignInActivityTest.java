package com.renvirio.app.creditreporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.renvirio.app.creditreporter.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

public class SignInActivityTest extends AppTestCase {

    private SignInActivity signInWith(String email, String password) {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.email_field)).setText(email);
        ((EditText) activity.findViewById(R.id.password_field)).setText(password);
        click(activity, R.id.sign_in_btn);
        return activity;
    }

    @Test
    public void seedUserAcceptsTermsAndReachesClientBusinesses() throws Exception {
        final SignInActivity activity = signInWith(EMAIL, PASSWORD);
        Dialog tos = waitForDialog(null);
        assertEquals(app.getString(R.string.tos_message), dialogMessage(tos));
        assertNull(PreferencesUtils.getUserToken(app));

        tos.findViewById(R.id.right_button).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClientBusinessesActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(PreferencesUtils.getUserToken(app));
        assertEquals(1, (int) api().getUserDetails(PreferencesUtils.getUserToken(app)).acceptedTos);
    }
}
