/*
 * Gson token response plus a locally set requestTime, used to test for expiry.
 */
package com.renvirio.app.creditreporter.service.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AccessToken implements Serializable {

    @SerializedName("access_token")
    public String token;

    @SerializedName("expires_in")
    public int expires;

    public long requestTime;

    /**
     * Expired only when strictly more than expires has passed, using the caller's unit for both
     * times: with requestTime 1000 and expires 3600, the result is true from 4601 on.
     */
    public boolean isExpires(long currentTime) {
        return currentTime - requestTime > expires;
    }

}
