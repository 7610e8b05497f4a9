/*
 * Shows businesses taken from HasBusiness items, one row per item, with the name, street and a
 * composed city line. Rows are recycled through a ViewHolder kept in each row's tag. Tapping a row
 * passes its BusinessInfo to the listener set through setOnBusinessSelectedListener, if one is
 * set.
 */
package com.renvirio.app.creditreporter.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvirio.app.creditreporter.R;
import com.renvirio.app.creditreporter.service.model.BusinessInfo;
import com.renvirio.app.creditreporter.service.model.HasBusiness;
import com.renvirio.app.creditreporter.utils.Utils;

import java.util.List;

public class SearchResultAdapter extends BaseListAdapter {

    /**
     * Held as passed to the constructor; getCount and getItem read it directly.
     */
    private List<? extends HasBusiness> items;
    private LayoutInflater layoutInflater;
    private OnBusinessSelectedListener onBusinessSelectedListener = null;

    public SearchResultAdapter(Activity activity, List<? extends HasBusiness> items) {
        this.items = items;
        this.layoutInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // New rows are inflated once and keep their looked-up views in the tag, while recycled
        // rows reuse them. For that reason the name, street, city and click listener are all set
        // again on every call.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.search_result_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final BusinessInfo business = items.get(position).getBusiness();

        holder.item_name.setText(business.getName());
        holder.item_street.setText(business.getAddress());
        String cityVal = business.getCity();
        // Builds "city, state zip". For example, Austin, TX and 78701 give "Austin, TX 78701";
        // with no state the result is "Austin, 78701"; with neither state nor zip only the city is
        // shown.
        if (business.getState() != null || business.getZip() != null) {
            if (business.getState() != null) {
                cityVal += ", " + business.getState();
            } else if (business.getZip() != null) {
                cityVal += ",";
            }
            if (business.getZip() != null) {
                cityVal += " " + business.getZip();
            }
        }
        holder.item_city.setText(cityVal);

        // The new listener replaces a recycled row's old one, so a tap reports this position's
        // business. Nothing happens while no listener is set.
        holder.container_item_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onBusinessSelectedListener != null) {
                    onBusinessSelectedListener.onBusinessSelected(business);
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the row's views so findById runs once per inflated row rather than on every bind.
     */
    static class ViewHolder {
        View container_item_view;
        View item_view;
        TextView item_name;
        TextView item_street;
        TextView item_city;
        TextView productType;

        ViewHolder(View view) {
            container_item_view = Utils.findById(view,
                    R.id.container_item_view);
            item_view = Utils.findById(view, R.id.item_view);
            item_name = Utils.findById(view, R.id.item_name);
            item_street = Utils.findById(view, R.id.item_street);
            item_city = Utils.findById(view, R.id.item_city);
            productType = Utils.findById(view, R.id.product_type);
        }
    }

    public interface OnBusinessSelectedListener {
        public void onBusinessSelected(BusinessInfo business);
    }

    public void setOnBusinessSelectedListener(
            OnBusinessSelectedListener onBusinessSelectedListener) {
        this.onBusinessSelectedListener = onBusinessSelectedListener;
    }

}
