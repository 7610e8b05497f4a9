/*
 * Shows a one-button message dialog built from the message_dialog layout. Constructors only store
 * the title and message; onCreate, which Android runs inside the first show(), finds the views,
 * hides the title and its delimiter when the title is blank, and makes the OK button dismiss. The
 * static showMessage helpers build and show the dialog, then return it so the caller can attach an
 * OK action through setOnOkButtonClickEvent; because the dialog is already shown, the button
 * exists by then and the action gets wired in.
 */
package com.renvirio.app.creditreporter.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvirio.app.creditreporter.R;

public class MessageDialog extends AlertDialog implements HasOnOkButtonClickEventSetter {

    private TextView titleView;
    private TextView messageView;
    private View titleDelimiter;
    private Button okBtn;
    private Runnable onOkButtonClickEvent;

    /**
     * Only read in show(); nothing in this class sets it to anything but true, so back-press and
     * outside touches always cancel this dialog.
     */
    private boolean isCancelable = true;
    private Activity activity;
    private String title;
    private String message;

    public MessageDialog(Activity context, String title, String message) {
        super(context);
        this.activity = context;
        this.title = title;
        this.message = message;
        isCancelable = true;
    }

    /**
     * Both string resources are resolved here, so a bad id fails at construction rather than at
     * show time.
     */
    public MessageDialog(Activity context, int titleId, int messageId) {
        this(context, context.getText(titleId).toString(), context.getText(messageId).toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_dialog);
        this.okBtn = (Button) findViewById(R.id.left_button);
        this.titleDelimiter = findViewById(R.id.title_delimiter);
        this.titleView = (TextView) findViewById(R.id.dialog_title);
        this.messageView = (TextView) findViewById(R.id.dialog_message);

        // A null or whitespace-only title, such as "  ", hides both the title view and the line
        // under it.
        if (title == null || title.trim().length() == 0) {
            this.titleView.setVisibility(View.GONE);
            this.titleDelimiter.setVisibility(View.GONE);
        } else {
            this.titleView.setText(title);
        }

        // A blank message leaves the message view with whatever text the layout gives it.
        if (message != null && message.trim().length() != 0) {
            this.messageView.setText(message);
        }

        // Default OK behaviour is a plain dismiss; setOnOkButtonClickEvent swaps this listener
        // out.
        this.okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageDialog.this.dismiss();
            }
        });
    }

    @Override
    public void show() {
        setCancelable(isCancelable);
        setCanceledOnTouchOutside(isCancelable);
        super.show();
    }

    @Override
    public void setOnOkButtonClickEvent(Runnable onOkBtnClickEvent) {
        // Calling this before show() only stores the event; onCreate then installs the
        // plain-dismiss listener, so the event would never run.
        this.onOkButtonClickEvent = onOkBtnClickEvent;

        // okBtn exists only after onCreate, which show() triggers. The replacement listener runs
        // the event and then dismisses.
        if (okBtn != null && onOkBtnClickEvent != null) {
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MessageDialog.this.onOkButtonClickEvent.run();
                    MessageDialog.this.dismiss();
                }
            });
        }
    }

    /**
     * Uses the message_title string resource as the title.
     */
    public static HasOnOkButtonClickEventSetter showMessage(Activity activity, String message) {
        return showMessage(activity,
                activity.getResources().getString(R.string.message_title),
                message);
    }

    public static HasOnOkButtonClickEventSetter showMessage(Activity activity, int messageId) {
        return showMessage(activity, R.string.message_title, messageId);
    }

    public static HasOnOkButtonClickEventSetter showMessage(Activity activity, int titleId, int messageId) {
        MessageDialog messageDialog = new MessageDialog(activity, titleId, messageId);
        // Showing before returning makes onCreate run, so okBtn exists when the caller then sets
        // the OK action.
        messageDialog.show();
        return messageDialog;
    }

    public static HasOnOkButtonClickEventSetter showMessage(Activity activity, String title, String message) {
        MessageDialog messageDialog = new MessageDialog(activity, title, message);
        messageDialog.show();
        return messageDialog;
    }
}
