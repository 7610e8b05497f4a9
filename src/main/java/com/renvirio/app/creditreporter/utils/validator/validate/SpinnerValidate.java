/*
 * Validate for a spinner that holds at most one SpinnerSelectedValidator and reports failure with
 * a fixed message resource. isValid ignores its argument and delegates to that validator,
 * returning false when none was added.
 */
package com.renvirio.app.creditreporter.utils.validator.validate;

import android.content.Context;
import android.view.View;
import android.widget.Spinner;

import com.renvirio.app.creditreporter.R;
import com.renvirio.app.creditreporter.utils.validator.AbstractValidate;
import com.renvirio.app.creditreporter.utils.validator.AbstractValidator;
import com.renvirio.app.creditreporter.utils.validator.ValidatorException;
import com.renvirio.app.creditreporter.utils.validator.editText.SpinnerSelectedValidator;

public class SpinnerValidate extends AbstractValidate {

    private Spinner spinner;
    private Context context;
    private SpinnerSelectedValidator validator;
    private int mErrorMessage;

    public SpinnerValidate(Context context, Spinner spinner) {
        this.validator = null;
        this.mErrorMessage = R.string.validator_state;
        this.context = context;
        this.spinner = spinner;
    }

    @Override
    public void addValidator(AbstractValidator validator) {
        // Each call replaces the previous validator, and any other validator type fails this cast
        // with ClassCastException.
        this.validator = (SpinnerSelectedValidator) validator;
    }

    @Override
    public boolean isValid(String value) {
        if (validator != null) {
            try {
                // The spinner validator reads the selection instead of this text, so the value
                // passed is unused.
                return validator.isValid("");
            } catch (ValidatorException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public String getMessages() {
        // Returned regardless of which check failed or whether isValid was called.
        return context.getString(mErrorMessage);
    }

    @Override
    public View getSource() {
        return spinner;
    }

}
