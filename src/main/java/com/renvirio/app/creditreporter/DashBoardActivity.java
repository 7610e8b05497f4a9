/*
 * Builds the dashboard of one business after an async load. EntitlementTask fetches the user's
 * entitlements and picks the one for the DUNS extra; only then are the pager and tab strip built,
 * so pagerAdapter stays null until that load returns a result. Tab clicks and page swipes both end
 * in markTab, and selecting a page also calls onTabSelected on that tab's fragment. A SHOW_ALERTS
 * receiver, registered for the activity's whole life, shows this business's Alerts tab or opens
 * another dashboard. A posted trade reference refreshes the Actions tab.
 */
package com.renvirio.app.creditreporter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvirio.app.creditreporter.adapter.ViewPagerAdapter;
import com.renvirio.app.creditreporter.service.AlertStatusService;
import com.renvirio.app.creditreporter.service.BaseAsyncTask;
import com.renvirio.app.creditreporter.service.RenviRioApiService;
import com.renvirio.app.creditreporter.service.model.Alert;
import com.renvirio.app.creditreporter.service.model.BusinessScores;
import com.renvirio.app.creditreporter.service.model.Entitlement;
import com.renvirio.app.creditreporter.ui.fragment.ActionsFragment;
import com.renvirio.app.creditreporter.ui.fragment.TabBaseFragment;
import com.renvirio.app.creditreporter.utils.Utils;

import java.util.Arrays;
import java.util.List;

/**
 * The dashboard of one business: its entitlement, and a pager over the Scores, Alerts, Actions,
 * Profile and More tabs with a strip of their labels.
 */
public class DashBoardActivity extends BaseActivity {

    /**
     * Key of the business DUNS, both in the launch intent and in SHOW_ALERTS broadcasts.
     */
    public static final String DUNS = "DUNS";
    /**
     * Used both as the broadcast action and as a boolean launch extra that asks the dashboard to
     * open on the Alerts tab.
     */
    public static final String SHOW_ALERTS = "com.renvirio.app.creditreporter.DashBoardActivity.SHOW_ALERTS";

    private static final int SELECTED_TAB_COLOR = 0xFF1565C0;
    private static final int TAB_COLOR = 0xFF90A4AE;

    /**
     * The latest scores of the business, filled by the Scores tab.
     */
    public BusinessScores businessScores;

    private Entitlement entitlement;

    private ViewPager view_pager;
    private LinearLayout tab_strip;
    private ViewPagerAdapter pagerAdapter;

