/*
 * Shows the current business's trade reference history and its pending and available counts, and
 * decides what the add button offers. onCreateView binds the views and sets reloadEntitlement.
 * refreshTab then starts BusinessTradeTask with the business duns. That task may first re-fetch
 * the user's entitlements and swap in the one matching that duns, then fetches the trade list.
 * showResult picks a display mode from the result and rebuilds both the history area and the
 * counters, reading the entitlement the task may just have replaced.
 */
package com.renvirio.app.creditreporter.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvirio.app.creditreporter.AddTradeRefActivity;
import com.renvirio.app.creditreporter.R;
import com.renvirio.app.creditreporter.adapter.ReferenceHistoryAdapter;
import com.renvirio.app.creditreporter.service.BaseAsyncTask;
import com.renvirio.app.creditreporter.service.RenviRioApiService;
import com.renvirio.app.creditreporter.service.model.Entitlement;
import com.renvirio.app.creditreporter.service.model.Product;
import com.renvirio.app.creditreporter.service.model.Trade;
import com.renvirio.app.creditreporter.ui.dialog.TwoButtonsDialog;
import com.renvirio.app.creditreporter.utils.Utils;

import java.util.List;

public class ActionsFragment extends TabBaseFragment {

    /**
     * Display modes chosen in showResult: with trades the history list is shown, without trades
     * only the static header of column titles is shown.
     */
    public static final int ACTION_WITHOUT_TRADES = 0;
    public static final int ACTION_WITH_TRADES = 1;

    private ScrollView scroll_view;

    private LinearLayout reference_history_list;

    private LinearLayout trade_reference_header;
    private LinearLayout trade_reference_header_items;
    private LinearLayout trade_reference_history_table;

    private Button add_trade_ref;

    private ReferenceHistoryAdapter referenceHistoryAdapter;

    private View contentView;

    /**
     * Starts in the no-trades mode until the first task result arrives.
     */
    private int currentActionsMode = ACTION_WITHOUT_TRADES;

    private TextView total_actions;
    private TextView pending_actions;
    private TextView used_actions;
    private TextView available_actions;

    private LayoutInflater inflater;

    /**
     * Null until a task returns a non-null list; a later null result leaves the previous list in
     * place.
     */
    private List<Trade> trades = null;
    /**
     * Read inside fireService to decide whether entitlements are fetched again before the trades.
     */
    private boolean reloadEntitlement = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and inflater are kept in fields because showResult rebuilds parts of the screen
        // long after onCreateView has returned.
        contentView = inflater.inflate(R.layout.actions_layout, container, false);
        this.inflater = inflater;

        initBusinessInfoBar(contentView);
        scroll_view = Utils.findById(contentView, R.id.scroll_view);

        reference_history_list = Utils.findById(contentView, R.id.reference_history_list);

        trade_reference_header = Utils.findById(contentView, R.id.trade_reference_header);
        trade_reference_header_items = Utils.findById(contentView, R.id.trade_reference_header_items);
        trade_reference_history_table = Utils.findById(contentView, R.id.trade_reference_history_table);

        total_actions = Utils.findById(contentView, R.id.total_actions);
        pending_actions = Utils.findById(contentView, R.id.pending_actions);
        used_actions = Utils.findById(contentView, R.id.used_actions);
        available_actions = Utils.findById(contentView, R.id.available_actions);

        // Makes the first refresh after the view is created also reload the entitlement, so the
        // counters and product checks read fresh product data.
        setReloadEntitlement();

