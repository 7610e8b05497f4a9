/*
 * Hosts the add-trade-reference flow in one content frame. startActivity launches it for a result
 * with the DUNS extra, and onCreate shows the search fragment. The fragments then call back into
 * doSearch and onTradeAdded. doSearch runs SearchTask through BaseAsyncTask, whose showResult
 * swaps in the results fragment with a back-stack entry, so back returns to the search. The public
 * duns field holds the DUNS extra from onCreate on.
 */
package com.renvirio.app.creditreporter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renvirio.app.creditreporter.service.BaseAsyncTask;
import com.renvirio.app.creditreporter.service.RenviRioApiService;
import com.renvirio.app.creditreporter.service.model.Business;
import com.renvirio.app.creditreporter.ui.fragment.ActionsSearchFragment;
import com.renvirio.app.creditreporter.ui.fragment.ActionsSearchResultsFragment;

import java.util.List;

/**
 * Adds a trade reference for the business with the given DUNS: a search for the referenced
 * business, the pick, then the reference form. It ends with RESULT_OK once the trade is posted.
 */
public class AddTradeRefActivity extends BaseActivity {

    /**
     * Request code the caller matches in onActivityResult; DashBoardActivity checks it together
     * with RESULT_OK to refresh its Actions tab.
     */
    public static final int REQUEST_CODE = 2;
    public static final String DUNS = "duns";

    /**
     * The business the reference is added for.
     */
    public String duns;

    public static void startActivity(Activity activity, String duns) {
        Intent intent = new Intent(activity, AddTradeRefActivity.class);
        intent.putExtra(DUNS, duns);
        // Started for a result, so the given activity's onActivityResult learns when a trade was
        // posted.
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_screen);
        // Null when the activity is started without the extra, that is, not through startActivity.
        duns = getIntent().getStringExtra(DUNS);
        // On recreation the fragment manager restores the current fragment and back stack itself,
        // so adding the search fragment again would stack a second copy.
        if (savedInstanceState == null) {
            showFirstContent(new ActionsSearchFragment());
        }
    }

    public void doSearch(RenviRioApiService.BusinessSearchParams params) {
        new SearchTask(params).execute();
    }

    public void onTradeAdded() {
        // The result is set before finish so that it reaches the caller.
        setResult(RESULT_OK);
        finish();
    }

    private class SearchTask extends BaseAsyncTask<Void, Void, List<Business>> {

        private RenviRioApiService.BusinessSearchParams params;

        public SearchTask(RenviRioApiService.BusinessSearchParams params) {
            super(AddTradeRefActivity.this);
            this.params = params;
        }

        @Override
        protected List<Business> fireService(RenviRioApiService apiService) throws Exception {
            return apiService.businessSearch(params);
        }

        @Override
        protected void showResult(List<Business> result) {
            ActionsSearchResultsFragment fragment = new ActionsSearchResultsFragment();
            fragment.setBusinessList(result);
            // Tagged with NAME and added to the back stack, so back leaves the results and shows
            // the search fragment again.
            switchContentInFrame(fragment, ActionsSearchResultsFragment.NAME);
        }
    }
}
