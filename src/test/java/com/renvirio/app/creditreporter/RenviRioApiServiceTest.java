/*
 * Calls RenviRioApiService directly against the test server for user, business and error cases.
 * Each test signs in for a token and checks that writes show up in the matching reads: TOS
 * acceptance, entitlements, preferences, trade references and alert read flags. The error test
 * covers unknown sessions, server messages parsed from a JSON error body, and the network check
 * made when the service is obtained.
 */
package com.renvirio.app.creditreporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.renvirio.app.creditreporter.service.RenviRioApiService;
import com.renvirio.app.creditreporter.service.RenviRioApiService.BusinessSearchParams;
import com.renvirio.app.creditreporter.service.RenviRioApiService.BusinessTradeParams;
import com.renvirio.app.creditreporter.service.ServiceMessageException;
import com.renvirio.app.creditreporter.service.SessionExpiredException;
import com.renvirio.app.creditreporter.service.model.Alert;
import com.renvirio.app.creditreporter.service.model.Business;
import com.renvirio.app.creditreporter.service.model.Entitlement;
import com.renvirio.app.creditreporter.service.model.Preferences;
import com.renvirio.app.creditreporter.service.model.Trade;
import com.renvirio.app.creditreporter.service.model.responses.SimpleResponse;
import com.renvirio.app.creditreporter.utils.GsonUtils;

import org.junit.Test;

import java.util.List;

public class RenviRioApiServiceTest extends AppTestCase {

    private static final String LONE_STAR_DUNS = "927461538";

    /**
     * Appends ';' after each business name, so order is kept as returned and an empty list gives
     * an empty string.
     */
    private static String names(List<Entitlement> entitlements) {
        StringBuilder out = new StringBuilder();
        for (Entitlement entitlement : entitlements) {
            out.append(entitlement.business.getName()).append(';');
        }
        return out.toString();
    }

    private static int unread(List<Alert> alerts) {
        int count = 0;
        for (Alert alert : alerts) {
            count += alert.isReaded() ? 0 : 1;
        }
        return count;
    }

    @Test
    public void userCalls() throws Exception {
        RenviRioApiService api = api();
        String token = api.getUserToken(EMAIL, PASSWORD);
        assertEquals("Jane", api.getUserDetails(token).firstName);
        assertEquals(0, (int) api.getUserDetails(token).acceptedTos);
        // Accepting the TOS flips acceptedTos from 0 to 1 on the next details read.
        assertTrue(api.postAcceptTos(token));
        assertEquals(1, (int) api.getUserDetails(token).acceptedTos);

        assertTrue(api.postUserEntitlement(token, LONE_STAR_DUNS));
        // The new entitlement comes after the two businesses the user already had.
        assertEquals("Acme Widgets Inc;Blue Harbor Foods LLC;Lone Star Logistics;", names(api.getUserEntitlements(token)));

        Preferences preferences = api.getUserPreferences(token);
        assertEquals(0, (int) preferences.prefFinancialStressRating);
        assertEquals(1, (int) preferences.prefInquiry);
        preferences.prefFinancialStressRating = 1;
        preferences.prefInquiry = 0;
        assertTrue(api.postUserPreferences(token, preferences));
        // assertEquals compares through Preferences.equals, so both flipped fields must come back
        // as set.
        assertEquals(preferences, api.getUserPreferences(token));

        // Registering returns a token for the new user, whose only entitlement is the DUNS given
        // at registration.
        String newToken = api.postUserRegisterProduct("new.user@example.com", "Passw0rd1", "Ann", "Lee", LONE_STAR_DUNS);
        assertEquals("Ann", api.getUserDetails(newToken).firstName);
        assertEquals("Lone Star Logistics;", names(api.getUserEntitlements(newToken)));
    }

    @Test
    public void businessCalls() throws Exception {
        RenviRioApiService api = api();
        String token = api.getUserToken(EMAIL, PASSWORD);
        BusinessSearchParams search = new BusinessSearchParams();
        // The name filter "o" with state TX leaves Lone Star Logistics as the single hit.
        search.name = "o";
        search.state = "TX";
        List<Business> hits = api.businessSearch(search);
        assertEquals(1, hits.size());
        assertEquals(LONE_STAR_DUNS, hits.get(0).getDuns());
        assertEquals("Dallas", api.getBusinessDetails(LONE_STAR_DUNS, null).getCity());
        assertEquals("Pays on time", api.getBusinessScores(ACME_DUNS, token).paydexText);

        // One available reference lets exactly one trade post succeed; the repeat post below fails
        // with the server's message.
        server.entitlement(EMAIL, ACME_DUNS).getAsJsonObject("_product").addProperty("_tradeReferenceAvailable", "1");
        BusinessTradeParams trade = new BusinessTradeParams();
        trade.target_company_duns = LONE_STAR_DUNS;
        trade.reference_first_name = "Ann";
        trade.reference_last_name = "Lee";
        trade.reference_title = "Mrs";
        trade.reference_contact_preference = "email";
        trade.reference_email = "ann.lee@example.com";
        assertTrue(api.postBusinessTrade(ACME_DUNS, token, trade));
        List<Trade> trades = api.getBusinessTrade(ACME_DUNS, token);
        // The new trade is third, after the two existing ones.
        assertEquals(3, trades.size());
        assertEquals("Lone Star Logistics", trades.get(2).companyName);
        assertEquals("ann.lee@example.com", trades.get(2).referenceContactEmailIdentifier);
        assertEquals("No trade references available", assertThrows(ServiceMessageException.class,
                () -> api.postBusinessTrade(ACME_DUNS, token, trade)).getServiceMessage());

        assertEquals(2, unread(api.getAlerts(token, ACME_DUNS)));
        // Alert 5001 is Acme's first alert; marking it read leaves one unread, and marking all
        // read leaves none.
        assertTrue(api.postAlertsRead(token, 5001L));
        List<Alert> alerts = api.getAlerts(token, ACME_DUNS);
        assertEquals(1, unread(alerts));
        assertTrue(alerts.get(0).isReaded());
        assertTrue(api.postAllAlertsRead(token));
        assertEquals(0, unread(api.getAlerts(token, ACME_DUNS)));

        assertTrue(api.getContent(RenviRioApiService.ContentType.PrivacyPolicy, RenviRioApiService.Language.fr)
                .contains("Politique de confidentialité"));
    }

    @Test
    public void clientErrorPaths() throws Exception {
        final RenviRioApiService api = api();
        // An unknown token gives SessionExpiredException on both GET and POST calls.
        assertThrows(SessionExpiredException.class, () -> api.getUserEntitlements("unknown"));
        assertThrows(SessionExpiredException.class, () -> api.postAcceptTos("unknown"));
        assertEquals("Wrong e-mail or password", assertThrows(ServiceMessageException.class,
                () -> api.getUserToken(EMAIL, "wrong")).getServiceMessage());
        // parseJson turns a body with meta code 400 into a ServiceMessageException whose message
        // joins the error entries and then the detail entries with newlines: two errors plus one
        // detail give three lines.
        assertEquals("Missing parameter duns\nBusiness not found\nTry again", assertThrows(ServiceMessageException.class,
                () -> GsonUtils.parseJson(GsonUtils.createGson(), "{\"meta\":{\"code\":400},\"error\":"
                        + "[\"Missing parameter duns\",\"Business not found\"],\"detail\":[\"Try again\"]}",
                        SimpleResponse.class)).getServiceMessage());

        // With no active network, api() itself throws, with the service_unavailable string as its
        // message.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(app.getString(R.string.service_unavailable), assertThrows(Exception.class, this::api).getMessage());
    }
}
