/*
 * Shows the results of a business search, or a no-results layout whose button offers a call to an
 * advisor. The list is supplied by setBusinessList before the view is built, and onCreateView
 * chooses a layout once, based on whether the list has entries. onSaveInstanceState stores a
 * non-empty list as JSON under BUSINESS, and onCreate parses it back, so a recreated fragment
 * shows the same results. Selecting a business replaces this fragment with an
 * ActionsAddTradeRefFragment in the host AddTradeRefActivity.
 */
package com.renvirio.app.creditreporter.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.renvirio.app.creditreporter.AddTradeRefActivity;
import com.renvirio.app.creditreporter.R;
import com.renvirio.app.creditreporter.adapter.SearchResultAdapter;
import com.renvirio.app.creditreporter.service.model.Business;
import com.renvirio.app.creditreporter.service.model.BusinessInfo;
import com.renvirio.app.creditreporter.utils.ExceptionLoggerUtils;
import com.renvirio.app.creditreporter.utils.GsonUtils;
import com.renvirio.app.creditreporter.utils.Utils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class ActionsSearchResultsFragment extends BaseFragment implements SearchResultAdapter.OnBusinessSelectedListener {

    public static final String NAME = "ActionsSearchResults";

    private List<Business> businessList;
    private static final String BUSINESS = "BUSINESS";

    /**
     * Must be called before onCreateView, because the layout is chosen only once, when the view is
     * created.
     */
    public void setBusinessList(List<Business> businessList)   {
        this.businessList = businessList;
    }
    /**
     * Restores the business list saved in onSaveInstanceState, if any.
     *
     * @param savedInstanceState Saved state. Null the first time is called.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {//Recovering activity state
            String business = savedInstanceState.getString(BUSINESS);
            if(business != null) {
                // The anonymous TypeToken subclass keeps the generic type List<Business> so Gson
                // can build the right element type.
                Type collectionType = new TypeToken<List<Business>>() {
                }.getType();
                try {
                    businessList = GsonUtils.parseJson(GsonUtils.createGson(),
                            business, collectionType);
                } catch (Exception e) {
                    // On a parse failure the error is reported and businessList keeps its current
                    // value, which is null on a fresh instance, so the no-results layout appears.
                    ExceptionLoggerUtils.sendException(getActivity(),e);
                }
            }


        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View rootView;
        // A null or empty list gets the no-results layout.
        if (businessList != null && businessList.size() > 0) {
            rootView = initResultView(inflater, container);
        } else {
            rootView = initNoResultView(inflater, container);
        }

        return rootView;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // An empty list saves nothing, so restoring finds no string and leaves the list unset.
        if(businessList != null && businessList.size() > 0) {
            //Save some values to recovering activity state when it's returns
            try {
                outState.putString(BUSINESS, GsonUtils.toJson(GsonUtils.createGson(), businessList));
            } catch (Exception e) {
                ExceptionLoggerUtils.sendException(getActivity(),e);
            }

        }
    }

    private View initResultView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.actions_search_results, container, false);

        ListView search_result_list = Utils.findById(rootView, R.id.search_result_list);

        SearchResultAdapter searchResultAdapter = new SearchResultAdapter(getActivity(), businessList);
        // Registering this fragment routes taps on a result row to onBusinessSelected.
        searchResultAdapter.setOnBusinessSelectedListener(this);
        search_result_list.setAdapter(searchResultAdapter);

        return rootView;
    }


    private View initNoResultView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.actions_search_no_results, container, false);

        Button cant_find_business = Utils.findById(rootView, R.id.cant_find_business);
        cant_find_business.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.showConfirmationDialogCallAdvisor(getActivity());
            }
        });

        return rootView;
    }

    @Override
    public void onBusinessSelected(BusinessInfo business) {
        ActionsAddTradeRefFragment actionsAddTradeRefFragment = new ActionsAddTradeRefFragment();
        actionsAddTradeRefFragment.setParentBusinessInfo(business);
        ((AddTradeRefActivity)getActivity()).switchContentInFrame(
                actionsAddTradeRefFragment, "ActionsAddTradeReference");
    }
}
