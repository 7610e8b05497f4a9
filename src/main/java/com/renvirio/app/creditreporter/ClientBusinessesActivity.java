/*
 * Shows the businesses the user follows in a list loaded by EntitlementsTask, which fetches the
 * entitlements with the stored user token and binds them through EntitlementAdapter. Picking a row
 * opens DashBoardActivity for that business's DUNS. The add button opens SearchActivity for a
 * result under ADD_BUSINESS_REQUEST, and a RESULT_OK reply reloads the whole list, so a newly
 * added business shows without reopening the screen. The settings button opens SettingsActivity
 * and expects no result.
 */
package com.renvirio.app.creditreporter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.renvirio.app.creditreporter.adapter.EntitlementAdapter;
import com.renvirio.app.creditreporter.service.BaseAsyncTask;
import com.renvirio.app.creditreporter.service.RenviRioApiService;
import com.renvirio.app.creditreporter.service.model.Entitlement;
import com.renvirio.app.creditreporter.utils.Utils;

import java.util.List;

/**
 * Lists the businesses the user follows. Each opens its dashboard; a business is added through
 * the search, and the settings open from here.
 */
public class ClientBusinessesActivity extends BaseActivity {

    /**
     * Request code tied to the search launch; onActivityResult reloads the list only for this code
     * together with RESULT_OK.
     */
    public static final int ADD_BUSINESS_REQUEST = 1;
    /**
     * Intent extra key that the search screen reads; here it is always set to true.
     */
    public static final String USER_ENTITLEMENT = "userEntitlement";

    private ListView businesses_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.client_businesses);

        businesses_list = Utils.findById(this, R.id.businesses_list);

        Button add_business_btn = Utils.findById(this, R.id.add_business_btn);
        add_business_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ClientBusinessesActivity.this, SearchActivity.class);
                // The search posts the chosen business as a new entitlement before it returns.
                intent.putExtra(USER_ENTITLEMENT, true);
                startActivityForResult(intent, ADD_BUSINESS_REQUEST);
            }
        });

        Button settings_btn = Utils.findById(this, R.id.settings_btn);
        settings_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ClientBusinessesActivity.this, SettingsActivity.class));
            }
        });

        // Runs on every creation, including recreation, because the adapter is not kept across it.
        new EntitlementsTask().execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_BUSINESS_REQUEST && resultCode == RESULT_OK) {
            // A cancelled search, or any other result code, leaves the list as it is.
            new EntitlementsTask().execute();
        }
    }

    private class EntitlementsTask extends BaseAsyncTask<Void, Void, List<Entitlement>> {

        public EntitlementsTask() {
            super(ClientBusinessesActivity.this);
        }

        @Override
        protected List<Entitlement> fireService(RenviRioApiService apiService) throws Exception {
            return apiService.getUserEntitlements(application.getUserToken());
        }

        @Override
        protected void showResult(List<Entitlement> result) {
            // On a null result the list keeps whatever adapter it already had.
            if (result != null) {
                // Each load builds a fresh adapter and replaces the old one whole instead of
                // updating it.
                EntitlementAdapter adapter = new EntitlementAdapter(ClientBusinessesActivity.this, result);
                adapter.setOnSelectedListener(new EntitlementAdapter.OnSelectedListener() {
                    @Override
                    public void onSelectedItem(Entitlement entitlement) {
                        // This activity is passed as the context, so
                        // DashBoardActivity.startActivity adds no new-task flag.
                        DashBoardActivity.startActivity(ClientBusinessesActivity.this, entitlement.business.getDuns());
                    }
                });
                businesses_list.setAdapter(adapter);
            }
        }
    }
}
