/*
 * Reply whose only payload is a user token, read from the JSON key user_token through Gson's
 * SerializedName.
 */
package com.renvirio.app.creditreporter.service.model.responses;

import com.google.gson.annotations.SerializedName;

public class SimpleResponse extends Response {

    public ResponseValue response;

    public class ResponseValue {
        @SerializedName("user_token")
        public String userToken;
    }

}
