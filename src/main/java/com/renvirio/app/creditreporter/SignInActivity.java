/*
 * Validates the form, then SignInTask fetches the user token and decides whether the terms of
 * service stand accepted. It looks first at a locally stored flag for the e-mail and otherwise at
 * the user details. Accepted users go straight to openClientBusinesses. Others get a dialog that
 * can't be cancelled, whose accept button runs AcceptTosTask; that task stores the flag for the
 * e-mail and then signs in. The token and e-mail pass from task to dialog to task as parameters
 * and reach the preferences only at the end.
 */
package com.renvirio.app.creditreporter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renvirio.app.creditreporter.service.BaseAsyncTask;
import com.renvirio.app.creditreporter.service.RenviRioApiService;
import com.renvirio.app.creditreporter.service.model.UserDetails;
import com.renvirio.app.creditreporter.ui.dialog.MessageDialog;
import com.renvirio.app.creditreporter.ui.dialog.TwoButtonsDialog;
import com.renvirio.app.creditreporter.utils.PreferencesUtils;
import com.renvirio.app.creditreporter.utils.Utils;
import com.renvirio.app.creditreporter.utils.validator.Form;
import com.renvirio.app.creditreporter.utils.validator.Validate;
import com.renvirio.app.creditreporter.utils.validator.editText.EmailValidator;
import com.renvirio.app.creditreporter.utils.validator.editText.NotEmptyValidator;

/**
 * Signs the user in with e-mail and password. A user who has not accepted the terms of service is
 * asked to before the client businesses open.
 */
public class SignInActivity extends BaseActivity {

    private EditText email_field;
    private EditText password_field;
    /**
     * Holds the validators of both fields; signIn sends nothing unless mForm.validate returns
     * true.
     */
    private Form mForm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_in);

        email_field = Utils.findById(this, R.id.email_field);
        password_field = Utils.findById(this, R.id.password_field);
        Button sign_in_btn = Utils.findById(this, R.id.sign_in_btn);
        sign_in_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });

        mForm = new Form(this);
        Validate emailValidate = new Validate(email_field);
        emailValidate.addValidator(new NotEmptyValidator(this));
        emailValidate.addValidator(new EmailValidator(this));
        mForm.addValidates(emailValidate);
        Validate passwordValidate = new Validate(password_field);
        passwordValidate.addValidator(new NotEmptyValidator(this));
        mForm.addValidates(passwordValidate);
    }

    private void signIn() {
        if (mForm.validate()) {
            // The keyboard is hidden before the request starts.
            Utils.hideKeyboard(this, password_field);
            new SignInTask(email_field.getText().toString(), password_field.getText().toString()).execute();
        }
    }

    private void askToAcceptTos(final String userToken, final String email) {
        TwoButtonsDialog alert = new TwoButtonsDialog(this, R.string.tos_title, R.string.tos_message,
                R.string.decline, R.string.accept);
        // Only the accept button gets an action here; declining starts no task and stores no
        // token.
        alert.setCancelable(false);
        alert.setOnRightButtonClickEvent(new Runnable() {
            @Override
            public void run() {
                new AcceptTosTask(userToken, email).execute();
            }
        });
        alert.show();
    }

    /**
     * The user token is stored only now, so a user who declined the terms is not signed in.
     */
    private void openClientBusinesses(String userToken, String email) {
        // The token and e-mail are stored before the next screen starts, since that screen reads
        // the token through the application.
        PreferencesUtils.setUserTokenAndEmail(userToken, email, this);
        startActivity(new Intent(this, ClientBusinessesActivity.class));
        // Finished so that back from the client businesses does not return to the sign-in form.
        finish();
    }

    /**
     * Gets the user token; the result tells whether the terms of service stand accepted.
     */
    private class SignInTask extends BaseAsyncTask<Void, Void, Boolean> {

        private String email;
        private String password;
        /**
         * Set in fireService and read in showResult, so the token survives from the service call
         * to the result.
         */
        private String userToken;

        public SignInTask(String email, String password) {
            super(SignInActivity.this);
            this.email = email;
            this.password = password;
        }

        @Override
        protected Boolean fireService(RenviRioApiService apiService) throws Exception {
            userToken = apiService.getUserToken(email, password);
            // A stored acceptance for this e-mail skips the user-details call.
            if (PreferencesUtils.getAcceptedTos(email, application)) {
                return true;
            }
            UserDetails userDetails = apiService.getUserDetails(userToken);
            // Only exactly 1 counts as accepted; null or any other value leads to the terms
            // dialog.
            return userDetails.acceptedTos != null && userDetails.acceptedTos == 1;
        }

        @Override
        protected void showResult(Boolean acceptedTos) {
            if (acceptedTos) {
                openClientBusinesses(userToken, email);
            } else {
                askToAcceptTos(userToken, email);
            }
        }
    }

    private class AcceptTosTask extends BaseAsyncTask<Void, Void, Boolean> {

        private String userToken;
        private String email;

        public AcceptTosTask(String userToken, String email) {
            super(SignInActivity.this);
            this.userToken = userToken;
            this.email = email;
        }

        @Override
        protected Boolean fireService(RenviRioApiService apiService) throws Exception {
            return apiService.postAcceptTos(userToken);
        }

        @Override
        protected void showResult(Boolean result) {
            // A null or false result shows an error and keeps the user on the sign-in screen, with
            // nothing stored.
            if (result != null && result) {
                // Stored per e-mail, so the next sign-in with the same e-mail skips the details
                // check.
                PreferencesUtils.setAcceptedTos(email, SignInActivity.this);
                openClientBusinesses(userToken, email);
            } else {
                MessageDialog.showMessage(SignInActivity.this, R.string.operation_could_not_be_completed);
            }
        }
    }
}
