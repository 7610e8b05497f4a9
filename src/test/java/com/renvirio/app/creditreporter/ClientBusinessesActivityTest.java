/*
 * Drives ClientBusinessesActivity against the test server: it waits for the business list to load,
 * then checks each row's text and where each button leads, which is the dashboard intent, the
 * remove dialog, settings and a search started for a result. The add flow is simulated: the test
 * posts the entitlement itself and hands the activity a RESULT_OK, after which the list must
 * reload with a third row.
 */
package com.renvirio.app.creditreporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class ClientBusinessesActivityTest extends AppTestCase {

    /**
     * Waiting on the adapter count alone leaves the ListView without child views under
     * Robolectric; populateItems builds them so getChildAt works, and the final assert fails at
     * once if fewer rows were created.
     */
    private static void waitForRows(ListView list, int count) throws Exception {
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        shadowOf(list).populateItems();
        assertEquals(count, list.getChildCount());
    }

    @Test
    public void listsBusinessesAndOpensDashboardSettingsAndSearch() throws Exception {
        signIn();
        // Dropping the city from Blue Harbor's stored business makes its address line read "IL
        // 60611" instead of "City, IL 60611", which the second row assertion expects.
        server.entitlement(EMAIL, BLUE_HARBOR_DUNS).getAsJsonObject("_business").remove("_city");
        ClientBusinessesActivity activity = Robolectric.buildActivity(ClientBusinessesActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.businesses_list);
        waitForRows(list, 2);
        assertEquals("Acme Widgets Inc\n1200 Market St\nSan Francisco, CA 94103\nCreditSignal\nRemove\nGo to dashboard\n",
                texts(list.getChildAt(0)));
        assertTrue(texts(list.getChildAt(1)).startsWith("Blue Harbor Foods LLC\n77 Lake Shore Dr\nIL 60611\nCreditSignal\n"));

        list.getChildAt(1).findViewById(R.id.go_to_dashboard).performClick();
        Intent dashboard = shadowOf(activity).getNextStartedActivity();
        assertEquals(DashBoardActivity.class.getName(), dashboard.getComponent().getClassName());
        assertEquals(BLUE_HARBOR_DUNS, dashboard.getStringExtra(DashBoardActivity.DUNS));

        list.getChildAt(0).findViewById(R.id.remove_business).performClick();
        assertEquals(app.getString(R.string.remove_business_hint), dialogMessage(waitForDialog(null)));

        click(activity, R.id.settings_btn);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        click(activity, R.id.add_business_btn);
        ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SearchActivity.class.getName(), search.intent.getComponent().getClassName());
        assertTrue(search.intent.getBooleanExtra(ClientBusinessesActivity.USER_ENTITLEMENT, false));
        // SearchActivity is not run here, so the entitlement is added on the server directly; the
        // reload to three rows then happens with a null result intent.
        api().postUserEntitlement(app.getUserToken(), "150483926");
        shadowOf(activity).receiveResult(search.intent, Activity.RESULT_OK, null);
        waitForRows(list, 3);
        assertTrue(texts(list.getChildAt(2)).startsWith("Empire Print Works\n350 W 34th St\nNew York, NY 10001\n"));
    }
}
