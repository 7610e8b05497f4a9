/*
 * Collects search criteria for finding a business to add a trade reference to: company, phone,
 * duns and zip text fields, plus state and country picked from list dialogs backed by
 * KeyValueAdapter. A Form validator requires at least one of company, phone or duns, and also
 * requires a state when a company name is entered. When validation passes, doSearch copies the
 * fields and the selected state and country keys into BusinessSearchParams and hands them to the
 * host, which must be an AddTradeRefActivity because of the cast.
 */
package com.renvirio.app.creditreporter.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renvirio.app.creditreporter.AddTradeRefActivity;
import com.renvirio.app.creditreporter.R;
import com.renvirio.app.creditreporter.adapter.KeyValueAdapter;
import com.renvirio.app.creditreporter.service.RenviRioApiService;
import com.renvirio.app.creditreporter.utils.Utils;
import com.renvirio.app.creditreporter.utils.validator.AbstractValidator;
import com.renvirio.app.creditreporter.utils.validator.Form;
import com.renvirio.app.creditreporter.utils.validator.Validate;
import com.renvirio.app.creditreporter.utils.validator.ValidatorException;
import com.renvirio.app.creditreporter.utils.validator.editText.NotEmptyValidator;

public class ActionsSearchFragment extends BaseFragment {

    private View contentView;
    private EditText phone_field;
    private EditText duns_field;

    private EditText company_field;

    private EditText zip_code;

    private Button search_btn;

    private KeyValueAdapter statesAdapter;
    /**
     * Default 0 until a state is picked, so doSearch sends the key at index 0 if the user never
     * opens the dialog; the same holds for selectedCountryIndex.
     */
    private int selectedStateIndex;
    private KeyValueAdapter countryAdapter;
    private int selectedCountryIndex;

    private TextView country;
    private TextView state;

    private Form mForm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.actions_search, container, false);

        phone_field = Utils.findById(contentView, R.id.phone_field);

        duns_field = Utils.findById(contentView, R.id.duns_field);

        state = Utils.findById(contentView, R.id.state);
        // The adapter pairs a keys array with a labels array; the stored index later turns the
        // chosen label back into its key through getStateKeyItem.
        statesAdapter = new KeyValueAdapter(getActivity(), R.layout.spinner_dropdown_item, R.array.statesKey, R.array.states);
        statesAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choosing an entry shows its label in the field, marks it selected in the
                // adapter, stores the index for doSearch and closes the dialog.
                new AlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.select_state_label))
                        .setAdapter(statesAdapter, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                state.setText(statesAdapter.getItem(i));
                                statesAdapter.setSelection(i);
                                selectedStateIndex = i;
                                dialogInterface.dismiss();
                            }
                        })
                        .create().show();
            }
        });

        country = Utils.findById(contentView, R.id.country);
        countryAdapter = new KeyValueAdapter(getActivity(), R.layout.spinner_dropdown_item, R.array.countriesKey, R.array.countries);
        countryAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.country_hint))
                        .setAdapter(countryAdapter, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                country.setText(countryAdapter.getItem(i));
                                countryAdapter.setSelection(i);
                                selectedCountryIndex = i;
                                dialogInterface.dismiss();
                            }
                        })
                        .create().show();
            }
        });

        company_field = Utils.findById(contentView, R.id.company_field);

        zip_code = Utils.findById(contentView, R.id.zip_code);

        search_btn = Utils.findById(contentView, R.id.search_btn);
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch();
            }
        });

        initFormValidator();

        return contentView;
    }

    private void initFormValidator() {
        mForm = new Form(getActivity());

        // One validator instance is shared by four fields. It ignores the value it is given and
        // only checks whether any of company, phone or duns has text, so when all three are blank
        // every field reports the same empty message.
        AbstractValidator searchValidator = new AbstractValidator(getActivity()) {
            @Override
            public boolean isValid(String value) throws ValidatorException {
                return isValidAnyGroup();
            }

            @Override
            public String getMessage() {
                return mContext.getString(R.string.validator_empty);
            }
        };

        //Company group
        Validate companyValidate = new Validate(company_field);
        companyValidate.addValidator(searchValidator);
        mForm.addValidates(companyValidate);

        Validate phoneValidate = new Validate(phone_field);
        phoneValidate.addValidator(searchValidator);
        mForm.addValidates(phoneValidate);

        Validate dunsValidate = new Validate(duns_field);
        dunsValidate.addValidator(searchValidator);
        mForm.addValidates(dunsValidate);

        Validate notEmptyState = new Validate(state);
        notEmptyState.addValidator(searchValidator);
        // State rule: with a company name entered, the inherited non-empty check applies to the
        // state text; otherwise it passes exactly when phone or duns has text. Example: company
        // "Acme" and a blank state fails with the state message, while a blank company with a
        // phone number passes.
        notEmptyState.addValidator(new NotEmptyValidator(getActivity(), R.string.validator_state) {
            @Override
            public boolean isValid(String value) {
                if (company_field.getText().length() > 0) {
                    return super.isValid(value);
                } else {
                    return isValidAnyGroup();
                }
            }
        });
        mForm.addValidates(notEmptyState);
    }

    /**
     * True when at least one of company, phone or duns contains one or more characters.
     */
    private boolean isValidAnyGroup() {
        return company_field.getText().length() > 0 || phone_field.length() > 0 ||
                duns_field.length() > 0;
    }

    /**
     * Acts only when every validator in the form passes. It hides the keyboard first, then reads
     * the text fields through getValueOrNull and takes the state and country keys from the stored
     * dialog indexes.
     */
    private void doSearch() {

        if(mForm.validate()) {
            Utils.hideKeyboard(getActivity(), contentView);

            RenviRioApiService.BusinessSearchParams params = new RenviRioApiService.BusinessSearchParams();
            params.name = Utils.getValueOrNull(company_field);
            params.state = statesAdapter.getStateKeyItem(selectedStateIndex);
            params.country = countryAdapter.getStateKeyItem(selectedCountryIndex);
            params.zip = Utils.getValueOrNull(zip_code);
            params.phone = Utils.getValueOrNull(phone_field);
            params.duns = Utils.getValueOrNull(duns_field);
            ((AddTradeRefActivity) getActivity()).doSearch(params);
        }
    }

}
