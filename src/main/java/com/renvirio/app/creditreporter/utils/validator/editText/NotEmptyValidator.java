package com.renvirio.app.creditreporter.utils.validator.editText;

import android.content.Context;

import com.renvirio.app.creditreporter.R;
import com.renvirio.app.creditreporter.utils.validator.AbstractValidator;

/**
 * Class to validate if a data is not empty
 */
public class NotEmptyValidator extends AbstractValidator {
    /**
     * Message id to be displayed in case the data is invalid. Default value point to validator_empty
     */
    private int mErrorMessage;

    /**
     * Class Constructor. Set a default error message to this validator
     *
     * @param context Application context
     */
    public NotEmptyValidator(Context context) {
        // Uses validator_empty; the second constructor lets a form supply its own message.
        this(context, R.string.validator_empty);
    }

    /**
     * Class Constructor. Set a especific error message to this validator
     *
     * @param context    Application context
     * @param msgErrorId Message id to be displayed in case the data is invalid
     */
    public NotEmptyValidator(Context context, int msgErrorId) {
        super(context);
        mErrorMessage = msgErrorId;
    }

    @Override
    public boolean isValid(final String value) {
        // Only null and the empty string fail; whitespace such as " " passes.
        return ((value != null) && (value.length() > 0));
    }

    @Override
    public String getMessage() {
        return mContext.getString(mErrorMessage);
    }
}
