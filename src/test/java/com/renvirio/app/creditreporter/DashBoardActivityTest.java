/*
 * Exercises each of DashBoardActivity's five pager pages against server data. open signs in,
 * builds a dashboard for one DUNS, waits for its scores to load and clicks the wanted tab; page
 * then waits until that tab is current and its fragment has a view. The dashboard and pager fields
 * are overwritten by each open call, so a test that opens twice works with the second activity
 * afterwards. ListView rows only exist after layout, so list, rows and tap idle the main looper
 * and lay the list out before any getChildAt.
 */
package com.renvirio.app.creditreporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renvirio.app.creditreporter.adapter.ScoresAdapter;
import com.renvirio.app.creditreporter.adapter.ViewPagerAdapter;
import com.renvirio.app.creditreporter.adapter.ViewPagerAdapter.Pages;
import com.renvirio.app.creditreporter.service.AlertStatusService;
import com.renvirio.app.creditreporter.service.model.Alert;
import com.renvirio.app.creditreporter.ui.views.MeterView;
import com.renvirio.app.creditreporter.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class DashBoardActivityTest extends AppTestCase {

    private DashBoardActivity dashboard;
    private ViewPager pager;

    private View open(Pages page, String duns) throws Exception {
        signIn();
        dashboard = Robolectric.buildActivity(DashBoardActivity.class, new Intent(app, DashBoardActivity.class)
                .putExtra(DashBoardActivity.DUNS, duns)).setup().get();
        pager = dashboard.findViewById(R.id.view_pager);
        // The tab is clicked only after businessScores is non-null, so pages open on loaded data.
        waitUntil(() -> dashboard.businessScores != null);
        ((ViewGroup) dashboard.findViewById(R.id.tab_strip)).getChildAt(page.ordinal()).performClick();
        return page(page);
    }

    private View page(Pages page) throws Exception {
        ViewPagerAdapter adapter = (ViewPagerAdapter) pager.getAdapter();
        // Requires all three: the pager has switched to this page, the adapter has created its
        // fragment, and that fragment has a view; otherwise a null from getFragment or getView
        // would throw below.
        waitUntil(() -> pager.getCurrentItem() == page.ordinal() && adapter.getFragment(page.ordinal()) != null
                && adapter.getFragment(page.ordinal()).getView() != null);
        return adapter.getFragment(page.ordinal()).getView();
    }

    private static ListView list(View page, int id) throws Exception {
        ListView list = page.findViewById(id);
        waitUntil(() -> list.getAdapter() != null);
        return rows(list);
    }

    private static ListView rows(ListView list) {
        // Pending main-looper work runs first; the exact 480 by 4000 measure and layout then make
        // the ListView create a child for each visible row, tall enough here to hold every row of
        // these lists.
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    private static ListView tap(ListView list, int row) {
        // Expanding a row changes its content and height, so the list is laid out again before the
        // caller reads children.
        list.getChildAt(row).performClick();
        return rows(list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void scoresListSixRowsAndExpandedRowsShowTheirMeters() throws Exception {
        ListView scores = list(open(Pages.Scores, ACME_DUNS), R.id.scores_list);
        assertEquals("PAYDEX\n80\nCommercial Credit Score\n540\nFinancial Stress Score\n1530\n"
                + "Supplier Evaluation Risk\n3\nInquiries\n4\nSpecial Events\n0\n", texts(scores));
        assertEquals(View.VISIBLE, scores.getChildAt(0).findViewById(R.id.up_icon).getVisibility());
        assertEquals(View.VISIBLE, scores.getChildAt(3).findViewById(R.id.down_icon).getVisibility());
        // Expected meter values for the first four rows once expanded; only row 0 matches its
        // collapsed number, 80.
        int[] meters = {80, 2, 2, 3};
        for (int i = 0; i < meters.length; i++) {
            assertEquals(meters[i], ((MeterView) tap(scores, i).getChildAt(i).findViewById(R.id.meter_view)).getScoreValue());
        }
        assertTrue(texts(tap(scores, 4).getChildAt(4)).contains("had 4 inquiries"));
        assertTrue(texts(tap(scores, 5).getChildAt(5)).contains("has 0 special events"));
        // Tapping row 0 again after the other rows were expanded must still show the 90-day PAYDEX
        // line.
        assertEquals("90-day PAYDEX: 78", text(tap(scores, 0).getChildAt(0), R.id.day_paydex_score));

        // An adapter with no scores set renders N/A in each of the six rows.
        ScoresAdapter adapter = new ScoresAdapter(dashboard);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.append(texts(adapter.getView(i, null, scores)));
        }
        assertEquals("PAYDEX\nN/A\nCommercial Credit Score\nN/A\nFinancial Stress Score\nN/A\n"
                + "Supplier Evaluation Risk\nN/A\nInquiries\nN/A\nSpecial Events\nN/A\n", rows.toString());
        // With the change indicator cleared, row 0 must still render and, after a click, show its
        // meter at 80.
        dashboard.businessScores.paydexScoreChangeIndicator = null;
        adapter.setBusinessScores(dashboard.businessScores);
        adapter.getView(0, null, scores).performClick();
        assertEquals(80, ((MeterView) adapter.getView(0, null, scores).findViewById(R.id.meter_view)).getScoreValue());
        // One meter is built in code and one from a layout with a negative grow status; drawing
        // both onto a bitmap canvas has no assertion and only checks that draw completes without
        // throwing.
        MeterView coded = new MeterView(dashboard);
        MeterView inflated = LayoutInflater.from(dashboard).inflate(R.layout.scores_supplier_item, null)
                .findViewById(R.id.meter_view);
        inflated.setGrowStatus(-1);
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 200, Bitmap.Config.ARGB_8888));
        for (MeterView meter : new MeterView[]{coded, inflated}) {
            meter.layout(0, 0, 480, 200);
            meter.draw(canvas);
        }
    }

    @Test
    public void alertsExpandingUnreadMarksItReadAndMarkAllReadClearsTheCount() throws Exception {
        View page = open(Pages.Alerts, ACME_DUNS);
        ListView alerts = list(page, R.id.alerts_list);
        assertEquals("Alerts - 2 new", text(page, R.id.alerts_header_label));
        assertEquals(3, alerts.getChildCount());
        // Expanding row 2 must start no service, while expanding the unread row 0 below starts
        // one.
        tap(alerts, 2);
        assertNull(shadowOf(app).getNextStartedService());
        tap(alerts, 0);
        assertEquals("The PAYDEX score rose from 76 to 80.", text(alerts.getChildAt(0), R.id.alert_expanded_label));
        Intent read = shadowOf(app).getNextStartedService();
        assertEquals(5001L, read.getLongExtra(AlertStatusService.ALERT_ID, 0));
        // Robolectric does not run started services by itself, so the captured intent is handed to
        // the intent service directly; idling the looper then lets the header drop from 2 new to 1
        // new.
        Robolectric.buildIntentService(AlertStatusService.class, read).create().handleIntent();
        ShadowLooper.idleMainLooper();
        assertEquals("Alerts - 1 new", text(page, R.id.alerts_header_label));
        assertEquals(View.VISIBLE, rows(alerts).getChildAt(0).findViewById(R.id.paydex_hider).getVisibility());
        // Mark-all-read must turn the header into plain "Alerts" and mark every alert read on the
        // server, checked through the API below.
        page.findViewById(R.id.mark_all_read_btn).performClick();
        waitUntil(() -> text(page, R.id.alerts_header_label).equals("Alerts"));
        assertEquals(View.VISIBLE, rows(alerts).getChildAt(1).findViewById(R.id.paydex_hider).getVisibility());
        for (Alert alert : api().getAlerts(PreferencesUtils.getUserToken(app), ACME_DUNS)) {
            assertTrue(alert.isReaded());
        }
    }

    @Test
    public void actionsShowHistoryOrHeaderAndCountersAndFreeProductGetsUpgradeDialog() throws Exception {
        // The entitlement on the server is edited before the dashboard opens, so the product
        // reports 2 pending and 3 available trade references; the total shown is 5, their sum
        // here.
        JsonObject product = server.entitlement(EMAIL, ACME_DUNS).getAsJsonObject("_product");
        product.addProperty("_tradeReferencePending", "2");
        product.addProperty("_tradeReferenceAvailable", "3");
        View page = open(Pages.Actions, ACME_DUNS);
        ViewGroup history = page.findViewById(R.id.reference_history_list);
        waitUntil(() -> history.getChildCount() > 0);
        assertTrue(texts(history).contains("Lone Star Logistics\nCompleted\n"));
        assertTrue(texts(history).contains("Empire Print Works\nPending\n"));
        assertEquals("5 2 3", text(page, R.id.total_actions) + " " + text(page, R.id.pending_actions) + " "
                + text(page, R.id.available_actions));
        // This product gets the advisor dialog instead of starting an activity.
        page.findViewById(R.id.add_trade_ref).performClick();
        assertEquals(app.getString(R.string.trade_call_advisor), dialogMessage(waitForDialog(null)));
        assertNull(shadowOf(dashboard).getNextStartedActivity());

        // Blue Harbor has no trade history, so the page shows its header with three items and a
        // total of 0.
        View empty = open(Pages.Actions, BLUE_HARBOR_DUNS);
        waitUntil(() -> empty.findViewById(R.id.trade_reference_header).getVisibility() == View.VISIBLE);
        assertEquals(3, ((ViewGroup) empty.findViewById(R.id.trade_reference_header_items)).getChildCount());
        assertEquals("0", text(empty, R.id.total_actions));
    }

    @Test
    public void profileShowsFormattedDunsAndStatesOfTheChosenBusiness() throws Exception {
        ListView profile = list(open(Pages.Profile, BLUE_HARBOR_DUNS), R.id.profile_list);
        // The DUNS is shown grouped 2-3-4 with dashes.
        assertEquals("D-U-N-S Number\n61-237-8945\nD&B Rating\n1R3\nVerified Status\nReview Status\n", texts(profile));
        String[] expanded = {"\n61-237-8945\n", "\n1-9 employees\n", "\nNot verified\n", "\nClaimed\n"};
        for (int i = 0; i < expanded.length; i++) {
            assertTrue(texts(tap(profile, i).getChildAt(i)).contains(expanded[i]));
        }
    }

    @Test
    public void moreLoadsAboutUsAndSwitchesTermsToFrench() throws Exception {
        ListView more = list(open(Pages.More, ACME_DUNS), R.id.more_list);
        assertEquals("About Us\nTerms of Service\nPrivacy Policy\nContact Us\n", texts(more));
        more.getAdapter().getView(3, null, more).findViewById(R.id.call_btn).performClick();
        assertEquals(app.getString(R.string.call_now_message), dialogMessage(waitForDialog(null)));
        WebView about = tap(more, 0).getChildAt(0).findViewById(R.id.web_view);
        waitUntil(() -> shadowOf(about).getLastLoadData() != null);
        assertTrue(shadowOf(about).getLastLoadData().data.contains("About us"));
        ViewGroup tos = tap(more, 1).getChildAt(1).findViewById(R.id.frame_tos);
        // The terms web view appears inside frame_tos only after row 1 is expanded, so the test
        // waits for the view and its first load.
        waitUntil(() -> tos.findViewById(R.id.web_view) != null
                && shadowOf((WebView) tos.findViewById(R.id.web_view)).getLastLoadData() != null);
        WebView terms = tos.findViewById(R.id.web_view);
        assertTrue(shadowOf(terms).getLastLoadData().data.contains("Terms of service"));
        // Tapping the French option reloads the same web view with French terms.
        tos.findViewById(R.id.france_text).performClick();
        waitUntil(() -> shadowOf(terms).getLastLoadData().data.contains("Conditions d'utilisation"));
    }

    @Test
    public void unknownDunsOpensFirstBusinessShowAlertsBringsAlertsForwardAndStartFromNonActivityIsNewTask() throws Exception {
        // The DUNS matches no entitlement, and the dashboard falls back to the first business,
        // Acme.
        View page = open(Pages.Alerts, "000000000");
        assertEquals("SCORES\nALERTS\nACTIONS\nPROFILE\nMORE\n", texts(dashboard.findViewById(R.id.tab_strip)));
        assertEquals("Acme Widgets Inc", text(page, R.id.business_name));
        list(page, R.id.alerts_list);
        assertEquals("Alerts - 2 new", text(page, R.id.alerts_header_label));
        // Leaving the Alerts page and marking alert 5001 read on the server first means
        // SHOW_ALERTS must both switch the pager back to Alerts and reload it, so the header reads
        // 1 new.
        pager.setCurrentItem(Pages.Scores.ordinal());
        api().postAlertsRead(PreferencesUtils.getUserToken(app), 5001L);
        app.sendBroadcast(new Intent(DashBoardActivity.SHOW_ALERTS));
        View alerts = page(Pages.Alerts);
        waitUntil(() -> text(alerts, R.id.alerts_header_label).equals("Alerts - 1 new"));

        // Started from the application context rather than an activity, the intent must carry
        // FLAG_ACTIVITY_NEW_TASK.
        DashBoardActivity.startActivity(app, BLUE_HARBOR_DUNS);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(BLUE_HARBOR_DUNS, started.getStringExtra(DashBoardActivity.DUNS));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
