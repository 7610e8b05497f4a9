/*
 * Gson model of a user's id, names and email from underscore-prefixed keys; acceptedTos is a
 * nullable Integer, so it is null when its key is absent.
 */
package com.renvirio.app.creditreporter.service.model;

import com.google.gson.annotations.SerializedName;

public class UserDetails {

    @SerializedName("_acceptedTos")
    public Integer acceptedTos;

    @SerializedName("_userIdentifier")
    public String id;

    @SerializedName("_userFirstName")
    public String firstName;

    @SerializedName("_userLastName")
    public String lastName;

    @SerializedName("_userEmailIdentifier")
    public String email;

}
