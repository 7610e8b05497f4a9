/*
 * Checks an e-mail address against one pattern: some text, an @, more text, a dot, then lower-case
 * letters at the end.
 */
package com.renvirio.app.creditreporter.utils.validator.editText;

import android.content.Context;

import com.renvirio.app.creditreporter.R;
import com.renvirio.app.creditreporter.utils.validator.AbstractValidator;

import java.util.regex.Pattern;

/**
 * Validates one e-mail address
 */
public class EmailValidator extends AbstractValidator {

    private static final Pattern EMAIL = Pattern.compile(".+@.+\\.[a-z]+");

    public EmailValidator(Context context) {
        super(context);
    }

    @Override
    public boolean isValid(final String value) {
        // A null value is invalid instead of reaching the matcher.
        return value != null && EMAIL.matcher(value).matches();
    }

    @Override
    public String getMessage() {
        return mContext.getString(R.string.validator_email);
    }
}
