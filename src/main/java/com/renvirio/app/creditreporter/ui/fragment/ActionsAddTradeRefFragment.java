/*
 * Screen for adding a trade reference to the business held in parentBusinessInfo. onCreateView
 * inflates the form, shows the business bar, fills the two spinners from array resources, and
 * wires Back to onBackPressed and Submit to addTradeReference. On submit the Form must validate;
 * the fields are then copied into BusinessTradeParams and PostBusinessTradeTask posts them,
 * telling the hosting AddTradeRefActivity when a result comes back. setParentBusinessInfo has to
 * be called before the view is created and before submit, since both the info bar and the target
 * DUNS read it.
 */
package com.renvirio.app.creditreporter.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.renvirio.app.creditreporter.AddTradeRefActivity;
import com.renvirio.app.creditreporter.R;
import com.renvirio.app.creditreporter.service.BaseAsyncTask;
import com.renvirio.app.creditreporter.service.RenviRioApiService;
import com.renvirio.app.creditreporter.service.model.BusinessInfo;
import com.renvirio.app.creditreporter.utils.Utils;
import com.renvirio.app.creditreporter.utils.validator.Form;
import com.renvirio.app.creditreporter.utils.validator.Validate;
import com.renvirio.app.creditreporter.utils.validator.editText.EmailValidator;
import com.renvirio.app.creditreporter.utils.validator.editText.NotEmptyValidator;

public class ActionsAddTradeRefFragment extends BaseFragment {

    private View contentView;
    /**
     * Supplied by the host through setParentBusinessInfo; read in onCreateView and again on
     * submit.
     */
    private BusinessInfo parentBusinessInfo;
    private EditText account_num;
    private EditText first_name;
    private EditText last_name;
    private Spinner mr_mrs;
    private Spinner pref_method_of_contact;
    private EditText work_email;
    private EditText work_phone_number;
    private EditText mobile_phone_number;
    private EditText work_fax_number;
    private Button back_btn;
    private Button submit_btn;
    /**
     * Built in initFormValidator from the required fields; checked on each submit.
     */
    private Form mForm;

    public void setParentBusinessInfo(BusinessInfo businessInfo) {
        parentBusinessInfo = businessInfo;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.actions_add_trade_reference, container, false);
        // Reads parentBusinessInfo, so the host must have set it before this view is created.
        initBusinessInfoBar(contentView, parentBusinessInfo);

        account_num           = Utils.findById(contentView, R.id.account_num);
        first_name            = Utils.findById(contentView, R.id.first_name);
        last_name             = Utils.findById(contentView, R.id.last_name);
        work_email            = Utils.findById(contentView, R.id.work_email);
        work_phone_number     = Utils.findById(contentView, R.id.work_phone_number);
        mobile_phone_number   = Utils.findById(contentView, R.id.mobile_phone_number);
        work_fax_number       = Utils.findById(contentView, R.id.work_fax_number);

