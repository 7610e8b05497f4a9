/*
 * Checked exception whose message is kept both as the exception message and for getServiceMessage.
 */
package com.renvirio.app.creditreporter.service;

public class ServiceMessageException extends Exception {

    private String serviceMessage;

    public ServiceMessageException(String message) {
        super(message);
        serviceMessage = message;
    }

    public String getServiceMessage() {
        return serviceMessage;
    }

}
