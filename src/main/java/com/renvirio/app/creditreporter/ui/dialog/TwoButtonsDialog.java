/*
 * Shows a confirm-style dialog with a title, a message and left and right buttons, built from the
 * two_buttons_dialog layout. Constructors just store the texts; onCreate, run by the first show(),
 * finds the views, applies the button labels, title and message with the same blank checks as the
 * one-button dialog, and installs listeners that run that side's Runnable if one is set and then
 * dismiss. The button-event setters work before or after show(): before, onCreate's listeners read
 * the stored Runnable at click time; after, a new listener replaces them. setCancelable records
 * the flag that show() reapplies.
 */
package com.renvirio.app.creditreporter.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvirio.app.creditreporter.R;

public class TwoButtonsDialog extends AlertDialog {

    private TextView titleView;
    private TextView messageView;
    private View titleDelimiter;
    private Button leftBtn;
    private Button rightBtn;
    private Runnable onLeftButtonClickEvent;
    private Runnable onRightButtonClickEvent;

    /**
     * Kept in step by the setCancelable override so show() can reapply the caller's choice; starts
     * as true.
     */
    private boolean isCancelable = true;
    private Activity activity;
    private String title;
    private String message;
    private String leftButtonTitle;
    private String rightButtonTitle;

    public TwoButtonsDialog(Activity context, String title, String message, String leftButtonTitle, String rightButtonTitle) {
        super(context);
        this.activity = context;
        this.title = title;
        this.message = message;
        this.leftButtonTitle = leftButtonTitle;
        this.rightButtonTitle = rightButtonTitle;
    }

    /**
     * All four ids are looked up, so each must name a real string resource or construction throws.
     */
    public TwoButtonsDialog(Activity context, int titleId, int messageId, int leftButtonTitleId, int rightButtonTitleId) {
        this(context, context.getText(titleId).toString(), context.getText(messageId).toString(),
                context.getText(leftButtonTitleId).toString(), context.getText(rightButtonTitleId).toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.two_buttons_dialog);
        this.leftBtn = (Button) findViewById(R.id.left_button);
        this.rightBtn = (Button) findViewById(R.id.right_button);
        this.titleDelimiter = findViewById(R.id.title_delimiter);
        this.titleView = (TextView) findViewById(R.id.dialog_title);
        this.messageView = (TextView) findViewById(R.id.dialog_message);

        // A null label keeps the button text the layout defines.
        if (this.leftButtonTitle != null) {
            this.leftBtn.setText(this.leftButtonTitle);
        }

        if (this.rightButtonTitle != null) {
            this.rightBtn.setText(this.rightButtonTitle);
        }

        // A null or whitespace-only title hides the title view and its delimiter line.
        if (title == null || title.trim().length() == 0) {
            this.titleView.setVisibility(View.GONE);
            this.titleDelimiter.setVisibility(View.GONE);
        } else {
            this.titleView.setText(title);
        }

        // A blank message leaves the layout's own message text in place.
        if (message != null && message.trim().length() != 0) {
            this.messageView.setText(message);
        }

        // The Runnable is read at click time, so an event set before onCreate still runs. Clicks
        // arrive on the main thread, where runOnUiThread runs the action at once, so it finishes
        // before dismiss.
        this.leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TwoButtonsDialog.this.onLeftButtonClickEvent != null) {
                    TwoButtonsDialog.this.activity.runOnUiThread(TwoButtonsDialog.this.onLeftButtonClickEvent);
                    TwoButtonsDialog.this.dismiss();
                } else {
                    TwoButtonsDialog.this.dismiss();
                }
            }
        });

        this.rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (TwoButtonsDialog.this.onRightButtonClickEvent != null) {
                    TwoButtonsDialog.this.activity.runOnUiThread(TwoButtonsDialog.this.onRightButtonClickEvent);
                    TwoButtonsDialog.this.dismiss();
                } else {
                    TwoButtonsDialog.this.dismiss();
                }
            }
        });
    }

    /**
     * Overrides show() so the cancel flag is reapplied each time the dialog is shown.
     */
    @Override
    public void show() {
        // The recorded flag also decides whether an outside touch cancels the dialog.
        setCancelable(isCancelable);
        setCanceledOnTouchOutside(isCancelable);
        super.show();
    }

    /**
     * Either order relative to show() works: before it, onCreate's listener reads this field;
     * after it, the code below installs a new listener.
     */
    public void setOnLeftButtonClickEvent(Runnable onLeftBtnClickEvent) {
        this.onLeftButtonClickEvent = onLeftBtnClickEvent;

        // After onCreate this replaces the listener above; the replacement runs the event directly
        // and then dismisses.
        if (leftBtn != null && onLeftBtnClickEvent != null) {
            leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TwoButtonsDialog.this.onLeftButtonClickEvent.run();
                    TwoButtonsDialog.this.dismiss();
                }
            });
        }
    }

    /**
     * Mirrors setOnLeftButtonClickEvent for the right button.
     */
    public void setOnRightButtonClickEvent(Runnable onRightBtnClickEvent) {
        this.onRightButtonClickEvent = onRightBtnClickEvent;
        // rightBtn is only non-null after onCreate; before that, storing the field is enough.
        if (rightBtn != null && onRightBtnClickEvent != null) {
            rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TwoButtonsDialog.this.onRightButtonClickEvent.run();
                    TwoButtonsDialog.this.dismiss();
                }
            });
        }
    }

    /**
     * Overridden so the chosen value survives until show(), which otherwise would put back the
     * field's default of true.
     */
    @Override
    public void setCancelable(boolean cancelable) {
        this.isCancelable = cancelable;
        super.setCancelable(cancelable);
    }

}