        return contentView;
    }

    /**
     * Runs after every task result. With trades it shows the list, scrolls back to the top and
     * hides the header before rebuilding the rows; without trades it hides the list and rebuilds
     * the header. The click listener is set again on each call, which replaces the earlier one on
     * the same button.
     */
    private void refreshTradeReferenceModeScreen(View contentView, LayoutInflater inflater) {
        switch (currentActionsMode) {
            case ACTION_WITH_TRADES:
                reference_history_list.setVisibility(View.VISIBLE);
                scroll_view.scrollTo(0, 0);
                trade_reference_header.setVisibility(View.GONE);
                updateReferenceHistoryTable(inflater);
                break;

            case ACTION_WITHOUT_TRADES:
                reference_history_list.setVisibility(View.GONE);
                initTradeReferenceHeader();
                break;
        }

        add_trade_ref = Utils.findById(contentView, R.id.add_trade_ref);
        add_trade_ref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddTradeClick();
            }
        });
    }

    /**
     * Three outcomes: a product name matched by isCreditSignal shows the non-cancelable upgrade
     * dialog; a missing product or an available count of "0" shows the same dialog; otherwise
     * AddTradeRefActivity opens for the business duns. In both dialogs the right button opens the
     * phone dialer.
     */
    private void onAddTradeClick() {
        if(isCreditSignal()) {
            TwoButtonsDialog alert = new TwoButtonsDialog(getActivity(), R.string.upgrade_now,
                    R.string.trade_call_advisor, R.string.cancel, R.string.call_now);
            alert.setCancelable(false);
            alert.setOnRightButtonClickEvent(new Runnable() {
                @Override
                public void run() {
                    Utils.launchPhoneDialer(getActivity());
                }
            });
            alert.show();
        } else {
            Product product = getDashBoardActivity().getEntitlement().product;
            // The available count is compared as a string after nullToZero, so only the exact text
            // "0" counts as none left.
            if(product == null || "0".equals(Utils.nullToZero(product.tradeReferenceAvailable))) {
                TwoButtonsDialog alert = new TwoButtonsDialog(getActivity(), R.string.upgrade_now,
                        R.string.trade_call_advisor, R.string.cancel, R.string.call_now);
                alert.setCancelable(false);
                alert.setOnRightButtonClickEvent(new Runnable() {
                    @Override
                    public void run() {
                        Utils.launchPhoneDialer(getActivity());
                    }
                });
                alert.show();
            } else {
                AddTradeRefActivity.startActivity(getActivity(), getDashBoardActivity().getEntitlement().business.getDuns());
            }
        }
    }

    /**
     * Case-insensitive substring match on the product display name; a missing product or name
     * becomes an empty string and matches nothing. Example: "CreditMonitor Plus" lowercases to
     * "creditmonitor plus", which contains "creditmonitor", so the result is true.
     */
    private boolean isCreditSignal() {
        Product product = getDashBoardActivity().getEntitlement().product;
        String productName = product != null ? product.displayName : null;
        if (productName == null) {
            productName = "";
        }
        return productName.toLowerCase().contains("creditsignal") || productName.toLowerCase().contains("creditalert") ||
                productName.toLowerCase().contains("creditmonitor");
    }

    /**
     * Clears the old header items first so repeated refreshes do not stack duplicate titles, then
     * inflates one item per entry of the string array resource.
     */
    private void initTradeReferenceHeader() {
        trade_reference_header.setVisibility(View.VISIBLE);

        String[] trade_reference_titles = getResources().getStringArray(R.array.trade_references_headers);
        trade_reference_header_items.removeAllViews();
        for(String title: trade_reference_titles) {
            View view = inflater.inflate(R.layout.trade_reference_header_item, null);

            TextView text = Utils.findById(view, R.id.text);
            text.setText(title);
            trade_reference_header_items.addView(view);
        }
    }

    /**
     * Does nothing for a null or empty list. Children are added in this order: header, divider,
     * each row followed by a divider, then one extra divider. Example: two trades give header,
     * divider, row, divider, row, divider, divider, which is seven children.
     */
    private void updateReferenceHistoryTable(LayoutInflater inflater) {
        if(trades != null && trades.size()>0) {
            trade_reference_header.setVisibility(View.GONE);
            trade_reference_history_table.setVisibility(View.VISIBLE);
            reference_history_list.removeAllViews();
            View header = inflater.inflate(R.layout.reference_history_header, null);
            reference_history_list.addView(header);
            referenceHistoryAdapter = new ReferenceHistoryAdapter(getDashBoardActivity(), trades);
            addDivider(inflater, reference_history_list);
            // Each row is built by the adapter with no recycled view, so every refresh creates
            // fresh row views.
            for (int i = 0; i < referenceHistoryAdapter.getCount(); i++) {
                reference_history_list.addView(referenceHistoryAdapter.getView(i, null, null));
                addDivider(inflater, reference_history_list);
            }
            addDivider(inflater, reference_history_list);
        }
    }

    /**
     * Total is pending plus available parsed as ints, for example "2" and "3" give "5"; a
     * non-numeric string makes parseInt throw NumberFormatException. Without a product, all four
     * fields show 0.
     */
    private void updateReferenceStatuses() {
        Product product = getDashBoardActivity().getEntitlement().product;
        if (product != null) {
            String pending = Utils.nullToZero(product.tradeReferencePending);
            String available = Utils.nullToZero(product.tradeReferenceAvailable);
            total_actions.setText(Integer.toString(Integer.parseInt(pending) + Integer.parseInt(available)));
            pending_actions.setText(pending);
            used_actions.setText(pending);
            available_actions.setText(available);
        } else {
            total_actions.setText(Integer.toString(0));
            pending_actions.setText(Integer.toString(0));
            used_actions.setText(Integer.toString(0));
            available_actions.setText(Integer.toString(0));
        }
    }

    /**
     * Inflates one divider view and appends it to reference_history_list.
     */
    private void addDivider(LayoutInflater inflater, ViewGroup parentView) {
        View view = inflater.inflate(R.layout.divider, null);
        reference_history_list.addView(view);
    }

    /**
     * Starts a task only when the dashboard has an entitlement with a business; otherwise the
     * screen keeps its current state.
     */
    @Override
    public void refreshTab() {
        Entitlement entitlement = getDashBoardActivity().getEntitlement();
        if (entitlement != null && entitlement.getBusiness() != null) {
            new BusinessTradeTask(entitlement.getBusiness().getDuns()).execute();
        }
    }

    public void setReloadEntitlement() {
        this.reloadEntitlement = true;
    }

    /**
     * fireService does the network calls for one business duns, and its result is handed to
     * showResult, which updates this fragment's fields and views.
     */
    private class BusinessTradeTask extends BaseAsyncTask<Void, Void, List<Trade>> {
        private String duns;

        public BusinessTradeTask(String duns) {
            super(ActionsFragment.this.getActivity());
            this.duns = duns;
        }

        @Override
        protected List<Trade> fireService(RenviRioApiService apiService) throws Exception {
            // When flagged, fetches all user entitlements and, unless the task was cancelled,
            // replaces the dashboard entitlement with the first one whose business duns equals
            // this task's duns. The trade list is fetched either way.
            if (reloadEntitlement) {
                List<Entitlement> entitlementList = apiService.getUserEntitlements(application.getUserToken());
                if (!isCancelledTask()) {
                    for (Entitlement entitlement : entitlementList) {
                        if (duns.equals(entitlement.getBusiness().getDuns())) {
                            getDashBoardActivity().setEntitlement(entitlement);
                            break;
                        }
                    }
                }
            }
            return apiService.getBusinessTrade(duns, application.getUserToken());
        }

        @Override
        protected void showResult(List<Trade> result) {
            if (result != null) {
                trades = result;
                if (trades.size() > 0) {
                    currentActionsMode = ACTION_WITH_TRADES;
                } else {
                    currentActionsMode = ACTION_WITHOUT_TRADES;
                }
            } else {
                currentActionsMode = ACTION_WITHOUT_TRADES;
            }
            refreshTradeReferenceModeScreen(contentView, inflater);
            updateReferenceStatuses();
        }
    }
}