        mr_mrs = Utils.findById(contentView, R.id.mr_mrs);
        // Entries come from the mr_mrs array resource; selecting index 0 starts on the first entry
        // so a title is always chosen while the array has items.
        ArrayAdapter<CharSequence> mr_mrsAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.mr_mrs,
                R.layout.spinner_dropdown_item);
        mr_mrs.setAdapter(mr_mrsAdapter);
        mr_mrs.setSelection(0);

        pref_method_of_contact = Utils.findById(contentView, R.id.pref_method_of_contact);
        // Same setup as the title spinner, with entries from the contact_methods array.
        ArrayAdapter<CharSequence> contact_methodsAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.contact_methods,
                R.layout.spinner_dropdown_item);
        pref_method_of_contact.setAdapter(contact_methodsAdapter);
        pref_method_of_contact.setSelection(0);

        back_btn = Utils.findById(contentView, R.id.back_btn);
        // Back button behaves like the system back action via onBackPressed.
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        submit_btn = Utils.findById(contentView, R.id.submit_btn);
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addTradeReference();
            }
        });
        
        // Runs after every field is found, because each Validate wraps one of those EditText
        // views.
        initFormValidator();
        
        return contentView;
    }

    /**
     * Only first name, last name, work email and work phone are required; account number, mobile
     * and fax may stay empty. Work email must also pass EmailValidator after the emptiness check.
     */
    private void initFormValidator() {
        mForm = new Form(getActivity());

        Validate firstNameValidator = new Validate(first_name);
        firstNameValidator.addValidator(new NotEmptyValidator(getActivity(), R.string.validator_empty));
        mForm.addValidates(firstNameValidator);

        Validate lastNameValidator = new Validate(last_name);
        lastNameValidator.addValidator(new NotEmptyValidator(getActivity(), R.string.validator_empty));
        mForm.addValidates(lastNameValidator);

        Validate workEmailValidator = new Validate(work_email);
        workEmailValidator.addValidator(new NotEmptyValidator(getActivity(), R.string.validator_empty));
        workEmailValidator.addValidator(new EmailValidator(getActivity()));
        mForm.addValidates(workEmailValidator);

        Validate workPhoneNumberValidator = new Validate(work_phone_number);
        workPhoneNumberValidator.addValidator(new NotEmptyValidator(getActivity(), R.string.validator_empty));
        mForm.addValidates(workPhoneNumberValidator);
    }
    
    private void addTradeReference() {
        // When validate() returns false nothing is sent and the keyboard stays open.
        if (mForm.validate()) {
            Utils.hideKeyboard(getActivity(), contentView);
            RenviRioApiService.BusinessTradeParams businessTradeParams = new RenviRioApiService.BusinessTradeParams();
            // The target company is the parent business, while the DUNS passed to the task below
            // comes from the hosting activity.
            businessTradeParams.target_company_duns = parentBusinessInfo.getDuns();
            // Required names are sent as typed; the optional fields below go through
            // Utils.getValueOrNull instead.
            businessTradeParams.reference_first_name = first_name.getText().toString();
            businessTradeParams.reference_last_name = last_name.getText().toString();
            // Spinner items come from a CharSequence adapter, so they are cast to String here.
            businessTradeParams.reference_title = (String) mr_mrs.getSelectedItem();
            businessTradeParams.reference_contact_preference = (String) pref_method_of_contact.getSelectedItem();
            businessTradeParams.account_number     = Utils.getValueOrNull(account_num);
            businessTradeParams.reference_email    = Utils.getValueOrNull(work_email);
            businessTradeParams.reference_phone    = Utils.getValueOrNull(work_phone_number);
            businessTradeParams.reference_mobile   = Utils.getValueOrNull(mobile_phone_number);
            businessTradeParams.reference_fax      = Utils.getValueOrNull(work_fax_number);

            // Casting getActivity() means this fragment must be hosted by AddTradeRefActivity, or
            // a ClassCastException is thrown on submit.
            new PostBusinessTradeTask(((AddTradeRefActivity) getActivity()).duns, businessTradeParams).execute();
        }
    }

    /**
     * Posts the trade reference for one DUNS with the form params, on behalf of the fragment's
     * activity.
     */
    private class PostBusinessTradeTask extends BaseAsyncTask<Void, Void, Boolean> {

        private String duns;
        private RenviRioApiService.BusinessTradeParams businessTradeParams;

        public PostBusinessTradeTask(String duns, RenviRioApiService.BusinessTradeParams businessTradeParams) {
            super(ActionsAddTradeRefFragment.this.getActivity());
            this.duns = duns;
            this.businessTradeParams = businessTradeParams;
        }

        @Override
        protected Boolean fireService(RenviRioApiService apiService) throws Exception {
            // Sends the path DUNS, the user token from the inherited application field, and the
            // collected form params.
            return apiService.postBusinessTrade(duns, application.getUserToken(), businessTradeParams);
        }

        @Override
        protected void showResult(Boolean result) {
            // Only a null result is ignored; both TRUE and FALSE reach onTradeAdded on the hosting
            // activity.
            if (result!= null) {
                ((AddTradeRefActivity) ActionsAddTradeRefFragment.this.getActivity()).onTradeAdded();
            }
        }
    }
}
