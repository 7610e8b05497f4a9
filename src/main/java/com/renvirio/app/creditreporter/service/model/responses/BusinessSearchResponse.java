/*
 * Shape of a business search reply whose matches sit in the list response.results, on top of the
 * shared meta and error fields.
 */
package com.renvirio.app.creditreporter.service.model.responses;

import com.renvirio.app.creditreporter.service.model.Business;

import java.util.List;

public class BusinessSearchResponse extends Response {

    public ResponseValue response;

    public class ResponseValue {
        public List<Business> results;
    }

}
