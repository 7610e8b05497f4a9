/*
 * Gson model of a trade reference record, mapped from snake_case JSON keys. It holds the reference
 * contact's details, two company identifiers, audit fields and status codes. Numeric identifiers
 * are nullable Integers, and all dates are raw Strings. It is not Serializable, so it cannot go
 * into a Bundle as a Serializable.
 */
package com.renvirio.app.creditreporter.service.model;

import com.google.gson.annotations.SerializedName;

public class Trade {

    @SerializedName("reference_contact_mobile_number")
    public String referenceContactMobileNumber;

    @SerializedName("reference_contact_fax_number")
    public String referenceContactFaxNumber;

    @SerializedName("reference_contact_first_name")
    public String referenceContactFirstName;

    @SerializedName("company_name")
    public String companyName;

    @SerializedName("reference_contact_last_name")
    public String referenceContactLastName;

    /**
     * A nullable Integer, so a missing key leaves it null, and unboxing it without a check throws.
     */
    @SerializedName("is_event_generated_indicator")
    public Integer isEventGeneratedIndicator;

    @SerializedName("created_by")
    public Integer createdBy;

    /**
     * Dates are kept exactly as the JSON sends them; nothing here parses or validates them.
     */
    @SerializedName("created_date")
    public String createdDate;

    @SerializedName("last_modified_date")
    public String lastModifiedDate;

    @SerializedName("last_modified_by")
    public Integer lastModifiedBy;

    @SerializedName("reference_contact_communication_pref_code")
    public String referenceContactCommunicationPrefCode;

    @SerializedName("reference_contact_email_identifier")
    public String referenceContactEmailIdentifier;

    @SerializedName("reference_contact_person_title_text")
    public String referenceContactPersonTitleText;

    @SerializedName("company_identifier")
    public Integer companyIdentifier;

    /**
     * Read from its own key, separately from companyIdentifier, so the two may hold different ids.
     */
    @SerializedName("target_company_identifier")
    public Integer targetCompanyIdentifier;

    @SerializedName("reference_contact_phone_number")
    public String referenceContactPhoneNumber;

    @SerializedName("account_number")
    public String accountNumber;

    @SerializedName("trade_reference_identifier")
    public Integer tradeReferenceIdentifier;

    @SerializedName("trade_reference_process_status_code")
    public String tradeReferenceProcessStatusCode;

    @SerializedName("trade_reference_status_code")
    public String tradeReferenceStatusCode;

    @SerializedName("product_item_identifier")
    public Integer productItemIdentifier;

    @SerializedName("trade_reference_process_date")
    public String tradeReferenceProcessDate;

}
