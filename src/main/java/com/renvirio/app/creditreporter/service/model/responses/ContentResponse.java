/*
 * Reply whose single text payload sits under response.content.
 */
package com.renvirio.app.creditreporter.service.model.responses;

public class ContentResponse extends Response {

    public ResponseValue response;

    public class ResponseValue {
        public String content;
    }

}
