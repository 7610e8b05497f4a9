package com.renvirio.app.creditreporter.utils.validator.editText;

import android.content.Context;

import com.renvirio.app.creditreporter.R;
import com.renvirio.app.creditreporter.utils.validator.AbstractValidator;

/**
 * Password complexity validator
 */
public class PassComplexityValidator extends AbstractValidator {
    /**
     * Message id to be displayed in case the data is invalid. Default value point to validator_password_complexity
     */
    private int mErrorMessage;

    /**
     * Class Constructor. Set a default error message to this validator
     *
     * @param context Application context
     */
    public PassComplexityValidator(Context context) {
        this(context, R.string.validator_password_complexity);
    }

    /**
     * Class Constructor. Set a especific error message to this validator
     *
     * @param context    Application context
     * @param msgErrorId Message id to be displayed in case the data is invalid
     */
    public PassComplexityValidator(Context context, int msgErrorId) {
        super(context);
        mErrorMessage = msgErrorId;
    }

    @Override
    public boolean isValid(final String value) {

        // Needs at least seven characters, one digit and one ASCII letter: "abc1234" passes, while
        // "abc123" (six characters) and "abcdefgh" (no digit) fail.
        return ((value != null) && value.length() > 6 && isContainNumber(value) && isContainAlphabetLetter(value));
    }

    private boolean isContainNumber(final String text) {
        // String.matches must cover the whole string, hence the .* on both sides of the single
        // required character.
        return text.matches(".*\\d.*");
    }

    private boolean isContainAlphabetLetter(final String text) {
        // Accented and other non-ASCII letters do not count.
        return text.matches(".*[a-zA-Z].*");
    }

    @Override
    public String getMessage() {
        return mContext.getString(mErrorMessage);
    }
}
