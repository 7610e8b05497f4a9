package com.renvirio.app.creditreporter.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.renvirio.app.creditreporter.R;
import com.renvirio.app.creditreporter.SplashScreenActivity;

/**
 * The home-screen widget: a list of the user's businesses, filled by
 * ClientBusinessesWidgetService; a tapped row opens that business through the splash screen.
 */
public class ClientBusinessesWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            Intent serviceIntent = new Intent(context, ClientBusinessesWidgetService.class);
            serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // The data makes the intent of each widget distinct, so each gets its own factory.
            serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.client_businesses_widget);
            views.setRemoteAdapter(R.id.businesses_list, serviceIntent);

            // Rows fill in their DUNS, so the template must stay mutable.
            Intent openIntent = new Intent(context, SplashScreenActivity.class);
            PendingIntent template = PendingIntent.getActivity(context, 0, openIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            views.setPendingIntentTemplate(R.id.businesses_list, template);

            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
}
