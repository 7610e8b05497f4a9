/*
 * Calls static helpers of Utils, BaseFragment and PreferencesUtils directly, without starting any
 * activity.
 */
package com.renvirio.app.creditreporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renvirio.app.creditreporter.service.model.AccessToken;
import com.renvirio.app.creditreporter.ui.fragment.BaseFragment;
import com.renvirio.app.creditreporter.utils.PreferencesUtils;
import com.renvirio.app.creditreporter.utils.Utils;

import org.junit.Test;

public class UtilsTest extends AppTestCase {

    @Test
    public void formattingAndNumberHelpers() {
        // Input shaped as MMM dd yyyy hh:mm:ss:SSSa comes out as month/day/two-digit year without
        // padding; other shapes and null give an empty string.
        assertEquals("12/1/26", Utils.formatDate("Dec 01 2026 11:30:00:000AM"));
        assertEquals("", Utils.formatDate("2026-12-01"));
        assertEquals("", Utils.formatDate(null));
        // A nine-digit DUNS is split 2-3-4 with dashes, while an eight-digit one is returned
        // unchanged.
        assertEquals("80-473-5132", BaseFragment.formatDuns(ACME_DUNS));
        assertEquals("80473513", BaseFragment.formatDuns("80473513"));
        assertEquals(Integer.valueOf(42), Utils.integerOrNull("42"));
        assertNull(Utils.integerOrNull("4x"));
        assertEquals(0, Utils.nullToZero((Integer) null));
        // Empty text counts as null here, so it becomes "0".
        assertEquals("0", Utils.nullToZero(""));
        // Maps 5 from 0..10 linearly onto 100..200, giving 100 + 5 / 10 * 100 = 150; values past
        // either end, 12 and -3, are clamped to 200 and 100.
        assertEquals(150f, Utils.recalcRange(5, 0, 10, 100, 200), 0f);
        assertEquals(200f, Utils.recalcRange(12, 0, 10, 100, 200), 0f);
        assertEquals(100f, Utils.recalcRange(-3, 0, 10, 100, 200), 0f);
    }

    @Test
    public void preferencesKeepTermsPerUserAndTheAccessToken() throws Exception {
        assertFalse(PreferencesUtils.getAcceptedTos(EMAIL, app));
        PreferencesUtils.setAcceptedTos(EMAIL, app);
        assertTrue(PreferencesUtils.getAcceptedTos(EMAIL, app));
        // Acceptance is stored per e-mail, so another address still reads false.
        assertFalse(PreferencesUtils.getAcceptedTos("john.roe@example.com", app));

        assertNull(PreferencesUtils.getAccessToken(app));
        AccessToken token = new AccessToken();
        // The token holds '+', '/' and '=' to show that they survive storage unchanged.
        token.token = "a+b/c=";
        token.expires = 3600000;
        token.requestTime = 1234L;
        PreferencesUtils.setAccessToken(token, app);
        AccessToken stored = PreferencesUtils.getAccessToken(app);
        assertEquals(token.token, stored.token);
        assertEquals(token.expires, stored.expires);
        assertEquals(token.requestTime, stored.requestTime);
    }
}
