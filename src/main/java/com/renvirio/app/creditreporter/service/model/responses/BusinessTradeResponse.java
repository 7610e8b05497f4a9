/*
 * Shape of a reply carrying a list of trade entries under response.trade, on top of the shared
 * meta and error fields.
 */
package com.renvirio.app.creditreporter.service.model.responses;

import com.renvirio.app.creditreporter.service.model.Trade;

import java.util.List;

public class BusinessTradeResponse extends Response {

    public ResponseValue response;

    public class ResponseValue {
        public List<Trade> trade;
    }

}
