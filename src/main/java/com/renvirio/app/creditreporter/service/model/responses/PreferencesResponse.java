/*
 * Reply whose preferences object sits at top level, with no response wrapper.
 */
package com.renvirio.app.creditreporter.service.model.responses;

import com.renvirio.app.creditreporter.service.model.Preferences;

public class PreferencesResponse extends Response {
    public Preferences preferences;
}
