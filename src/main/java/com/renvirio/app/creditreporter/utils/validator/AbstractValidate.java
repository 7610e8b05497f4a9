/*
 * Contract for checking one view's input: add validators, run isValid, read getMessages after a
 * failure.
 */
package com.renvirio.app.creditreporter.utils.validator;

import android.view.View;

/**
 * Abstract class for a validate object
 *
 */
public abstract class AbstractValidate {
    public abstract void addValidator(AbstractValidator validator);

    public abstract boolean isValid(final String value);

    public abstract String getMessages();

    public abstract View getSource();
}
