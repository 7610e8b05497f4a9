/*
 * Gson model of a business, mapped from underscore-prefixed JSON keys. It is both a BusinessInfo
 * view and its own HasBusiness holder, so it fits wherever either interface is expected.
 */
package com.renvirio.app.creditreporter.service.model;

import com.google.gson.annotations.SerializedName;

public class BusinessDetails implements HasBusiness, BusinessInfo {

    /**
     * claimed and verified are Integer values, so they are null when their keys are absent.
     */
    @SerializedName("_claimed")
    public Integer claimed;

    @SerializedName("_verified")
    public Integer verified;

    @SerializedName("_credibilityReviewLink")
    public String credibilityReviewLink;

    @SerializedName("_address")
    public String address;

    @SerializedName("_city")
    public String city;

    @SerializedName("_country")
    public String country;

    @SerializedName("_duns")
    public String duns;

    @SerializedName("_name")
    public String name;

    @SerializedName("_phoneNumber")
    public String phoneNumber;

    @SerializedName("_state")
    public String state;

    @SerializedName("_zip")
    public String zip;

    /**
     * Narrows the return type to BusinessDetails and returns this object itself, so callers
     * holding the concrete type need no cast.
     */
    @Override
    public BusinessDetails getBusiness() {
        return this;
    }


    @Override
    public String getDuns() {
        return duns;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public String getCity() {
        return city;
    }

    @Override
    public String getState() {
        return state;
    }

    @Override
    public String getZip() {
        return zip;
    }

}
