/*
 * Inflates the page shown when the basic search has no hits. Its only button hands this fragment
 * to AdvancedSearchClickListener.
 */
package com.renvirio.app.creditreporter.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.renvirio.app.creditreporter.R;
import com.renvirio.app.creditreporter.utils.Utils;

/**
 * Says that the basic search found nothing and offers the advanced search.
 */
public class SearchFailedFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.search_failed, container, false);
        Button advanced_search_btn = Utils.findById(contentView, R.id.advanced_search_btn);
        // The listener gets this fragment, not the activity.
        advanced_search_btn.setOnClickListener(new AdvancedSearchClickListener(this));
        return contentView;
    }
}
