/*
 * Drives SearchActivity through basic search, the failed-search screen, advanced search and the
 * add-business confirmation, with results from the test server. The static helpers type text, pick
 * a state from the dialog built on R.array.states, wait for result rows and read field errors;
 * confirmFirstRow confirms the top result and waits for the activity to finish with RESULT_OK. The
 * user's entitlement count afterwards shows whether confirming added the business on the server.
 */
package com.renvirio.app.creditreporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

public class SearchActivityTest extends AppTestCase {

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void pickState(Activity activity, String name) {
        click(activity, R.id.state);
        // name must be in R.array.states; its index there is the position clicked in the picker,
        // which must then close and leave the name in the field.
        int index = Arrays.asList(activity.getResources().getStringArray(R.array.states)).indexOf(name);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        picker.getListView().performItemClick(null, index, index);
        assertFalse(picker.isShowing());
        assertEquals(name, ((TextView) activity.findViewById(R.id.state)).getText().toString());
    }

    static ListView resultList(final Activity activity, final int rows) throws Exception {
        // The result list may not exist until results are shown, so it is looked up on each poll;
        // waiting on the child count also covers the zero-row case.
        waitUntil(() -> {
            ListView list = activity.findViewById(R.id.search_result_list);
            return list != null && list.getAdapter() != null && list.getChildCount() == rows;
        });
        return activity.findViewById(R.id.search_result_list);
    }

    static String rows(ListView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Views come from the adapter rather than list children, so every row is read without
            // layout.
            rows.append(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows.toString();
    }

    static String error(Activity activity, int id) {
        CharSequence error = ((TextView) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    private int entitlements() throws Exception {
        return api().getUserEntitlements(app.getUserToken()).size();
    }

    private void confirmFirstRow(SearchActivity search, ListView list) throws Exception {
        list.getChildAt(0).findViewById(R.id.container_item_view).performClick();
        Dialog confirm = waitForDialog(null);
        assertEquals(app.getString(R.string.add_business_message), dialogMessage(confirm));
        confirm.findViewById(R.id.right_button).performClick();
        // Confirming finishes the activity asynchronously, so the result code is checked only once
        // isFinishing is true.
        waitUntil(search::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
    }

    @Test
    public void basicSearchFromClientBusinessesAddsTheBusiness() throws Exception {
        signIn();
        final ClientBusinessesActivity client = Robolectric.buildActivity(ClientBusinessesActivity.class).setup().get();
        final ListView businesses = client.findViewById(R.id.businesses_list);
        waitUntil(() -> businesses.getAdapter() != null && businesses.getAdapter().getCount() == 2);
        click(client, R.id.add_business_btn);
        // Reusing the request intent carries the USER_ENTITLEMENT extra that
        // ClientBusinessesActivity adds, so SearchActivity runs as it does when launched from that
        // list.
        Intent request = shadowOf(client).getNextStartedActivity();

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, request).setup().get();
        type(search, R.id.company_field, "Empire");
        pickState(search, "New York");
        click(search, R.id.search_btn);
        ListView list = resultList(search, 1);
        assertTrue(texts(list).contains("Empire Print Works\n350 W 34th St\nNew York, NY 10001"));
        confirmFirstRow(search, list);
        Intent result = shadowOf(search).getResultIntent();
        assertEquals("Empire Print Works", result.getStringExtra("name"));
        assertEquals("150483926", result.getStringExtra("duns"));
        // Confirming here added Empire Print Works on the server, raising the count from two to
        // three.
        assertEquals(3, entitlements());

        // Feeding the result back makes the client list reload with the new business.
        shadowOf(client).receiveResult(request, Activity.RESULT_OK, result);
        waitUntil(() -> rows(businesses).contains("Empire Print Works"));
    }

    @Test
    public void noHitsLeadThroughFailedScreenToAdvancedSearchByDuns() throws Exception {
        signIn();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        type(search, R.id.company_field, "Empire");
        pickState(search, "Texas");
        click(search, R.id.search_btn);
        // Empire Print Works is in New York, so the Texas search returns no rows.
        resultList(search, 0);
        click(search, R.id.cant_find_business);
        assertTrue(texts(search.findViewById(R.id.content_frame)).contains(app.getString(R.string.search_failed_message)));
        click(search, R.id.advanced_search_btn);

        // An empty advanced form marks company, phone and DUNS as required.
        click(search, R.id.search_btn);
        String required = app.getString(R.string.validator_empty);
        for (int id : new int[]{R.id.company_field, R.id.phone_field, R.id.duns_field}) {
            assertEquals(required, error(search, id));
        }
        // A DUNS and a state alone are enough for the advanced search to return the matching
        // business.
        type(search, R.id.duns_field, "338590217");
        pickState(search, "Washington");
        click(search, R.id.search_btn);
        ListView list = resultList(search, 1);
        assertTrue(texts(list).contains("Cascade Timber Supply"));

        // Once results are shown, this button brings up the advisor dialog instead of the failed
        // screen; its left button closes it before the row is confirmed.
        click(search, R.id.cant_find_business);
        assertEquals(app.getString(R.string.call_advisor), dialogMessage(waitForDialog(null)));
        ShadowDialog.getLatestDialog().findViewById(R.id.left_button).performClick();

        confirmFirstRow(search, list);
        assertEquals("338590217", shadowOf(search).getResultIntent().getStringExtra("duns"));
        // Launched without the client's extra, confirming still returns the DUNS, but the user
        // keeps only the two entitlements it started with.
        assertEquals(2, entitlements());
    }

    @Test
    public void emptyBasicFormShowsErrorsAndSearchesNothing() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        click(search, R.id.search_btn);
        assertEquals(app.getString(R.string.validator_empty), error(search, R.id.company_field));
        assertEquals(app.getString(R.string.validator_state), error(search, R.id.state));
        // Failed validation shows no dialog and pushes no fragment.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, search.getSupportFragmentManager().getBackStackEntryCount());

        // From the advanced fragment, the back button finishes the activity.
        search.showSearchAdvancedFragment();
        ShadowLooper.idleMainLooper();
        click(search, R.id.back_btn);
        assertTrue(search.isFinishing());
    }
}
