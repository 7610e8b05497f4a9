package com.urbanairship.push;

import android.os.Bundle;

/**
 * Stand-in for Urban Airship's push message, which no registry serves: the push's extras as
 * delivered in the broadcast, with only the members the app calls.
 */
public class PushMessage {

    public static final String EXTRA_ALERT = "com.urbanairship.push.ALERT";

    private final Bundle pushBundle;

    public PushMessage(Bundle pushBundle) {
        this.pushBundle = pushBundle;
    }

    public String getAlert() {
        return pushBundle.getString(EXTRA_ALERT);
    }

    public Bundle getPushBundle() {
        return pushBundle;
    }
}
