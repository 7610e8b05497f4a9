/*
 * Binds a list of Alert objects to list rows, where at most one row, tracked by expandedPos, uses
 * the expanded layout and shows the alert's detail text. Tapping a row toggles whether it is the
 * expanded one, asks the hosting DashBoardActivity to mark an unread alert as read, and calls
 * notifyDataSetChanged so getView rebinds every row with its new view type. The context passed in
 * must be a DashBoardActivity, because the constructor reads the entitlement's product name from
 * it and the click handler calls back into it. Helper methods count unread alerts, look alerts up
 * by identifier and turn a parsed date into a relative "ago" phrase.
 */
package com.renvirio.app.creditreporter.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvirio.app.creditreporter.DashBoardActivity;
import com.renvirio.app.creditreporter.R;
import com.renvirio.app.creditreporter.service.model.Alert;
import com.renvirio.app.creditreporter.utils.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AlertsAdapter extends BaseListAdapter {

    public static final int COLLAPSED_VIEW_TYPE = 0;
    /**
     * This value equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so the list does not keep the expanded
     * row for reuse; only collapsed rows are recycled.
     */
    public static final int EXPANDED_VIEW_TYPE  = -1;

    private static enum AlertType {
        Improved {
            public String getBackgroundColor() {
                return "#00FF00";
            }
        },
        Declined {
            public String getBackgroundColor() {
                return "#FF0000";
            }
        },
        NoChange {
            public String getBackgroundColor() {
                return "#C0C0C0";
            }
        };

        public abstract String getBackgroundColor();

        public static AlertType fromString(String alertChangeType) {
            for (AlertType type : AlertType.values()) {
                if (type.name().equalsIgnoreCase(alertChangeType)) {
                    return type;
                }
            }
            return NoChange;
        }
    }

    /**
     * Caches a row's title and read-marker views and is stored as the row's tag, so recycled rows
     * skip the id lookups.
     */
    static class ViewHolder {
        TextView paydex_title;

        View paydex_hider;

        ViewHolder(View view) {
            paydex_title = Utils.findById(view, R.id.paydex_title);
            paydex_hider = Utils.findById(view, R.id.paydex_hider);
        }
    }

    /* dates are parsed in the MMM dd yyyy format */
    private final DateFormat parser = new SimpleDateFormat("MMM dd yyyy", Locale.US);

    private LayoutInflater layoutInflater;

    private List<Alert> alerts;
    private Context context;

    /**
     * Position of the single expanded row, or -1 when every row is collapsed; getItemViewType
     * compares each position against it.
     */
    private int expandedPos = -1;

    private final String productName;
    private final String productNameLower;


    /**
     * The context must be a DashBoardActivity with an entitlement already loaded, since the cast
     * and the product lookup run here and any other Context fails with a ClassCastException.
     */
    public AlertsAdapter(Context context, List<Alert> alerts) {
        this.context = context;
        this.alerts = alerts;
        productName = ((DashBoardActivity)context).getEntitlement().product.displayName;
        productNameLower = productName.toLowerCase();
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return alerts.size();
    }

    @Override
    public int getViewTypeCount() {
        // One type for collapsed rows and one for the expanded row, matching the two layouts
        // chosen in getView.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return expandedPos != position ? COLLAPSED_VIEW_TYPE : EXPANDED_VIEW_TYPE;
    }

    @Override
    public Object getItem(int position) {
        return alerts.get(position);
    }

    /**
     * Linear scan that returns the first alert whose customerAlertIdentifier equals alertId, or
     * null when none matches; a null alertId matches nothing.
     */
    public Alert getAlertById(Long alertId) {
        Alert result = null;
        for (Alert alert : alerts) {
            if (alert.customerAlertIdentifier.equals(alertId)) {
                result = alert;
                break;
            }
        }

        return result;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the alert's own identifier, unboxed from its Long field, so it stays tied
        // to the alert rather than the position.
        return alerts.get(position).customerAlertIdentifier;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Chooses alert_item for collapsed rows and alert_item_expanded for the row at
        // expandedPos.
        final int viewTypeId = getItemViewType(position) == COLLAPSED_VIEW_TYPE ? R.layout.alert_item : R.layout.alert_item_expanded;

        ViewHolder viewHolder;

        // A new row is inflated and tagged with a fresh ViewHolder; a recycled row reuses its tag,
        // and since only collapsed rows are recycled the layout always matches.
        if (convertView == null) {
            convertView = layoutInflater.inflate(viewTypeId, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Alert alert = alerts.get(position);

        viewHolder.paydex_title.setText(alert.messageText);
        if (getItemViewType(position) == EXPANDED_VIEW_TYPE) {
            initExpandedView(convertView, alert);
        }
        // The marker view is shown for alerts already read and hidden for unread ones.
        viewHolder.paydex_hider.setVisibility(alert.isReaded()? View.VISIBLE : View.GONE);

        // The listener is replaced on every bind so that it captures this row's current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping a collapsed row makes it the expanded one and, if its alert is unread,
                // asks the activity to record it as read; tapping the expanded row resets to -1
                // and collapses it.
                if (expandedPos != position) {
                    expandedPos = position;
                    final Alert localAlertObj = alerts.get(position);
                    if (!localAlertObj.isReaded()) {
                        ((DashBoardActivity)context).setReadedStatus(localAlertObj);
                    }
                }
                else {
                    expandedPos = -1;
                }

                // Rebinding every row changes their view types, so the previously expanded row
                // collapses and the tapped one expands.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * The detail label is shown only when alertDetail has text other than whitespace; otherwise it
     * is hidden so it takes no space.
     */
    private void initExpandedView(View convertView, Alert alert) {
        TextView alert_expanded_label = Utils.findById(convertView, R.id.alert_expanded_label);
        if (alert.alertDetail == null || alert.alertDetail.trim().length() == 0) {
            alert_expanded_label.setVisibility(View.GONE);
        } else {
            alert_expanded_label.setVisibility(View.VISIBLE);
            alert_expanded_label.setText(alert.alertDetail);
        }
    }

    private String alertValueToString(Object value) {
        String result = context.getString(R.string.na_label);
        if (value != null) {
            result = value.toString();
        }
        return result;
    }

    private boolean isFreeProduct() {
        return productNameLower.contains("creditsignal") ||
                productNameLower.contains("creditalert");
    }
    /**
     * Parses stringDate with parser and reports the time elapsed since then as one coarse unit,
     * counting a month as 30 days and a year as 12 such months; a string that fails to parse is
     * logged and yields an empty string.
     */
    protected String formatLastUpdatedDate(String stringDate) {
        String result = "";

        try {
            final Date date = parser.parse(stringDate);

            final Calendar cal = Calendar.getInstance(Locale.US);
            final long current = cal.getTimeInMillis();
            final long diff = current - date.getTime();

            long diffInSeconds = diff / 1000;   // seconds
            final long s = diffInSeconds % 60;
            diffInSeconds /= 60;   // minutes
            final long min = diffInSeconds % 60;
            diffInSeconds /= 60;   // hours
            final long hrs = diffInSeconds >= 24 ? diffInSeconds % 24 : diffInSeconds;
            diffInSeconds /= 24;   // days
            // For a gap of 400 days, days = 400 % 30 = 10, then 400 / 30 = 13 months gives months
            // = 13 % 12 = 1 and years = 13 / 12 = 1, so the text becomes "a year ago".
            final long days = diffInSeconds >= 30 ? diffInSeconds % 30 : diffInSeconds;
            diffInSeconds /= 30;   // months
            final long months = diffInSeconds >= 12 ? diffInSeconds % 12 : diffInSeconds;
            final long years = diffInSeconds / 12;

            StringBuilder sb = new StringBuilder();
            // Only the largest non-zero unit is printed; when years, months, days and hours are
            // all zero, the text is still "an hour ago".
            if (years > 0) {
                if (years == 1) {
                    sb.append("a year");
                }
                else {
                    sb.append(years).append(" years");
                }
            } else if (months > 0) {
                if (months == 1) {
                    sb.append("a month");
                }
                else {
                    sb.append(months).append(" months");
                }
            }
            else if (days > 0) {
                if (days == 1) {
                    sb.append("a day");
                }
                else {
                    sb.append(days).append(" days");
                }
            } else {
                if (hrs > 0) {
                    if (hrs == 1) {
                        sb.append("an hour");
                    }
                    else {
                        sb.append(hrs).append(" hours");
                    }
                }
                else {
                    sb.append("an hour");
                }
            }
            sb.append(" ago");

            result = sb.toString();
        }
        catch (ParseException e) {
            Log.e("renvirio", "Can't format date:" + stringDate, e);
        }
        return result;
    }

    /**
     * Counts the alerts not yet read; an empty list gives 0.
     */
    public int getNewAlertsCount() {
        int result = 0;

        for (Alert alert : alerts) {
            if (!alert.isReaded()) {
                ++result;
            }
        }

        return result;
    }
}
