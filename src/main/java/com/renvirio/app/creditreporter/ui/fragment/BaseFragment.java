/*
 * Shared base for the app's fragments. It provides a Handler created on attach, toast helpers, a
 * back-stack pop, and filling of the common header bar. The header shows business name and
 * formatted duns value, plus either the account label or a hidden last-updated line. Subclasses
 * call initBusinessInfoBar from onCreateView, using either the dashboard entitlement or an
 * explicit BusinessInfo. onStart and onStop report to the New Relic ApplicationStateMonitor, and
 * the TraceFieldInterface hook is left empty.
 */
package com.renvirio.app.creditreporter.ui.fragment;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renvirio.app.creditreporter.DashBoardActivity;
import com.renvirio.app.creditreporter.R;
import com.renvirio.app.creditreporter.service.model.BusinessInfo;
import com.renvirio.app.creditreporter.service.model.Entitlement;
import com.renvirio.app.creditreporter.utils.Utils;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;

@Instrumented
public abstract class BaseFragment extends Fragment implements TraceFieldInterface{
	/**
	 * Created in onAttach on the main thread, so it is null before attach and posts to the main
	 * Looper.
	 */
	protected Handler handler;

	@Override
	public void _nr_setTrace(Trace trace) {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		handler = new Handler();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Needs an attached activity to resolve the resource. Only the String overload tolerates a
	 * detached fragment, by showing nothing.
	 */
	public void showToast(int id) {
		showToast(getActivity().getString(id));
	}

	public void showToast(String message) {
		if (getActivity() != null) {
			Toast toast = Toast.makeText(getActivity(), message,
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	public void onBackPressed() {
		getActivity().getSupportFragmentManager().popBackStack();
	}

	/**
	 * The cast throws ClassCastException if the host is not a DashBoardActivity; the
	 * entitlement-based header depends on it.
	 */
	public DashBoardActivity getDashBoardActivity() {
		return (DashBoardActivity) getActivity();
	}
	
	protected void initBusinessInfoBar(View contentView) {
		initBusinessInfoBar(contentView, getDashBoardActivity().getEntitlement());
	}
	
	/**
	 * Unlike the entitlement overload, this path hides last_updated and leaves the account label
	 * untouched.
	 */
	protected void initBusinessInfoBar(View contentView, BusinessInfo businessInfo) {
		initBusinessInfoBarWithCustomBusinessInfo(contentView, businessInfo);
	}
	
	/**
	 * Each part is optional. A null entitlement leaves all views unchanged, a missing business
	 * skips name and duns, and a missing product skips the account label.
	 */
	private void initBusinessInfoBar(View contentView, Entitlement entitlement) {
		TextView business_name = Utils.findById(contentView, R.id.business_name);
		TextView duns_number = Utils.findById(contentView, R.id.duns_number);
		TextView accountLabel = Utils.findById(contentView, R.id.account_label);
		
		if (entitlement != null) {
			if (entitlement.getBusiness() != null) {
				business_name.setText(entitlement.getBusiness().getName());
				duns_number.setText(formatDuns(entitlement.getBusiness().getDuns()));
			}
			if (entitlement.product != null) {
				accountLabel.setText(entitlement.product.displayName);
			}
		}
	}
	
	/**
	 * The parameter holds a date string. last_updated is shown only when it formats to a non-empty
	 * value; otherwise the view keeps its layout visibility.
	 */
	protected void initLastUpdated(View contentView, String entitlement) {
		final String formattedValue = Utils.formatDate(entitlement);
		if (!TextUtils.isEmpty(formattedValue)) {
			TextView last_updated = Utils.findById(contentView, R.id.last_updated);
			last_updated.setVisibility(View.VISIBLE);
			last_updated.setText(getResources().getString(R.string.lastUpdate, formattedValue));
		}
	}
	
	/**
	 * Splits a nine-character value after the second and fifth characters: "123456789" becomes
	 * "12-345-6789". Any other length is returned unchanged, and a null argument throws
	 * NullPointerException.
	 */
	public static String formatDuns(String duns) {
		if (duns.length() == 9) {
			duns = duns.substring(0, 2) + "-" + duns.substring(2, 5) + "-" + duns.substring(5, 9);
		}
		return duns;
	}
	
	private void initBusinessInfoBarWithCustomBusinessInfo(View contentView, BusinessInfo businessInfo) {
		TextView business_name = Utils.findById(contentView, R.id.business_name);
		TextView duns_number = Utils.findById(contentView, R.id.duns_number);
		TextView last_updated = Utils.findById(contentView, R.id.last_updated);

		if (businessInfo != null) {
			business_name.setText(businessInfo.getName());
			duns_number.setText(formatDuns(businessInfo.getDuns()));
			last_updated.setVisibility(View.GONE);
		}
	}
	
    @Override
    public void onStart() {
        super.onStart();
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }

	
}
