/*
 * Returned by the showMessage helpers so callers can attach an OK-button action.
 */
package com.renvirio.app.creditreporter.ui.dialog;

public interface HasOnOkButtonClickEventSetter {
    void setOnOkButtonClickEvent(Runnable onOkBtnClickEvent);
}
