/*
 * Reply for posting a trade; success sits at top level, not nested.
 */
package com.renvirio.app.creditreporter.service.model.responses;

public class PostBusinessTradeResponse extends Response {
    public Boolean success;
}
