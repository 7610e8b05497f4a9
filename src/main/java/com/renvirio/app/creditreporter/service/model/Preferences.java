/*
 * Gson model of six user preference settings under pref_ keys; it is Serializable, so
 * SettingsService can carry it in intent extras. Each setting is a nullable Integer that stays
 * null when its key is absent.
 */
package com.renvirio.app.creditreporter.service.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Preferences implements Serializable {

    @SerializedName("pref_paydex_scores")
    public Integer prefPaydexScores;

    @SerializedName("pref_financial_stress_rating")
    public Integer prefFinancialStressRating;

    @SerializedName("pref_dnb_rating")
    public Integer prefDnbRating;

    @SerializedName("pref_supplier_evaluation_rating")
    public Integer prefSupplierEvaluationRating;

    @SerializedName("pref_commercial_credit_rating")
    public Integer prefCommercialCreditRating;

    @SerializedName("pref_inquiry")
    public Integer prefInquiry;

    /**
     * Returns false for null or any non-Preferences object; otherwise it is true only when all six
     * fields pass ==, which for Integer objects compares references, so two null fields match.
     */
    @Override
    public boolean equals(Object obj) {
        boolean equal = false;

        if (obj instanceof Preferences) {
            Preferences preferences = (Preferences) obj;
            equal = preferences.prefPaydexScores == prefPaydexScores &&
                    preferences.prefCommercialCreditRating == prefCommercialCreditRating &&
                    preferences.prefFinancialStressRating == prefFinancialStressRating &&
                    preferences.prefSupplierEvaluationRating == prefSupplierEvaluationRating &&
                    preferences.prefDnbRating == prefDnbRating &&
                    preferences.prefInquiry == prefInquiry;
        }

        return equal;
    }
}
