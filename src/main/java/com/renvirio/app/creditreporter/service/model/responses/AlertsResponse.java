/*
 * Shape of a reply carrying a list of alerts under response.alerts, on top of the shared meta and
 * error fields.
 */
package com.renvirio.app.creditreporter.service.model.responses;

import com.renvirio.app.creditreporter.service.model.Alert;

import java.util.List;

public class AlertsResponse extends Response {

    public ResponseValue response;

    public class ResponseValue {
        public List<Alert> alerts;
    }

}
