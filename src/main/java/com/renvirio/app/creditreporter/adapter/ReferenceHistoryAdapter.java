/*
 * Lists trade references, one row per Trade, showing its formatted creation date, its company name
 * and its status code. A null list given to the constructor is replaced with an empty one, so the
 * list then shows no rows.
 */
package com.renvirio.app.creditreporter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvirio.app.creditreporter.R;
import com.renvirio.app.creditreporter.service.model.Trade;
import com.renvirio.app.creditreporter.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ReferenceHistoryAdapter extends BaseListAdapter {
    private Context context;
    private LayoutInflater layoutInflater;

    private List<Trade> trades;

    public ReferenceHistoryAdapter(Context context, List<Trade> trades) {
        this.context = context;
        this.trades = trades;

        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With this replacement in place, getItem and size never see a null list.
        if (this.trades == null) {
            this.trades = new ArrayList<Trade>();
        }
    }

    @Override
    public int getCount() {
        return trades != null ? trades.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return trades.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so no recycled view is
        // ever reused.
        View view = layoutInflater.inflate(R.layout.reference_history_item, null);

        Trade trade = (Trade) getItem(position);

        TextView ref_date = Utils.findById(view, R.id.ref_date);
        TextView ref_company = Utils.findById(view, R.id.ref_company);
        TextView ref_status = Utils.findById(view, R.id.ref_status);

        // The date goes through the shared formatter, while the company and status are shown
        // exactly as stored on the trade.
        ref_date.setText(Utils.formatDate(trade.createdDate));
        ref_company.setText(trade.companyName);
        ref_status.setText(trade.tradeReferenceStatusCode);

        return view;
    }
}
