package com.renvirio.app.creditreporter.utils.validator;

/**
 * Thrown by a validator that cannot check a value; Validate reports its message as the failure.
 */
public class ValidatorException extends Exception {

    public ValidatorException(String message) {
        super(message);
    }
}
