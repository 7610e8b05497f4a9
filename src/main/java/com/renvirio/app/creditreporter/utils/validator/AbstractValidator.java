package com.renvirio.app.creditreporter.utils.validator;

import android.content.Context;

/**
 * Abstract class for a validator object
 *
 */
public abstract class AbstractValidator {
    /**
     * Application context
     */
    protected Context mContext = null;

    /**
     * Class constructor
     *
     * @param context
     */
    public AbstractValidator(Context context) {
        // Stored so subclasses can turn their message resource ids into text in getMessage; with a
        // null context those lookups throw.
        mContext = context;
    }

    /**
     * Method whit verify if the value is valid
     *
     * @param value Value to be validated
     * @return If the value is valid return true, otherwise return false
     * @throws ValidatorException
     */
    public abstract boolean isValid(final String value) throws ValidatorException;

    /**
     * Get the validator error message
     *
     * @return The error message
     */
    public abstract String getMessage();
}
