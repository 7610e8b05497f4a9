/*
 * Builds a Form from Validate wrappers around plain EditTexts and a Spinner on a bare Activity,
 * then validates it over successive inputs to see which message each field carries. validate()
 * attaches validators in the order given. assertErrors compares each field's error text with the
 * expected one at the same position. The second test shows what happens when a validator throws
 * instead of answering.
 */
package com.renvirio.app.creditreporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.renvirio.app.creditreporter.utils.validator.AbstractValidator;
import com.renvirio.app.creditreporter.utils.validator.Form;
import com.renvirio.app.creditreporter.utils.validator.Validate;
import com.renvirio.app.creditreporter.utils.validator.ValidatorException;
import com.renvirio.app.creditreporter.utils.validator.editText.EmailValidator;
import com.renvirio.app.creditreporter.utils.validator.editText.MultiEmailValidator;
import com.renvirio.app.creditreporter.utils.validator.editText.NotEmptyValidator;
import com.renvirio.app.creditreporter.utils.validator.editText.PassComplexityValidator;
import com.renvirio.app.creditreporter.utils.validator.editText.SpinnerSelectedValidator;
import com.renvirio.app.creditreporter.utils.validator.validate.SpinnerValidate;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ValidatorsTest extends AppTestCase {

    private static Validate validate(EditText field, AbstractValidator... validators) {
        Validate validate = new Validate(field);
        for (AbstractValidator validator : validators) {
            validate.addValidator(validator);
        }
        return validate;
    }

    private void assertErrors(String email, String emails, String password, EditText... fields) {
        String[] expected = {email, emails, password};
        for (int i = 0; i < fields.length; i++) {
            // A field without an error must match null, so passing fields are checked as well as
            // failing ones.
            assertEquals(expected[i], fields[i].getError() == null ? null : fields[i].getError().toString());
        }
    }

    @Test
    public void formShowsEachFieldsFirstFailingMessageUntilAllPass() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText email = new EditText(activity);
        EditText emails = new EditText(activity);
        EditText password = new EditText(activity);
        Spinner state = new Spinner(activity);
        // A Spinner has no error text of its own, so the state message is read through
        // getMessages.
        SpinnerValidate stateValidate = new SpinnerValidate(activity, state);
        stateValidate.addValidator(new SpinnerSelectedValidator(activity, state));
        Form form = new Form(activity);
        form.addValidates(validate(email, new NotEmptyValidator(activity), new EmailValidator(activity)));
        form.addValidates(validate(emails, new MultiEmailValidator(activity)));
        form.addValidates(validate(password, new PassComplexityValidator(activity)));
        form.addValidates(stateValidate);
        String complexity = app.getString(R.string.validator_password_complexity);

        // With everything empty, each field shows only its first failing message: email gets the
        // empty message, not the e-mail one. The empty list gets validator_email, and the spinner,
        // with no adapter and so no selection, gets validator_state.
        assertFalse(form.validate());
        assertErrors(app.getString(R.string.validator_empty), app.getString(R.string.validator_email), complexity,
                email, emails, password);
        assertEquals(app.getString(R.string.validator_state), stateValidate.getMessages());

        // An address with no top-level part fails the single check, and one bad address in the
        // comma list fails the list with validator_emails. Six characters of letters and digits
        // still fail complexity.
        email.setText("jane.doe@example");
        emails.setText("a@example.com,b@example");
        password.setText("abc123");
        assertFalse(form.validate());
        assertErrors(app.getString(R.string.validator_email), app.getString(R.string.validator_emails), complexity,
                email, emails, password);

        email.setText(EMAIL);
        emails.setText("a@example.com,b@example.org");
        password.setText("abcdefgh");
        // Once it has items, the Spinner selects the first one, CA, so the state check passes.
        state.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, new String[]{"CA", "TX"}));
        assertFalse(form.validate());
        // Errors from the earlier run are cleared on fields that now pass, while eight letters
        // without a digit still fail complexity.
        assertErrors(null, null, complexity, email, emails, password);

        password.setText("abc1234");
        // abc1234 passes where abc123 (six characters) and abcdefgh (no digit) failed.
        assertTrue(form.validate());
        assertNull(password.getError());
    }

    @Test
    public void validatorThatCannotCheckFailsWithItsMessage() {
        Validate validate = new Validate(new EditText(app));
        validate.addValidator(new AbstractValidator(app) {
            @Override
            public boolean isValid(String value) throws ValidatorException {
                // A ValidatorException makes Validate fail and report the exception's text, so
                // getMessage is never shown.
                throw new ValidatorException("Cannot check " + value);
            }

            @Override
            public String getMessage() {
                return "unused";
            }
        });
        assertFalse(validate.isValid("x"));
        assertEquals("Cannot check x", validate.getMessages());
    }
}
