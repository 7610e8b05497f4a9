/*
 * Builds the rows of a business list app widget from the user's entitlements. onDataSetChanged
 * loads the list from the API service using the application's user token and replaces items;
 * getCount and getViewAt then read that shared list. Each row shows business name, street, city
 * line and product, and carries a fill-in intent with the business DUNS.
 */
package com.renvirio.app.creditreporter.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.renvirio.app.creditreporter.CreditReporter;
import com.renvirio.app.creditreporter.R;
import com.renvirio.app.creditreporter.service.RenviRioApiService;
import com.renvirio.app.creditreporter.service.model.BusinessDetails;
import com.renvirio.app.creditreporter.service.model.Entitlement;
import com.renvirio.app.creditreporter.utils.Utils;

import java.util.ArrayList;
import java.util.List;

class StackRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {


    private List<Entitlement> items = new ArrayList<Entitlement>();

    private Context mContext;
    private int mAppWidgetId;

    public StackRemoteViewsFactory(Context context, Intent intent) {
        mContext = context;
        // Falls back to INVALID_APPWIDGET_ID when the intent lacks the extra.
        mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        if (items != null) {
            items.clear();
        }
    }

    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {

        RemoteViews rv = new RemoteViews(mContext.getPackageName(), R.layout.search_result_item);
        // position is bounded by getCount, so it indexes the list loaded by the latest
        // onDataSetChanged.
        Entitlement entitlement = items.get(position);

        if (entitlement != null)
        {
            BusinessDetails business = entitlement.business;

            String paramValues[] = {
                    Utils.nullToEmpty(business.getCity()),
                    Utils.nullToEmpty(business.getState()),
                    Utils.nullToEmpty(business.getZip()),
            };

            // With city "Austin", state "TX" and zip "78701" this gives "Austin, TX 78701"; with
            // no city the comma is dropped, giving "TX 78701".
            String cityStateFormat =
                    business.getCity() != null ? "%s, %s %s" : "%s%s %s";

            rv.setTextViewText(R.id.item_name, business.getName());
            rv.setTextViewText(R.id.item_street,business.getAddress());
            rv.setTextViewText(R.id.item_city, String.format(cityStateFormat, paramValues));
            rv.setTextViewText(R.id.product_type, entitlement.product.displayName);

            Intent rowClickIntent = new Intent();
            Bundle extras = new Bundle();
            // These extras are merged into the collection's pending intent template when this row
            // is tapped.
            extras.putString("DUNS", business.getDuns());
            extras.putBoolean("SHOW_SCORES", true);
            rowClickIntent.putExtras(extras);

            rv.setOnClickFillInIntent(R.id.container_item_view, rowClickIntent);
        }

        return rv;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the widget host show its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, which hasStableIds declares stable.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onDataSetChanged() {

        // The framework calls this method off the main thread, so the blocking API call is allowed
        // here.
        CreditReporter application = (CreditReporter)mContext.getApplicationContext();

        try {
            RenviRioApiService apiService = RenviRioApiService.getInstance(application);

            items = apiService.getUserEntitlements(application.getUserToken());

        } catch (Exception e) {
            // On failure items keeps its previous contents, so the widget keeps showing the last
            // loaded list.
            Log.e("renvirio","widget service error", e);
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);
        appWidgetManager.notifyAppWidgetViewDataChanged(mAppWidgetId, R.id.businesses_list);
    }
}
