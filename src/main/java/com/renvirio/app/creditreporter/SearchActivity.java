/*
 * Runs the business search inside one content frame. onCreate shows SearchFragment, and the
 * fragments call doSearch, showSearchFailedFragment or showSearchAdvancedFragment. Each switch
 * goes on the back stack with no tag, so back steps through the earlier screens. doSearch runs
 * SearchTask, whose non-null result replaces the frame with a SearchResultsFragment built from the
 * list and the isAdvanced flag.
 */
package com.renvirio.app.creditreporter;

import android.os.Bundle;

import com.renvirio.app.creditreporter.service.BaseAsyncTask;
import com.renvirio.app.creditreporter.service.RenviRioApiService;
import com.renvirio.app.creditreporter.service.model.Business;
import com.renvirio.app.creditreporter.ui.fragment.SearchAdvancedFragment;
import com.renvirio.app.creditreporter.ui.fragment.SearchFailedFragment;
import com.renvirio.app.creditreporter.ui.fragment.SearchFragment;
import com.renvirio.app.creditreporter.ui.fragment.SearchResultsFragment;

import java.util.List;

/**
 * Business search: the basic search, its results, the failed screen and the advanced search,
 * one at a time in the content frame. The results screen returns the chosen business.
 */
public class SearchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_screen);
        // Skipped on recreation, when the fragment manager restores the frame and the back stack.
        if (savedInstanceState == null) {
            showFirstContent(new SearchFragment());
        }
    }

    public void doSearch(RenviRioApiService.BusinessSearchParams params, boolean isAdvanced) {
        new SearchTask(params, isAdvanced).execute();
    }

    public void showSearchFailedFragment() {
        // A null tag still adds a back-stack entry; the fragment just can't be looked up by tag.
        switchContentInFrame(new SearchFailedFragment(), null);
    }

    public void showSearchAdvancedFragment() {
        switchContentInFrame(new SearchAdvancedFragment(), null);
    }

    private class SearchTask extends BaseAsyncTask<Void, Void, List<Business>> {

        private RenviRioApiService.BusinessSearchParams params;
        /**
         * Passed through unchanged to the results screen together with the list.
         */
        private boolean isAdvanced;

        public SearchTask(RenviRioApiService.BusinessSearchParams params, boolean isAdvanced) {
            super(SearchActivity.this);
            this.params = params;
            this.isAdvanced = isAdvanced;
        }

        @Override
        protected List<Business> fireService(RenviRioApiService apiService) throws Exception {
            return apiService.businessSearch(params);
        }

        @Override
        protected void showResult(List<Business> result) {
            // On a null result the current screen stays; an empty list still opens the results
            // screen.
            if (result != null) {
                switchContentInFrame(SearchResultsFragment.newInstance(result, isAdvanced), null);
            }
        }
    }
}
