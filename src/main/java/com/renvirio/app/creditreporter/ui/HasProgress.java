/*
 * Contract for screens that show progress: supply a Handler, react to start and stop.
 */
package com.renvirio.app.creditreporter.ui;

import android.os.Handler;

public interface HasProgress {
    Handler getHandler();
    void    onStartProgress();
    void    onStopProgress();
}
