package com.renvirio.app.creditreporter;

import android.content.Intent;
import android.os.Bundle;

import com.renvirio.app.creditreporter.utils.PreferencesUtils;

/**
 * The launcher: routes to sign-in without a stored user token, to the dashboard of the business in
 * the DUNS extra (from a push or the widget), or else to the client businesses.
 */
public class SplashScreenActivity extends BaseActivity {

    public static final String DUNS = "DUNS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);

        String duns = getIntent().getStringExtra(DUNS);
        if (PreferencesUtils.getUserToken(this) == null) {
            startActivity(new Intent(this, SignInActivity.class));
        } else if (duns != null) {
            DashBoardActivity.startActivity(this, duns);
        } else {
            startActivity(new Intent(this, ClientBusinessesActivity.class));
        }
        finish();
    }
}
