/*
 * Shape of a reply carrying a business's scores under response.scores, on top of the shared meta
 * and error fields.
 */
package com.renvirio.app.creditreporter.service.model.responses;

import com.renvirio.app.creditreporter.service.model.BusinessScores;

public class BusinessScoresResponse extends Response {

    public ResponseValue response;

    public class ResponseValue {
        public BusinessScores scores;
    }

}
