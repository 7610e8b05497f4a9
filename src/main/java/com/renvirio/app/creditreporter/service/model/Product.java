/*
 * Gson model of a product from underscore-prefixed JSON keys, with every field a String; it is
 * Serializable, so it can be carried inside an Entitlement.
 */
package com.renvirio.app.creditreporter.service.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Product implements Serializable {

    /**
     * Fixed lowercase product identifiers; nothing in this class compares its fields with them.
     */
    public static final String CREDIT_ALERT = "creditalert";
    public static final String CREDIT_MONITOR = "creditmonitor";
    public static final String CREDIT_SIGNAL = "creditsignal";

    @SerializedName("_catalogIdentifier")
    public String catalogIdentifier;

    @SerializedName("_catalogCode")
    public String catalogCode;

    @SerializedName("_displayName")
    public String displayName;

    @SerializedName("_groupCode")
    public String groupCode;

    @SerializedName("_typeCode")
    public String typeCode;

    @SerializedName("_name")
    public String name;

    /**
     * The trade-reference fields stay Strings even if the JSON sends numbers, because Gson reads a
     * number into a String field as its text, so callers must parse them before arithmetic.
     */
    @SerializedName("_tradeReferenceAvailable")
    public String tradeReferenceAvailable;

    @SerializedName("_tradeReferencePending")
    public String tradeReferencePending;

    @SerializedName("_tradeReferenceUtilized")
    public String tradeReferenceUtilized;

    @SerializedName("_tradeReferenceBaseProductItemIdentifier")
    public String tradeReferenceBaseProductItemIdentifier;

    @SerializedName("_tradeReferenceOrdered")
    public String tradeReferenceOrdered;

}
