/*
 * Shows the business's alerts in a list and keeps their read state in step with the server and
 * with broadcasts. refreshTab starts GetAlertsTask, which fetches the alerts for the current
 * entitlement's business with the user token, and initAlertsList swaps in the result. The mark-all
 * button runs MarkAllAlertsReadTask. That task posts the all-read request and reloads the list the
 * same way, but only if the post returns true and the task was not cancelled. A local broadcast
 * receiver, registered in onCreate and removed in onDestroy, marks single alerts read as
 * AlertStatusService reports them.
 */
package com.renvirio.app.creditreporter.ui.fragment;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.renvirio.app.creditreporter.R;
import com.renvirio.app.creditreporter.adapter.AlertsAdapter;
import com.renvirio.app.creditreporter.service.AlertStatusService;
import com.renvirio.app.creditreporter.service.BaseAsyncTask;
import com.renvirio.app.creditreporter.service.RenviRioApiService;
import com.renvirio.app.creditreporter.service.model.Alert;
import com.renvirio.app.creditreporter.utils.Utils;

import java.util.List;

@SuppressWarnings("javadoc")
public class AlertsFragment extends TabBaseFragment {

	private ListView alertsList;
	private AlertStatusServiceReceiver stateReceiver;
	private AlertsAdapter alertsAdapter;
	private Button mark_all_read_btn;
	private TextView alerts_header_label;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver is registered here and unregistered in onDestroy, so alert updates arrive
		// even while the view is torn down and rebuilt. Adding CATEGORY_DEFAULT lets broadcasts
		// that carry that category still match the filter.
		stateReceiver = new AlertStatusServiceReceiver();
		IntentFilter statusIntentFilter = new IntentFilter(
				AlertStatusService.BROADCAST_ALERT_ACTION);
		statusIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				stateReceiver, statusIntentFilter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater
				.inflate(R.layout.alerts_layout, container, false);

		initBusinessInfoBar(contentView);
		
		alertsList = Utils.findById(contentView, R.id.alerts_list);
		alerts_header_label = Utils.findById(contentView, R.id.alerts_header_label);
		mark_all_read_btn = Utils.findById(contentView, R.id.mark_all_read_btn);

		// Each click builds a new task instance rather than reusing one.
		mark_all_read_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MarkAllAlertsReadTask task = new MarkAllAlertsReadTask();
				task.execute();
			}
		});

		return contentView;
	}

	/**
	 * Looks up the alert in the current adapter and flips it to read. It does nothing if the list
	 * has not loaded yet or the id is not in it. The list and header counter are redrawn only when
	 * this tab is the current page; otherwise the changed model shows at the next redraw.
	 */
	private void setAlertRead(Long alertId) {
		if (alertsAdapter != null) {
			Alert alert = alertsAdapter.getAlertById(alertId);
			if (alert != null) {
				alert.setReaded();
				if (isCurrentPage()) {
					alertsAdapter.notifyDataSetChanged();
					refreshNewAlertsCounter();
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters the receiver added in onCreate and clears the field, so a repeated call does
		// nothing.
		if (stateReceiver != null) {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
					stateReceiver);
			stateReceiver = null;
		}
		super.onDestroy();
	}

	/**
	 * A null result keeps the old adapter and counter. A non-null list replaces the adapter
	 * outright, so read flags set locally by broadcasts on the old alerts are dropped in favour of
	 * the fetched state.
	 */
	private void initAlertsList(List<Alert> result) {
		if (result != null) {
			alertsAdapter = new AlertsAdapter(getActivity(), result);
			alertsList.setAdapter(alertsAdapter);
			refreshNewAlertsCounter();
		}
	}

	private void cancelAllNotification() {
		if (getActivity() == null)
			return;
		NotificationManager nm = (NotificationManager) getActivity()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm != null)
			nm.cancelAll();
	}
	
	/**
	 * Needs alertsAdapter to be set, which both callers guarantee. For example, three unread
	 * alerts give the alerts label followed by " - 3 new", while zero gives the plain label.
	 */
	private void refreshNewAlertsCounter(){
		int newAlerts = alertsAdapter.getNewAlertsCount();
		if(newAlerts > 0){
			alerts_header_label.setText(getString(R.string.alerts)+" - "+newAlerts+" new");
		}else{
			alerts_header_label.setText(getString(R.string.alerts));
		}
	}

	/**
	 * LocalBroadcastManager delivers on the main thread, so onReceive can touch the adapter and
	 * views directly.
	 */
	private class AlertStatusServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any status other than STATE_ALERT_READ is ignored, including a missing extra, which
			// falls back to the default.
			int state = intent.getIntExtra(AlertStatusService.EXTENDED_DATA_STATUS, AlertStatusService.STATE_ALERT_READ_ERROR);
			Long alertId = intent.getLongExtra(AlertStatusService.ALERT_ID, 3L);
			if (state == AlertStatusService.STATE_ALERT_READ) {
				setAlertRead(alertId);
			}
		}
	}

	/**
	 * Called when this tab needs reloading; each call starts a fresh fetch.
	 */
	@Override
	public void refreshTab() {
		GetAlertsTask task = new GetAlertsTask();
		task.execute();
	}

	/**
	 * Marks everything read on the server, then refetches the whole list, so the counter reflects
	 * server state rather than local flags.
	 */
	private class MarkAllAlertsReadTask extends
			BaseAsyncTask<Void, Void, List<Alert>> {

		protected MarkAllAlertsReadTask() {
			super(getActivity());
		}

		@Override
		protected List<Alert> fireService(RenviRioApiService apiService)
				throws Exception {
			if (apiService.postAllAlertsRead(application.getUserToken())) {
				// Checked between the two requests so that a cancellation during the post skips
				// the refetch. Returning null leaves the current list in place.
				if (isCancelledTask())
					return null;
				List<Alert> result = apiService.getAlerts(
						application.getUserToken(), getDashBoardActivity()
								.getEntitlement().business.getDuns());
				return result;
			}
			return null;
		}

		@Override
		protected void showResult(List<Alert> result) {
			if (result != null) {
				initAlertsList(result);
			}
		}
	}

	/**
	 * Plain fetch with the same call and result handling as the reload step of
	 * MarkAllAlertsReadTask.
	 */
	private class GetAlertsTask extends BaseAsyncTask<Void, Void, List<Alert>> {

		protected GetAlertsTask() {
			super(getActivity());
		}

		@Override
		protected List<Alert> fireService(RenviRioApiService apiService)
				throws Exception {
			// Requires the host to be a DashBoardActivity whose entitlement and business are set;
			// the business's duns value picks which alerts come back.
			List<Alert> result = apiService.getAlerts(
					application.getUserToken(), getDashBoardActivity()
							.getEntitlement().business.getDuns());
			return result;
		}

		@Override
		protected void showResult(List<Alert> result) {
			if (result != null) {
				initAlertsList(result);
			}
		}
	}
}
