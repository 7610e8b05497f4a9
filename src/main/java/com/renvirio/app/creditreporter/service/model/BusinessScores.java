/*
 * Gson model of a business's scores and credit-limit values, mapped from snake_case JSON keys.
 * Apart from two Integer fields, every value is held as a String, including the scores,
 * percentiles and counts. Gson stores a JSON number given for a String field as its text, so
 * consumers must parse before doing arithmetic. Unlike the business models, this class does not
 * implement Serializable, so it cannot be put in a Bundle as a Serializable.
 */
package com.renvirio.app.creditreporter.service.model;

import com.google.gson.annotations.SerializedName;

public class BusinessScores {

    @SerializedName("last_modified_date")
    public String lastModifiedDate;

    @SerializedName("credit_limit_text")
    public String creditLimitText;

    /**
     * The first of only two Integer fields here; unboxing it without a null check throws when the
     * key was missing.
     */
    @SerializedName("credit_limit_risk_category")
    public Integer creditLimitRiskCategory;

    @SerializedName("aggressive_credit_limit")
    public String aggressiveCreditLimit;

    @SerializedName("conservative_credit_limit")
    public String conservativeCreditLimit;

    @SerializedName("paydex_text")
    public String paydexText;

    /**
     * This is an Integer, while the other change indicators below are Strings, so they cannot all
     * be compared the same way.
     */
    @SerializedName("credit_limit_risk_category_change_indicator")
    public Integer creditLimitRiskCategoryChangeIndicator;

    @SerializedName("dnb_num_employees_text")
    public String dnbNumEmployeesText;

    @SerializedName("dnb_commercial_credit_appraisal_text")
    public String dnbCommercialCreditAppraisalText;

    @SerializedName("financial_stress_national_percentile")
    public String financialStressNationalPercentile;

    @SerializedName("financial_stress_class")
    public String financialStressClass;

    @SerializedName("financial_stress_text")
    public String financialStressText;

    @SerializedName("supplier_risk_text")
    public String supplierRiskText;

    @SerializedName("special_events_count")
    public String specialEventsCount;

    @SerializedName("last_12_month_inquiry_count")
    public String last12MonthInquiryCount;

    @SerializedName("last_12_month_unique_company_inquiry_count")
    public String last12MonthUniqueCompanyInquiryCount;

    @SerializedName("delinquency_predictor_class")
    public String delinquencyPredictorClass;

    @SerializedName("delinquency_predictor_percentile")
    public String delinquencyPredictorPercentile;

    @SerializedName("delinquency_predictor_score")
    public String delinquencyPredictorScore;

    @SerializedName("delinquency_predictor_text")
    public String delinquencyPredictorText;

    @SerializedName("dnb_rating")
    public String dnbRating;

    @SerializedName("financial_stress_score")
    public String financialStressScore;

    @SerializedName("supplier_risk_score")
    public String supplierRiskScore;

    @SerializedName("paydex_score")
    public String paydexScore;

    @SerializedName("90_day_paydex_score")
    public String dayPaydexScore;

    @SerializedName("paydex_score_change_indicator")
    public String paydexScoreChangeIndicator;

    @SerializedName("financial_stress_score_change_indicator")
    public String financialStressScoreChangeIndicator;

    @SerializedName("delinquency_predictor_score_change_indicator")
    public String delinquencyPredictorScoreChangeIndicator;

    @SerializedName("supplier_risk_score_change_indicator")
    public String supplierRiskScoreChangeIndicator;

}
