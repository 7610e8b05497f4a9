/*
 * Shows the scores tab. refreshTab fetches the scores for the entitlement's business, but only
 * when both entitlement and business exist. A successful result is stored on the DashBoardActivity
 * and fed to a ScoresAdapter that is created once and then reused. The last-updated line is filled
 * from the result's lastModifiedDate. A null result shows a no-scores toast instead.
 */
package com.renvirio.app.creditreporter.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renvirio.app.creditreporter.R;
import com.renvirio.app.creditreporter.adapter.ScoresAdapter;
import com.renvirio.app.creditreporter.service.BaseAsyncTask;
import com.renvirio.app.creditreporter.service.RenviRioApiService;
import com.renvirio.app.creditreporter.service.model.BusinessScores;
import com.renvirio.app.creditreporter.service.model.Entitlement;
import com.renvirio.app.creditreporter.utils.Utils;

@SuppressWarnings("javadoc")
public class ScoresFragment extends TabBaseFragment {

	private ListView scores_list;

	private ScoresAdapter scoresAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.scores_layout, container,
				false);
		initBusinessInfoBar(contentView);
		scores_list = Utils.findById(contentView, R.id.scores_list);
		return contentView;
	}

	@Override
	public void refreshTab() {
		Entitlement entitlement = getDashBoardActivity().getEntitlement();
		if (entitlement != null && entitlement.getBusiness() != null) {
			BusinessScoresTask task = new BusinessScoresTask(entitlement
					.getBusiness().getDuns());
			task.execute();
		}
	}

	private void setBusinessScores(BusinessScores result) {
		if (result != null) {
			// Uses getView(), so the fragment's view must still exist when the task delivers its
			// result.
			initLastUpdated(getView(), result.lastModifiedDate);
			// The adapter is kept across refreshes; only its data is replaced, and it is set on
			// the list again each time.
			if (scoresAdapter == null) {
				scoresAdapter = new ScoresAdapter(getActivity());
			}
			scoresAdapter.setBusinessScores(result);
			scores_list.setAdapter(scoresAdapter);
		}
	}

	private class BusinessScoresTask extends
			BaseAsyncTask<Void, Void, BusinessScores> {

		private String duns;

		public BusinessScoresTask(String duns) {
			super(getActivity());
			this.duns = duns;
		}

		@Override
		protected BusinessScores fireService(RenviRioApiService apiService)
				throws Exception {
			BusinessScores result = apiService.getBusinessScores(duns,
					application.getUserToken());
			return result;
		}

		@Override
		protected void showResult(BusinessScores result) {
			if (result != null) {
				// The scores are stored on the activity as well, so they remain available there
				// beyond this fragment.
				getDashBoardActivity().businessScores = result;
				setBusinessScores(result);
			} else {
				// A null result, whether no data or a failed request, gives a toast, and the
				// previous list stays as it was.
				showToast(R.string.no_scores_found_hint);
			}
		}
	}
}
