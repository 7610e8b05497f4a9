/*
 * Builds the basic search form: a company name and a state picked from KeyValueAdapter. Form
 * checks both fields on submit. Only then does doSearch hide the keyboard and pass the name and
 * the state key to SearchActivity.doSearch, with false. The picker listener gets this fragment,
 * and the state, adapter and index fields are left package-private for it.
 */
package com.renvirio.app.creditreporter.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renvirio.app.creditreporter.R;
import com.renvirio.app.creditreporter.SearchActivity;
import com.renvirio.app.creditreporter.adapter.KeyValueAdapter;
import com.renvirio.app.creditreporter.service.RenviRioApiService;
import com.renvirio.app.creditreporter.utils.Utils;
import com.renvirio.app.creditreporter.utils.validator.Form;
import com.renvirio.app.creditreporter.utils.validator.Validate;
import com.renvirio.app.creditreporter.utils.validator.editText.NotEmptyValidator;

/**
 * The basic business search: company name and state, both required.
 */
public class SearchFragment extends BaseFragment {

    private View contentView;
    private EditText company_field;

    TextView state;
    KeyValueAdapter statesAdapter;
    /**
     * The default is 0, and this index picks the key that doSearch sends.
     */
    int selectedStateIndex;

    private Form mForm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.search_fragment, container, false);

        company_field = Utils.findById(contentView, R.id.company_field);

        state = Utils.findById(contentView, R.id.state);
        statesAdapter = new KeyValueAdapter(getActivity(), R.layout.spinner_dropdown_item, R.array.statesKey, R.array.states);
        statesAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        // SearchStatePickerClickListener gets this fragment, so it can reach the three
        // package-private fields above.
        state.setOnClickListener(new SearchStatePickerClickListener(this));

        Button search_btn = Utils.findById(contentView, R.id.search_btn);
        search_btn.setOnClickListener(new SearchFragmentClickListener(this));

        mForm = new Form(getActivity());
        Validate companyValidate = new Validate(company_field);
        companyValidate.addValidator(new NotEmptyValidator(getActivity()));
        mForm.addValidates(companyValidate);
        // The state is checked by the text of its TextView, so it stays empty and fails until the
        // picker has written a name into it.
        Validate stateValidate = new Validate(state);
        // This NotEmptyValidator gets its own message, validator_state, in place of the default
        // used for the company field.
        stateValidate.addValidator(new NotEmptyValidator(getActivity(), R.string.validator_state));
        mForm.addValidates(stateValidate);

        return contentView;
    }

    void doSearch() {
        // Form runs both validates, so an empty company and an empty state show their errors at
        // the same time.
        if (mForm.validate()) {
            Utils.hideKeyboard(getActivity(), contentView);
            RenviRioApiService.BusinessSearchParams params = new RenviRioApiService.BusinessSearchParams();
            params.name = Utils.getValueOrNull(company_field);
            // The key is looked up by the selected index in the adapter, not read from the state
            // TextView.
            params.state = statesAdapter.getStateKeyItem(selectedStateIndex);
            ((SearchActivity) getActivity()).doSearch(params, false);
        }
    }
}
