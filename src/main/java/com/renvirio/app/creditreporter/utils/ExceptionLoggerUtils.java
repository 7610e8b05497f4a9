/*
 * Static session and exception-reporting entry points that take a Context, so any screen can call
 * them without holding an instance or any shared state.
 */
package com.renvirio.app.creditreporter.utils;

import android.content.Context;

/**
 * Exception reporting hooks. All methods are currently no-ops.
 */
public class ExceptionLoggerUtils {
    public static void initAndStartSession(Context context) {

    }

    public static void startSession(Context context) {

    }

    public static void closeSession(Context context) {

    }

    public static void sendException(Context context, Exception e) {

    }
}
