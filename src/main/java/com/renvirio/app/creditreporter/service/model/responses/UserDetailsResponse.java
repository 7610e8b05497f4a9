/*
 * Shape of a reply carrying the user's details under response.user, on top of the shared meta and
 * error fields.
 */
package com.renvirio.app.creditreporter.service.model.responses;

import com.renvirio.app.creditreporter.service.model.UserDetails;

public class UserDetailsResponse extends Response {

    public ResponseValue response;

    public class ResponseValue {
        public UserDetails user;
    }

}
