package com.renvirio.app.creditreporter;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvirio.app.creditreporter.service.RenviRioApiService;
import com.renvirio.app.creditreporter.utils.PreferencesUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import apistandin.ApiStandIn;

/**
 * Base of the app's tests: the API stand-in runs once per test run on a free port of 127.0.0.1,
 * api.url points at it, and its seed data is reloaded before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    public static final String EMAIL = "jane.doe@example.com";
    public static final String PASSWORD = "Secret123";
    /** The seed user's businesses; the first has the seed alerts and trades. */
    public static final String ACME_DUNS = "804735132";
    public static final String BLUE_HARBOR_DUNS = "612378945";

    protected static ApiStandIn server;

    protected CreditReporter app;

    @Before
    public void startServer() {
        if (server == null) {
            server = ApiStandIn.start(0);
        }
        server.reset();
        System.setProperty("api.url", server.baseUrl());
        app = (CreditReporter) RuntimeEnvironment.getApplication();
    }

    /** Signs the seed user in as the sign-in screen leaves it: token and e-mail stored. */
    protected void signIn() throws Exception {
        String userToken = api().getUserToken(EMAIL, PASSWORD);
        PreferencesUtils.setUserTokenAndEmail(userToken, EMAIL, app);
    }

    protected RenviRioApiService api() throws Exception {
        return RenviRioApiService.getInstance(app);
    }

    /** Runs the main looper while the tasks' background threads work, until the condition holds. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting");
    }

    /** Waits for a message or two-button dialog other than the previous one. */
    protected static Dialog waitForDialog(final Dialog previous) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog != previous && dialog.isShowing()
                        && dialog.findViewById(R.id.dialog_message) != null;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    protected static String dialogMessage(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Every text (or, while empty, hint) shown below the view, in order, one a line. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collectTexts(view, out);
        return out.toString();
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                out.append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }
}
