/*
 * Creates the client businesses widget for a signed-in user with Robolectric's shadow
 * AppWidgetManager and follows its data path. The list's RemoteViewsAdapter points at
 * ClientBusinessesWidgetService, whose factory loads the user's businesses and builds one row for
 * each. A row is then applied as a collection child so its click response can be read and merged
 * into the list's PendingIntent template. That template must open SplashScreenActivity with the
 * business's DUNS.
 */
package com.renvirio.app.creditreporter.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsAdapter;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.renvirio.app.creditreporter.AppTestCase;
import com.renvirio.app.creditreporter.R;
import com.renvirio.app.creditreporter.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class ClientBusinessesWidgetTest extends AppTestCase {

    @Test
    public void widgetListsUsersBusinessesAndRowOpensItsDuns() throws Exception {
        signIn();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // Makes each update build fresh views instead of reapplying changes to the existing ones.
        shadowOf(manager).setAlwaysRecreateViewsDuringUpdate(true);
        int id = shadowOf(manager).createWidget(ClientBusinessesWidgetProvider.class, R.layout.client_businesses_widget);
        ListView list = shadowOf(manager).getViewFor(id).findViewById(R.id.businesses_list);
        // The adapter sits in a private ListView field, so it is read by reflection to reach the
        // service intent the provider set.
        RemoteViewsAdapter adapter = ReflectionHelpers.getField(list, "mRemoteAdapter");
        Intent serviceIntent = adapter.getRemoteViewsServiceIntent();
        assertEquals(ClientBusinessesWidgetService.class.getName(), serviceIntent.getComponent().getClassName());
        assertEquals(id, serviceIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(ClientBusinessesWidgetService.class, serviceIntent)
                .create().get().onGetViewFactory(serviceIntent);
        // onCreate comes before onDataSetChanged, matching the platform's order, and the count is
        // read only after the data has loaded.
        factory.onCreate();
        factory.onDataSetChanged();
        assertEquals(2, factory.getCount());
        RemoteViews row = factory.getViewAt(1);
        // As a collection child, the row stores its click fill-in as a tag on the view instead of
        // a click listener, which lets the test read it below.
        row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
        View view = row.apply(app, list);
        assertEquals("Blue Harbor Foods LLC", ((TextView) view.findViewById(R.id.item_name)).getText().toString());
        assertEquals("Chicago, IL 60611", ((TextView) view.findViewById(R.id.item_city)).getText().toString());

        RemoteViews.RemoteResponse response = (RemoteViews.RemoteResponse) view.getTag(com.android.internal.R.id.fillInIntent);
        ((PendingIntent) list.getTag()).send(app, 0, response.getLaunchOptions(view).first);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(BLUE_HARBOR_DUNS, opened.getStringExtra(SplashScreenActivity.DUNS));
    }
}
