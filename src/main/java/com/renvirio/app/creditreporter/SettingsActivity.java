/*
 * Loads the user's notification preferences through PreferencesTask into the check boxes and keeps
 * the loaded copy to compare against on save. Saving stores the push flag locally at once, then
 * either finishes when the server preferences are unchanged or starts SettingsService and waits
 * for its local broadcast. The receiver finishes the screen on success and shows an error
 * otherwise. When a save from an earlier visit is still running as the screen opens, the screen
 * waits for that broadcast and then loads, so the boxes show the saved state.
 */
package com.renvirio.app.creditreporter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.renvirio.app.creditreporter.service.BaseAsyncTask;
import com.renvirio.app.creditreporter.service.RenviRioApiService;
import com.renvirio.app.creditreporter.service.SettingsService;
import com.renvirio.app.creditreporter.service.model.Preferences;
import com.renvirio.app.creditreporter.ui.dialog.MessageDialog;
import com.renvirio.app.creditreporter.utils.PreferencesUtils;
import com.renvirio.app.creditreporter.utils.Utils;

/**
 * The user's notification preferences, one check box each, and the push notifications flag of
 * this device. Changed preferences are saved by SettingsService.
 */
public class SettingsActivity extends BaseActivity {

    private CheckBox pref_paydex_scores;
    private CheckBox pref_commercial_credit_rating;
    private CheckBox pref_financial_stress_rating;
    private CheckBox pref_supplier_evaluation_rating;
    private CheckBox pref_dnb_rating;
    private CheckBox pref_inquiry;
    private CheckBox push_notifications;

    /**
     * Null until PreferencesTask returns a result; because equals(null) is false by contract, a
     * save made before that always starts the service.
     */
    private Preferences loadedPreferences;

    /**
     * True while a save started before this screen opened is still running.
     */
    private boolean waitingForService;

    /**
     * While waitingForService is set, any broadcast counts as done, whatever its status, so the
     * screen stops waiting and loads the preferences.
     */
    private BroadcastReceiver savedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the status extra reads as 0 here.
            if (intent.getIntExtra(SettingsService.EXTENDED_DATA_STATUS, 0) == SettingsService.STATE_ACTION_SAVED
                    || waitingForService) {
                onPreferencesSaved();
            } else {
                onStopProgress();
                MessageDialog.showMessage(SettingsActivity.this, R.string.general_error);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        pref_paydex_scores = Utils.findById(this, R.id.pref_paydex_scores);
        pref_commercial_credit_rating = Utils.findById(this, R.id.pref_commercial_credit_rating);
        pref_financial_stress_rating = Utils.findById(this, R.id.pref_financial_stress_rating);
        pref_supplier_evaluation_rating = Utils.findById(this, R.id.pref_supplier_evaluation_rating);
        pref_dnb_rating = Utils.findById(this, R.id.pref_dnb_rating);
        pref_inquiry = Utils.findById(this, R.id.pref_inquiry);
        push_notifications = Utils.findById(this, R.id.push_notifications);
        push_notifications.setChecked(PreferencesUtils.isPushNotificationsEnabled(this));

        Button save_btn = Utils.findById(this, R.id.save_btn);
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        IntentFilter filter = new IntentFilter(SettingsService.BROADCAST_ACTION);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Registered locally, so only broadcasts sent inside the app reach it; it is removed again
        // in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(savedReceiver, filter);

        // Loading while a save is still running could show the values from before that save, so
        // the load waits for the save's broadcast instead.
        if (SettingsService.isServiceRunning(this)) {
            waitingForService = true;
            onStartProgress();
        } else {
            new PreferencesTask().execute();
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(savedReceiver);
        super.onDestroy();
    }

    private void onPreferencesSaved() {
        onStopProgress();
        // Two endings: a wait for an earlier save ends by loading fresh values, and a save started
        // on this screen closes it.
        if (waitingForService) {
            waitingForService = false;
            new PreferencesTask().execute();
        } else {
            finish();
        }
    }

    private void save() {
        // The push flag is stored locally and is not part of Preferences, so changing only this
        // box finishes without starting the service.
        PreferencesUtils.setPushNotificationsEnabled(this, push_notifications.isChecked());

        Preferences preferences = new Preferences();
        preferences.prefPaydexScores = toValue(pref_paydex_scores);
        preferences.prefCommercialCreditRating = toValue(pref_commercial_credit_rating);
        preferences.prefFinancialStressRating = toValue(pref_financial_stress_rating);
        preferences.prefSupplierEvaluationRating = toValue(pref_supplier_evaluation_rating);
        preferences.prefDnbRating = toValue(pref_dnb_rating);
        preferences.prefInquiry = toValue(pref_inquiry);

        // Unchanged boxes skip the network: if the loaded copy and the new one are equal, the
        // screen just closes.
        if (preferences.equals(loadedPreferences)) {
            finish();
        } else {
            onStartProgress();
            SettingsService.startService(this, preferences);
        }
    }

    private static Integer toValue(CheckBox checkBox) {
        // Encodes each box as 1 or 0, the same encoding that showPreferences reads back.
        return checkBox.isChecked() ? 1 : 0;
    }

    private void showPreferences(Preferences preferences) {
        // Only the value 1 checks a box; null, 0 or any other number leaves it unchecked.
        pref_paydex_scores.setChecked(Utils.nullToZero(preferences.prefPaydexScores) == 1);
        pref_commercial_credit_rating.setChecked(Utils.nullToZero(preferences.prefCommercialCreditRating) == 1);
        pref_financial_stress_rating.setChecked(Utils.nullToZero(preferences.prefFinancialStressRating) == 1);
        pref_supplier_evaluation_rating.setChecked(Utils.nullToZero(preferences.prefSupplierEvaluationRating) == 1);
        pref_dnb_rating.setChecked(Utils.nullToZero(preferences.prefDnbRating) == 1);
        pref_inquiry.setChecked(Utils.nullToZero(preferences.prefInquiry) == 1);
    }

    private class PreferencesTask extends BaseAsyncTask<Void, Void, Preferences> {

        public PreferencesTask() {
            super(SettingsActivity.this);
        }

        @Override
        protected Preferences fireService(RenviRioApiService apiService) throws Exception {
            return apiService.getUserPreferences(application.getUserToken());
        }

        @Override
        protected void showResult(Preferences result) {
            // On null the boxes keep their layout defaults and loadedPreferences stays null.
            if (result != null) {
                loadedPreferences = result;
                showPreferences(result);
            }
        }
    }
}
