/*
 * Gson model of an alert record, mapped from snake_case JSON keys, with a read flag held as a
 * nullable Integer.
 */
package com.renvirio.app.creditreporter.service.model;

import com.google.gson.annotations.SerializedName;

public class Alert {

    public static final String CHANGE_TYPE_NO_CHANGE = "No Change";
    public static final int READED = 1;

    @SerializedName("customer_alert_identifier")
    public Long customerAlertIdentifier;

    @SerializedName("company_identifier")
    public Integer companyIdentifier;

    @SerializedName("message_text")
    public String messageText;

    @SerializedName("alert_detail")
    public String alertDetail;

    @SerializedName("read_indicator")
    public Integer readIndicator;

    @SerializedName("last_modified_date")
    public String lastModifiedDate;

    @SerializedName("alert_change_type")
    public String alertChangeType;

    @SerializedName("duns_number")
    public String dunsNumber;

    @SerializedName("current_value")
    public String currentValue;

    @SerializedName("previous_value")
    public String previousValue;

    /**
     * Null, as when the key is missing from the JSON, counts as unread; the null check comes first
     * so the unboxing cannot throw.
     */
    public boolean isReaded() {
        return readIndicator != null && readIndicator == READED;
    }

    /**
     * Changes only this object's field.
     */
    public void setReaded() {
        readIndicator = READED;
    }

}
