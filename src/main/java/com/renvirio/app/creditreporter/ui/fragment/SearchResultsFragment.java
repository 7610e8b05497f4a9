/*
 * Shows a list of business search results inside SearchActivity and hands the chosen business back
 * to whoever started that activity. newInstance stores the list and an advanced-search flag,
 * onCreateView binds the list to a SearchResultAdapter, and a selection opens a non-cancelable
 * confirmation dialog. On OK the host either finishes at once with the name and duns as RESULT_OK
 * or, when its launch intent carries a true userEntitlement extra, first runs
 * PostUserEntitlementTask and finishes only if that call returns true.
 */
package com.renvirio.app.creditreporter.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvirio.app.creditreporter.R;
import com.renvirio.app.creditreporter.SearchActivity;
import com.renvirio.app.creditreporter.adapter.SearchResultAdapter;
import com.renvirio.app.creditreporter.service.BaseAsyncTask;
import com.renvirio.app.creditreporter.service.RenviRioApiService;
import com.renvirio.app.creditreporter.service.model.Business;
import com.renvirio.app.creditreporter.service.model.BusinessInfo;
import com.renvirio.app.creditreporter.service.model.HasBusiness;
import com.renvirio.app.creditreporter.ui.HasProgress;
import com.renvirio.app.creditreporter.ui.dialog.MessageDialog;
import com.renvirio.app.creditreporter.ui.dialog.TwoButtonsDialog;
import com.renvirio.app.creditreporter.utils.Utils;

import java.util.List;

public class SearchResultsFragment extends BaseFragment {

    /**
     * Set only by newInstance and passed unchanged to the adapter in onCreateView.
     */
    private List<? extends HasBusiness> result;
    /**
     * Chooses what the can't-find button does: true offers a call to an advisor, false switches
     * the host to its search-failed screen.
     */
    private boolean isAdvanced;

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.search_results,
                container, false);

        final Button cantFindBtn = Utils.findById(rootView, R.id.cant_find_business);
        cantFindBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                // The false branch casts the host to SearchActivity, so this fragment must be
                // hosted there.
                if (isAdvanced) {

                    Utils.showConfirmationDialogCallAdvisor(getActivity());

                } else {
                    ((SearchActivity) getActivity())
                            .showSearchFailedFragment();
                }
            }

        });

        final LinearLayout back_btn = Utils.findById(rootView, R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Finishing without setResult leaves the caller with the default RESULT_CANCELED.
                getActivity().finish();
            }
        });

        final ListView search_result_list = Utils.findById(rootView,
                R.id.search_result_list);
        // A row tap does not return the business directly; it goes through the listener below to
        // the confirmation dialog first.
        final SearchResultAdapter searchResultAdapter = new SearchResultAdapter(
                getActivity(), result);
        searchResultAdapter
                .setOnBusinessSelectedListener(new SearchResultAdapter.OnBusinessSelectedListener() {

                    @Override
                    public void onBusinessSelected(final BusinessInfo business) {

                        showConfirmationDialogAddBusiness(business);

                    }
                });
        search_result_list.setAdapter(searchResultAdapter);

        return rootView;
    }

    private void showConfirmationDialogAddBusiness(final BusinessInfo business) {

        final TwoButtonsDialog alert = new TwoButtonsDialog(getActivity(),
                R.string.empty, R.string.add_business_message, R.string.cancel,
                R.string.ok);

        // Cancelable is off and only the right button gets an action here, so returning a business
        // always goes through that button.
        alert.setCancelable(false);
        alert.setOnRightButtonClickEvent(new Runnable() {

            @Override
            public void run() {
                // The extra is read from the intent that started the host; when it is absent or
                // false the business is returned without any server call.
                if (getActivity().getIntent() != null && getActivity().getIntent().getBooleanExtra("userEntitlement", false)) {
                    new PostUserEntitlementTask(business).execute(null, null, null);
                } else {
                    // Same name and duns extras as PostUserEntitlementTask.showResult, so the
                    // caller reads one result shape on both paths.
                    final Intent intent = new Intent();
                    intent.putExtra("name", business.getName());
                    intent.putExtra("duns", business.getDuns());
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            }
        });

        alert.show();
    }

    /**
     * The fields are assigned directly instead of through arguments, so they exist only on the
     * instance built here.
     */
    public static SearchResultsFragment newInstance(final List<Business> result, final boolean isAdvanced) {
        final SearchResultsFragment fragment = new SearchResultsFragment();
        fragment.result = result;
        fragment.isAdvanced = isAdvanced;
        return fragment;
    }

    /**
     * Posts an entitlement for the chosen duns with the user's token, then returns the business on
     * success or stops progress and shows an error otherwise.
     */
    private class PostUserEntitlementTask extends BaseAsyncTask<Void, Void, Boolean> {

        private String duns;
        private String name;

        public PostUserEntitlementTask(BusinessInfo business) {
            super(SearchResultsFragment.this.getActivity());
            // The failure branch of showResult ends the progress display itself through
            // HasProgress.
            this.isContinueProgress = true;
            // Name and duns are copied now so showResult can build the result intent without the
            // BusinessInfo.
            this.duns = business.getDuns();
            this.name = business.getName();
        }

        @Override
        protected Boolean fireService(RenviRioApiService apiService) throws Exception {

            return apiService.postUserEntitlement(application.getUserToken(), duns);
        }

        @Override
        protected void showResult(Boolean result) {
            // A null result counts as failure, the same as false.
            if (result != null && result) {
                final Intent intent = new Intent();
                intent.putExtra("name", name);
                intent.putExtra("duns", duns);
                SearchResultsFragment.this.getActivity().setResult(Activity.RESULT_OK, intent);
                SearchResultsFragment.this.getActivity().finish();
            } else {
                ((HasProgress) SearchResultsFragment.this.getActivity()).onStopProgress();
                MessageDialog.showMessage(SearchResultsFragment.this.getActivity(), R.string.operation_could_not_be_completed);
            }
        }
    }

}
