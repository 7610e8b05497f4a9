/*
 * Generic post reply whose success flag is nested under response.success.
 */
package com.renvirio.app.creditreporter.service.model.responses;

public class PostResponse extends Response {

    public ResponseValue response;

    public class ResponseValue {
        public Boolean success;
    }

}
