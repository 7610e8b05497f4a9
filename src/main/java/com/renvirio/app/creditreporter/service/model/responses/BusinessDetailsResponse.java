/*
 * Shape of a reply carrying one business's details under response.business, on top of the shared
 * meta and error fields.
 */
package com.renvirio.app.creditreporter.service.model.responses;

import com.renvirio.app.creditreporter.service.model.BusinessDetails;

public class BusinessDetailsResponse extends Response {

    public ResponseValue response;

    public class ResponseValue {
        public BusinessDetails business;
    }

}
