/*
 * Supplies views for an app widget collection; each request gets a new factory bound to the
 * application context and intent.
 */
package com.renvirio.app.creditreporter.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class ClientBusinessesWidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {

        return new StackRemoteViewsFactory(this.getApplicationContext(), intent);
    }
}
