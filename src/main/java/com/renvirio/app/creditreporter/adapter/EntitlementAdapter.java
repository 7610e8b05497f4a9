/*
 * Shows each Entitlement as a row with its business name, street, city line and product name, with
 * the button panel always visible. The remove button opens a two-button dialog whose right button
 * launches the phone dialer. The dashboard button hands the row's entitlement to the listener
 * registered through setOnSelectedListener, if one is set. The activity passed in supplies the
 * layout inflater and hosts the dialog.
 */
package com.renvirio.app.creditreporter.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.renvirio.app.creditreporter.R;
import com.renvirio.app.creditreporter.service.model.BusinessDetails;
import com.renvirio.app.creditreporter.service.model.Entitlement;
import com.renvirio.app.creditreporter.ui.dialog.TwoButtonsDialog;
import com.renvirio.app.creditreporter.utils.Utils;

import java.util.List;

public class EntitlementAdapter extends BaseListAdapter {

    /**
     * Holds a row's views, looked up once per inflated row; the product type label is made visible
     * here once, and no bind step hides it again.
     */
    static class ViewHolder {
        View item_view;
        TextView item_name;
        TextView item_street;
        TextView item_city;
        TextView productType;
        View buttons_panel;
        Button remove_business;
        Button go_to_dashboard;

        ViewHolder(View view) {
            item_view = Utils.findById(view, R.id.item_view);
            item_name = Utils.findById(view, R.id.item_name);
            item_street = Utils.findById(view, R.id.item_street);
            item_city = Utils.findById(view, R.id.item_city);
            buttons_panel = Utils.findById(view, R.id.buttons_panel);
            remove_business = Utils.findById(view, R.id.remove_business);
            go_to_dashboard = Utils.findById(view, R.id.go_to_dashboard);
            productType = Utils.findById(view, R.id.product_type);
            productType.setVisibility(View.VISIBLE);
        }
    }

    private LayoutInflater layoutInflater;

    private List<Entitlement> items;
    private Activity activity;

    /**
     * Interface definition for a callback to be invoked when an item is selected.
     */
    public static interface OnSelectedListener {
        /**
         * Called when the go to dashboard button of an item is pressed.
         */
        public void onSelectedItem(Entitlement entitlement);
    }

    /**
     * Stays null until setOnSelectedListener is called, and until then dashboard taps have no
     * effect.
     */
    private OnSelectedListener onSelectedListener = null;


    public EntitlementAdapter(Activity activity, List<Entitlement> items) {
        this.activity = activity;
        this.items = items;
        layoutInflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // The row id is the position itself, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.search_result_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final Entitlement entitlement = items.get(position);
        final BusinessDetails business = entitlement.business;

        viewHolder.item_name.setText(business.getName());
        viewHolder.item_street.setText(business.getAddress());
        // With a city the line reads "City, State Zip". Without one, the city becomes empty and
        // the comma is dropped, so a null city with state "B" and zip "1" gives "B 1". A null
        // state or zip prints as empty text.
        viewHolder.item_city.setText(String.format(business.getCity() != null ? "%s, %s %s" : "%s%s %s", Utils.nullToEmpty(business.getCity()), Utils.nullToEmpty(business.getState()), Utils.nullToEmpty(business.getZip())));
        viewHolder.productType.setText(entitlement.product.displayName);
        viewHolder.buttons_panel.setVisibility(View.VISIBLE);

        // Both listeners are set again on every bind so that a recycled row acts on its current
        // entitlement and not on the one it was first bound to.
        viewHolder.remove_business.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final TwoButtonsDialog alert = new TwoButtonsDialog(activity,
                        R.string.please_contact_us_title, R.string.remove_business_hint,
                        R.string.cancel, R.string.call_now);
                alert.setCancelable(true);
                // Only the right button is given an action here; it opens the phone dialer from
                // the hosting activity.
                alert.setOnRightButtonClickEvent(
                        new Runnable() {
                            @Override
                            public void run() {
                                Utils.launchPhoneDialer(activity);
                            }
                        }
                );

                alert.show();
            }
        });

        viewHolder.go_to_dashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The entitlement captured for this row is passed on as it is, without further
                // checks.
                if (onSelectedListener != null) {
                    onSelectedListener.onSelectedItem(entitlement);
                }
            }
        });

        return convertView;
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }
}
