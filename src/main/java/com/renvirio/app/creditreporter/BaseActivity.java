package com.renvirio.app.creditreporter;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.renvirio.app.creditreporter.ui.HasProgress;

/**
 * Base of the app's activities: a progress dialog for the service tasks, a main-thread Handler,
 * and the one content frame that screens built of fragments switch.
 */
public abstract class BaseActivity extends FragmentActivity implements HasProgress {

    private final Handler handler = new Handler(Looper.getMainLooper());

    private ProgressDialog progressDialog;

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public void onStartProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCancelable(false);
        }
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
    }

    @Override
    public void onStopProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        onStopProgress();
        super.onDestroy();
    }

    /**
     * Replaces the fragment in the content frame and puts it on the back stack under the tag, so
     * back returns to the previous one.
     */
    public void switchContentInFrame(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    protected void showFirstContent(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment).commit();
    }
}
