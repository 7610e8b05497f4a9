/*
 * Shows the business profile tab. The view holds the header bar and an initially empty list.
 * refreshTab fetches business details for the entitlement's duns value in a BusinessDetailsTask. A
 * non-null result gets a new ProfileAdapter on each refresh; a null result leaves the list as it
 * was.
 */
package com.renvirio.app.creditreporter.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renvirio.app.creditreporter.R;
import com.renvirio.app.creditreporter.adapter.ProfileAdapter;
import com.renvirio.app.creditreporter.service.BaseAsyncTask;
import com.renvirio.app.creditreporter.service.RenviRioApiService;
import com.renvirio.app.creditreporter.service.model.BusinessDetails;
import com.renvirio.app.creditreporter.service.model.Entitlement;
import com.renvirio.app.creditreporter.utils.Utils;

@SuppressWarnings("javadoc")
public class ProfileFragment extends TabBaseFragment {

	private ListView profile_list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.profile_layout, container, false);
		profile_list = Utils.findById(contentView, R.id.profile_list);
		initBusinessInfoBar(contentView);
		return contentView;
	}

	@Override
	public void refreshTab() {
		// No null check here, unlike ScoresFragment: the entitlement and its business must both be
		// set before refreshTab runs.
		Entitlement entitlement = getDashBoardActivity().getEntitlement();
		BusinessDetailsTask task = new BusinessDetailsTask(entitlement.getBusiness().getDuns());
    	task.execute();
	}

	private class BusinessDetailsTask extends BaseAsyncTask<Void, Void, BusinessDetails> {

		private String duns;
		
		public BusinessDetailsTask(String duns) {
			super(getActivity());
			// The duns value is captured at construction, so the request uses the business that
			// was current when refreshTab ran.
			this.duns = duns;
		}

		@Override
		protected BusinessDetails fireService(RenviRioApiService apiService)
				throws Exception {
			// The second argument is passed as null, while the scores and alerts calls pass the
			// user token.
			return apiService.getBusinessDetails(duns, null);
		}

		@Override
		protected void showResult(BusinessDetails result) {
			if (result != null) {
				ProfileAdapter profileAdapter = new ProfileAdapter(getActivity(), result);
				profile_list.setAdapter(profileAdapter);
			}
		}

	}

}
