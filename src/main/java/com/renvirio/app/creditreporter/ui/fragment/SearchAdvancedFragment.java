/*
 * Builds the advanced business search form and sends its values to SearchActivity. Company name,
 * phone and DUNS share one validator, so the search can only start once one of them has text.
 * Every other field is optional. On a valid submit the text fields and the state key go into a
 * BusinessSearchParams, which is passed to SearchActivity.doSearch with true. The state picker and
 * the button listeners get this fragment, and this fragment keeps the state and the selected
 * index.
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
import com.renvirio.app.creditreporter.utils.validator.AbstractValidator;
import com.renvirio.app.creditreporter.utils.validator.Form;
import com.renvirio.app.creditreporter.utils.validator.Validate;

/**
 * The advanced business search. It needs at least one of company name, phone and DUNS; every
 * filled field is sent.
 */
public class SearchAdvancedFragment extends BaseFragment {

    private View contentView;
    private EditText company_field;
    private EditText address_field;
    private EditText city_field;
    private EditText zip_code;
    private EditText phone_field;
    private EditText duns_field;

    /**
     * These three are package-private. StatePickerClickListener is given this fragment and works
     * in this package.
     */
    TextView state;
    KeyValueAdapter statesAdapter;
    /**
     * This stays 0 until a state is picked, and doSearch always reads the key at this index.
     */
    int selectedStateIndex;

    private Form mForm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.search_advanced, container, false);

        company_field = Utils.findById(contentView, R.id.company_field);
        address_field = Utils.findById(contentView, R.id.address_field);
        city_field = Utils.findById(contentView, R.id.city_field);
        zip_code = Utils.findById(contentView, R.id.zip_code);
        phone_field = Utils.findById(contentView, R.id.phone_field);
        duns_field = Utils.findById(contentView, R.id.duns_field);

        state = Utils.findById(contentView, R.id.state);
        statesAdapter = new KeyValueAdapter(getActivity(), R.layout.spinner_dropdown_item, R.array.statesKey, R.array.states);
        statesAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        state.setOnClickListener(new StatePickerClickListener(this));

        Button search_btn = Utils.findById(contentView, R.id.search_btn);
        search_btn.setOnClickListener(new SearchClickListener(this));
        Button back_btn = Utils.findById(contentView, R.id.back_btn);
        back_btn.setOnClickListener(new BackClickListener(this));

        // One validator on each field of the group: all three fail while all three are empty.
        AbstractValidator anyOfGroup = new AbstractValidator(getActivity()) {
            @Override
            public boolean isValid(String value) {
                // This ignores the value passed in and reads the three live fields, so all three
                // fields get the same answer. For example, with only the phone set to "(999)
                // 555-0000", company, phone and DUNS all pass.
                return company_field.length() > 0 || phone_field.length() > 0 || duns_field.length() > 0;
            }

            @Override
            public String getMessage() {
                return mContext.getString(R.string.validator_empty);
            }
        };
        mForm = new Form(getActivity());
        // Form sets or clears the error on each source, so the three fields show and lose the
        // error together.
        for (EditText field : new EditText[]{company_field, phone_field, duns_field}) {
            Validate validate = new Validate(field);
            validate.addValidator(anyOfGroup);
            mForm.addValidates(validate);
        }

        return contentView;
    }

    void doSearch() {
        // On failure nothing is sent, and Form has already put the errors on the fields.
        if (mForm.validate()) {
            Utils.hideKeyboard(getActivity(), contentView);
            // The params are passed to doSearch with true, while the basic search passes false.
            RenviRioApiService.BusinessSearchParams params = new RenviRioApiService.BusinessSearchParams();
            params.name = Utils.getValueOrNull(company_field);
            params.address = Utils.getValueOrNull(address_field);
            params.city = Utils.getValueOrNull(city_field);
            // The state comes from the adapter's keys, not from the state TextView, and it is not
            // validated on this screen.
            params.state = statesAdapter.getStateKeyItem(selectedStateIndex);
            params.zip = Utils.getValueOrNull(zip_code);
            params.phone = Utils.getValueOrNull(phone_field);
            params.duns = Utils.getValueOrNull(duns_field);
            ((SearchActivity) getActivity()).doSearch(params, true);
        }
    }
}
