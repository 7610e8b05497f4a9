/*
 * Validator that ignores the text it is given and passes only when its spinner has a selection.
 */
package com.renvirio.app.creditreporter.utils.validator.editText;

import android.content.Context;
import android.widget.Spinner;

import com.renvirio.app.creditreporter.R;
import com.renvirio.app.creditreporter.utils.validator.AbstractValidator;
import com.renvirio.app.creditreporter.utils.validator.ValidatorException;

public class SpinnerSelectedValidator extends AbstractValidator {

    private int mErrorMessage;
    private Spinner spinnerView;

    public SpinnerSelectedValidator(Context context, Spinner spinnerView) {
        super(context);
        this.spinnerView = spinnerView;
        // The message resource is fixed; no constructor accepts a different one.
        mErrorMessage = R.string.validator_state;
    }

    @Override
    public boolean isValid(final String value) throws ValidatorException {
        // A spinner with no selected item reports INVALID_ROW_ID, which is negative, so only a
        // real selection passes.
        return spinnerView.getSelectedItemId() >= 0;
    }

    @Override
    public String getMessage() {
        return mContext.getString(mErrorMessage);
    }
}
