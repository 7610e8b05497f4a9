/*
 * Shape of a reply carrying a list of entitlements under response.entitlements, on top of the
 * shared meta and error fields.
 */
package com.renvirio.app.creditreporter.service.model.responses;

import com.renvirio.app.creditreporter.service.model.Entitlement;

import java.util.List;

public class EntitlementsResponse extends Response {

    public ResponseValue response;

    public class ResponseValue {
        public List<Entitlement> entitlements;
    }

}
