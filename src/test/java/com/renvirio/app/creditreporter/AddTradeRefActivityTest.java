/*
 * Robolectric tests for adding a trade reference. The first test runs the whole flow: open the
 * dashboard's Actions tab, search, pick a business, fill and post the form, then return a result
 * so the history refreshes. The second test covers validation errors and a post the server
 * refuses, with the form kept open. The third covers the search-field rules and a search with no
 * hits. The typing, state-picking, error and result-list helpers come from SearchActivityTest, and
 * the server and waiting helpers come from AppTestCase.
 */
package com.renvirio.app.creditreporter;

import static com.renvirio.app.creditreporter.SearchActivityTest.error;
import static com.renvirio.app.creditreporter.SearchActivityTest.pickState;
import static com.renvirio.app.creditreporter.SearchActivityTest.resultList;
import static com.renvirio.app.creditreporter.SearchActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renvirio.app.creditreporter.adapter.ViewPagerAdapter;
import com.renvirio.app.creditreporter.service.model.Trade;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

public class AddTradeRefActivityTest extends AppTestCase {

    private static AddTradeRefActivity start(Intent intent) {
        // setup() takes the activity through create, start and resume before the test touches its
        // views.
        return Robolectric.buildActivity(AddTradeRefActivity.class, intent).setup().get();
    }

    private static AddTradeRefActivity start() {
        return start(new Intent().putExtra(AddTradeRefActivity.DUNS, ACME_DUNS));
    }

    private static void pickFirst(Activity activity) throws Exception {
        // After the click, the main looper is idled so that work posted by the click runs before
        // the next step.
        resultList(activity, 1).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void fillForm(Activity activity, String firstName, String email) {
        type(activity, R.id.first_name, firstName);
        type(activity, R.id.last_name, "Smith");
        type(activity, R.id.work_email, email);
        type(activity, R.id.work_phone_number, "555-0100");
        // The form is submitted without a title, which is why the first test expects "Mr." on the
        // posted trade.
        activity.findViewById(R.id.submit_btn).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private List<Trade> trades() throws Exception {
        // This reads the server directly with the stored token, so signIn must run first.
        return api().getBusinessTrade(ACME_DUNS, app.getUserToken());
    }

    @Test
    public void tradeAddedFromActionsTabShowsInHistory() throws Exception {
        signIn();
        // The seed entitlement is edited on the server before the dashboard loads. With "2"
        // available, one post leaves "1", as checked at the end.
        JsonObject product = server.entitlement(EMAIL, ACME_DUNS).getAsJsonObject("_product");
        product.addProperty("_displayName", "Premium Trade");
        product.addProperty("_tradeReferenceAvailable", "2");
        final DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class,
                new Intent().putExtra(DashBoardActivity.DUNS, ACME_DUNS)).setup().get();
        final ViewPager pager = dashboard.findViewById(R.id.view_pager);
        waitUntil(() -> pager.getAdapter() != null);
        // The Actions tab is chosen by its position in ViewPagerAdapter.Pages.
        pager.setCurrentItem(ViewPagerAdapter.Pages.Actions.ordinal());
        waitUntil(() -> {
            ViewGroup history = dashboard.findViewById(R.id.reference_history_list);
            return history != null && history.getChildCount() > 0;
        });
        click(dashboard, R.id.add_trade_ref);
        // The intent the dashboard started is reused, so the DUNS extra it put there reaches the
        // new activity, as the next assertion checks.
        Intent request = shadowOf(dashboard).getNextStartedActivity();

        final AddTradeRefActivity trade = start(request);
        assertEquals(ACME_DUNS, trade.duns);
        type(trade, R.id.company_field, "cascade");
        pickState(trade, "Washington");
        click(trade, R.id.country);
        // Position 1 is the second row of the country list, and it should show "United States".
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        assertEquals("United States", text(trade, R.id.country));
        click(trade, R.id.search_btn);
        pickFirst(trade);
        // This checks that text from the picked business shows in the content frame once the row
        // is chosen.
        assertTrue(texts(trade.findViewById(R.id.content_frame)).contains("33-859-0217"));
        fillForm(trade, "Ann", "ann@cascade.example.com");
        waitUntil(trade::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(trade).getResultCode());
        // The seed has two trades for this DUNS (the second test counts 2), so the new one is at
        // index 2.
        Trade posted = trades().get(2);
        assertEquals("Ann", posted.referenceContactFirstName);
        assertEquals("ann@cascade.example.com", posted.referenceContactEmailIdentifier);
        assertEquals("Mr.", posted.referenceContactPersonTitleText);

        // Delivering RESULT_OK to the dashboard makes it reload. texts() puts one text per line,
        // so the name and "Pending" appear as two lines.
        shadowOf(dashboard).receiveResult(request, Activity.RESULT_OK, null);
        waitUntil(() -> texts(dashboard.findViewById(R.id.reference_history_list)).contains("Cascade Timber Supply\nPending"));
        assertEquals("1", text(dashboard, R.id.available_actions));
        assertEquals("1", text(dashboard, R.id.pending_actions));
    }

    @Test
    public void missingFieldBadEmailOrRefusedPostKeepTheForm() throws Exception {
        signIn();
        final AddTradeRefActivity trade = start();
        type(trade, R.id.duns_field, "927461538");
        click(trade, R.id.search_btn);
        pickFirst(trade);

        // An empty first name and an address with no dot after the @ each give their own error,
        // while the filled last name shows none.
        fillForm(trade, "", "ann@example");
        assertEquals(app.getString(R.string.validator_empty), error(trade, R.id.first_name));
        assertEquals(app.getString(R.string.validator_email), error(trade, R.id.work_email));
        assertNull(error(trade, R.id.last_name));
        final Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog is not showing, because a failed validation sends nothing.
        assertFalse(progress.isShowing());

        fillForm(trade, "Ann", "ann@example.com");
        // A valid form starts the post, and the server answers with a message that is shown in a
        // dialog.
        assertTrue(progress.isShowing());
        assertEquals("No trade references available", dialogMessage(waitForDialog(null)));
        assertFalse(trade.isFinishing());
        // The refused post leaves the activity open and the server's trade count at two.
        assertEquals(2, trades().size());

        click(trade, R.id.back_btn);
        assertTrue(texts(resultList(trade, 1)).contains("Lone Star Logistics"));
    }

    @Test
    public void searchNeedsAFieldAndNoHitsOfferTheCallDialog() throws Exception {
        // This test never signs in.
        AddTradeRefActivity trade = start();
        click(trade, R.id.search_btn);
        // On this screen an empty search marks all three search fields and also the state.
        for (int id : new int[]{R.id.company_field, R.id.phone_field, R.id.duns_field, R.id.state}) {
            assertEquals(app.getString(R.string.validator_empty), error(trade, id));
        }
        type(trade, R.id.company_field, "Acme");
        click(trade, R.id.search_btn);
        assertNull(error(trade, R.id.company_field));
        // A company name alone still needs a state, which is reported with the state message.
        assertEquals(app.getString(R.string.validator_state), error(trade, R.id.state));

        type(trade, R.id.company_field, "");
        // A phone alone passes validation without a state. The search runs and returns no
        // businesses.
        type(trade, R.id.phone_field, "(999) 555-0000");
        click(trade, R.id.search_btn);
        waitUntil(() -> trade.findViewById(R.id.cant_find_business) != null);
        assertTrue(texts(trade.findViewById(R.id.content_frame)).contains(app.getString(R.string.no_businesses_found)));
        click(trade, R.id.cant_find_business);
        assertEquals(app.getString(R.string.call_advisor), dialogMessage(waitForDialog(null)));
    }
}