    /**
     * Decides for each broadcast where the alerts go. With an entitlement for DUNS A, a broadcast
     * for A switches this pager to Alerts, and a broadcast for B starts a new dashboard for B with
     * SHOW_ALERTS set.
     */
    private BroadcastReceiver showAlertsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String duns = intent.getStringExtra(DUNS);
            // When the target can't be told apart (no entitlement yet, no DUNS extra, or the
            // literal "DUNS_NULL"), the alerts are shown here.
            if (entitlement == null || duns == null || "DUNS_NULL".equals(duns) || duns.equals(entitlement.getBusiness().getDuns())) {
                showAlerts();
            } else {
                startActivity(new Intent(context, DashBoardActivity.class).putExtra(DUNS, duns).putExtra(SHOW_ALERTS, true));
            }
        }
    };

    /**
     * Opens the dashboard of the business with that DUNS, in a new task when the context is no
     * activity.
     */
    public static void startActivity(Context context, String duns) {
        Intent intent = new Intent(context, DashBoardActivity.class);
        intent.putExtra(DUNS, duns);
        // Starting an activity from a context that is not an activity, such as a service or
        // receiver, requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard);
        view_pager = Utils.findById(this, R.id.view_pager);
        tab_strip = Utils.findById(this, R.id.tab_strip);

        IntentFilter filter = new IntentFilter(SHOW_ALERTS);
        // From Android 13 an export flag is required; RECEIVER_NOT_EXPORTED limits the receiver to
        // broadcasts sent from inside the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(showAlertsReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(showAlertsReceiver, filter);
        }

        // The pager is built only when this task returns, so the screen shows no tabs until then.
        new EntitlementTask(getIntent().getStringExtra(DUNS)).execute();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver(showAlertsReceiver);
        super.onDestroy();
    }

    private void initPager() {
        // Tabs follow the enum's declaration order, so each page's ordinal is its pager position;
        // showAlerts and onActivityResult rely on that.
        final List<ViewPagerAdapter.Pages> pages = Arrays.asList(ViewPagerAdapter.Pages.values());
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), pages);
        view_pager.setAdapter(pagerAdapter);

        for (int i = 0; i < pages.size(); i++) {
            // Copied into a final local so the anonymous listener can capture it.
            final int index = i;
            TextView tab = new TextView(this);
            tab.setText(pages.get(i).name);
            tab.setGravity(android.view.Gravity.CENTER);
            tab.setTextColor(Color.WHITE);
            // setPadding takes raw pixels, not dp.
            tab.setPadding(0, 24, 0, 24);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    view_pager.setCurrentItem(index);
                }
            });
            // A width of zero with weight 1 splits the strip evenly among the tabs.
            tab_strip.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        // The pager starts on page 0 and no selection event reports it, so the first tab is marked
        // here.
        markTab(0);

        view_pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markTab(position);
                // The adapter may have no fragment for that position yet; then only the tab is
                // recolored.
                TabBaseFragment fragment = pagerAdapter.getFragment(position);
                if (fragment != null) {
                    fragment.onTabSelected();
                }
            }
        });
    }

    /**
     * Recolors every tab, so only the one at position is highlighted; a position past the last tab
     * leaves none marked.
     */
    private void markTab(int position) {
        for (int i = 0; i < tab_strip.getChildCount(); i++) {
            tab_strip.getChildAt(i).setBackgroundColor(i == position ? SELECTED_TAB_COLOR : TAB_COLOR);
        }
    }

    /**
     * Brings the Alerts tab forward and loads its alerts again.
     */
    private void showAlerts() {
        // Before the entitlement loads there is no pager to switch, so the request is dropped;
        // EntitlementTask checks SHOW_ALERTS again once loading is done.
        if (pagerAdapter == null) {
            return;
        }
        int index = ViewPagerAdapter.Pages.Alerts.ordinal();
        TabBaseFragment fragment = pagerAdapter.getFragment(index);
        if (fragment != null) {
            // Cleared before the switch so the tab counts as stale and its alerts load again.
            fragment.isRefreshed = false;
        }
        // When the page actually changes, setCurrentItem also fires onPageSelected; the explicit
        // call below covers the case where Alerts is already the current page.
        view_pager.setCurrentItem(index);
        if (fragment != null) {
            fragment.onTabSelected();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to a posted trade (RESULT_OK for AddTradeRefActivity's request code), and
        // only once the pager exists to hold the Actions fragment.
        if (requestCode == AddTradeRefActivity.REQUEST_CODE && resultCode == RESULT_OK && pagerAdapter != null) {
            ActionsFragment fragment = (ActionsFragment) pagerAdapter.getFragment(ViewPagerAdapter.Pages.Actions.ordinal());
            if (fragment != null) {
                // The entitlement is marked for reload before the refresh, so the refreshed tab
                // works from reloaded data.
                fragment.setReloadEntitlement();
                fragment.refreshTab();
            }
        }
    }

    public Entitlement getEntitlement() {
        return entitlement;
    }

    public void setEntitlement(Entitlement entitlement) {
        this.entitlement = entitlement;
    }

    public int getCurrentPageIndex() {
        return view_pager.getCurrentItem();
    }

    public void setReadedStatus(Alert alert) {
        // The alert's identifier is handed to AlertStatusService instead of being sent to the API
        // from here.
        AlertStatusService.startService(this, alert.customerAlertIdentifier);
    }

    /**
     * Loads the user's entitlements and keeps the one of the business with that DUNS, else the
     * first.
     */
    private class EntitlementTask extends BaseAsyncTask<Void, Void, Entitlement> {

        private String duns;

        public EntitlementTask(String duns) {
            super(DashBoardActivity.this);
            this.duns = duns;
        }

        @Override
        protected Entitlement fireService(RenviRioApiService apiService) throws Exception {
            List<Entitlement> entitlements = apiService.getUserEntitlements(application.getUserToken());
            for (Entitlement entitlement : entitlements) {
                // A null DUNS extra never matches, because String.equals(null) is false, so the
                // first entitlement is used.
                if (entitlement.getBusiness().getDuns().equals(duns)) {
                    return entitlement;
                }
            }
            // Example: entitlements for A and B with DUNS C give A; an empty list gives null, and
            // showResult then builds no pager.
            return entitlements.isEmpty() ? null : entitlements.get(0);
        }

        @Override
        protected void showResult(Entitlement result) {
            if (result != null) {
                entitlement = result;
                initPager();
                // Checked after initPager because showAlerts needs pagerAdapter.
                if (getIntent().getBooleanExtra(SHOW_ALERTS, false)) {
                    showAlerts();
                }
            }
        }
    }
}
