/*
 * Pairs a BusinessDetails with a Product from underscore-prefixed JSON keys. getBusiness exposes
 * the details through the BusinessInfo interface, and both parts are Serializable.
 */
package com.renvirio.app.creditreporter.service.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Entitlement implements HasBusiness, Serializable {

    @SerializedName("_business")
    public BusinessDetails business;

    @SerializedName("_product")
    public Product product;

    @Override
    public BusinessInfo getBusiness() {
        return business;
    }

}
