/*
 * Checked exception built either from a detail message or by wrapping a cause.
 */
package com.renvirio.app.creditreporter.service;

public class ServiceUnknownException extends Exception {

    public ServiceUnknownException(String detailMessage) {
        super(detailMessage);
    }

    public ServiceUnknownException(Throwable throwable) {
        super(throwable);
    }

}
