package com.renvirio.app.creditreporter.utils.validator;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A form of validates: validate() checks each one against its source view's text, shows the
 * message on each failing TextView and clears it on each passing one.
 */
public class Form {

    private final List<AbstractValidate> validates = new ArrayList<AbstractValidate>();

    public Form(Activity activity) {
    }

    public void addValidates(AbstractValidate validate) {
        validates.add(validate);
    }

    /**
     * Runs every validate, not only up to the first failure, so each field shows its own error.
     */
    public boolean validate() {
        boolean result = true;
        for (AbstractValidate validate : validates) {
            View source = validate.getSource();
            // Sources that are no TextView, such as a Spinner, are checked by their selection.
            String value = source instanceof TextView ? ((TextView) source).getText().toString() : "";
            boolean valid = validate.isValid(value);
            if (source instanceof TextView) {
                ((TextView) source).setError(valid ? null : validate.getMessages());
            }
            result &= valid;
        }
        return result;
    }
}
