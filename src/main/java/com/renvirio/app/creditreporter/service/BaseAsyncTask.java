package com.renvirio.app.creditreporter.service;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.renvirio.app.creditreporter.CreditReporter;
import com.renvirio.app.creditreporter.R;
import com.renvirio.app.creditreporter.SignInActivity;
import com.renvirio.app.creditreporter.ui.HasProgress;
import com.renvirio.app.creditreporter.ui.dialog.MessageDialog;
import com.renvirio.app.creditreporter.utils.PreferencesUtils;

/**
 * A call to the REST API for a screen: fireService runs in the background on the API service,
 * showResult on the main thread with its result. The host's progress runs meanwhile. A failure
 * shows its message instead, and an expired session sends the user to sign in again.
 */
public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    protected final Activity activity;

    protected final CreditReporter application;

    /**
     * Set when showResult goes on with more work, so the progress is left running for it.
     */
    protected boolean isContinueProgress;

    private Exception error;

    public BaseAsyncTask(Activity activity) {
        this.activity = activity;
        this.application = (CreditReporter) activity.getApplication();
    }

    protected abstract Result fireService(RenviRioApiService apiService) throws Exception;

    protected abstract void showResult(Result result);

    public boolean isCancelledTask() {
        return isCancelled();
    }

    @Override
    protected void onPreExecute() {
        if (activity instanceof HasProgress) {
            ((HasProgress) activity).onStartProgress();
        }
    }

    @Override
    protected Result doInBackground(Params... params) {
        try {
            return fireService(RenviRioApiService.getInstance(application));
        } catch (Exception e) {
            Log.e("renvirio", "service call failed", e);
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        if (error != null || !isContinueProgress) {
            stopProgress();
        }
        if (activity.isFinishing()) {
            return;
        }
        if (error instanceof SessionExpiredException) {
            PreferencesUtils.removePreferences(PreferencesUtils.USER_TOKEN, activity);
            Intent intent = new Intent(activity, SignInActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            activity.finish();
        } else if (error instanceof ServiceMessageException) {
            MessageDialog.showMessage(activity, ((ServiceMessageException) error).getServiceMessage());
        } else if (error != null && application.getString(R.string.service_unavailable).equals(error.getMessage())) {
            MessageDialog.showMessage(activity, error.getMessage());
        } else if (error != null) {
            MessageDialog.showMessage(activity, R.string.general_error);
        } else {
            showResult(result);
        }
    }

    @Override
    protected void onCancelled() {
        stopProgress();
    }

    private void stopProgress() {
        if (activity instanceof HasProgress) {
            ((HasProgress) activity).onStopProgress();
        }
    }
}
