package com.renvirio.app.creditreporter;

import android.app.Application;

import com.renvirio.app.creditreporter.service.model.AccessToken;
import com.renvirio.app.creditreporter.utils.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The application: keeps the API access token in memory, the signed-in user's token (from the
 * preferences) and the content pages already loaded, by content type.
 */
public class CreditReporter extends Application {

    private AccessToken accessToken;

    private final Map<String, String> contentCache = new HashMap<String, String>();

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public String getUserToken() {
        return PreferencesUtils.getUserToken(this);
    }

    public Map<String, String> getContentCache() {
        return contentCache;
    }
}
