/*
 * Static helpers for screens: hiding the soft keyboard, looking up views, posting toasts, opening
 * URLs, and confirmation dialogs that dial the credit adviser's number. Copying the number to the
 * clipboard is the fallback when dialing fails. It also maps a value from one numeric range onto
 * another with clamping, turns nulls into defaults, and reformats the service's UTC timestamp
 * strings as short US dates. Only the date parser is shared state, configured once in the static
 * block before any use.
 */
package com.renvirio.app.creditreporter.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.renvirio.app.creditreporter.R;
import com.renvirio.app.creditreporter.ui.dialog.TwoButtonsDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Utils {
    /**
     * One shared parser for formatDate; the pattern expects month abbreviation, day, year, 12-hour
     * time with milliseconds after a colon, then the AM/PM marker.
     */
    private static final DateFormat parser = new SimpleDateFormat("MMM dd yyyy hh:mm:ss:SSSa",Locale.US);

    static {
        parser.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * A null field is ignored; the keyboard is hidden using the field's window token.
     */
    public static void hideKeyboard(Context context, EditText field) {
        if (field != null) {
            InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(field.getWindowToken(), 0);
            mgr.hideSoftInputFromInputMethod(field.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Context context, View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static String getAppVersion(Context context) {
        String version = "n/a";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return version;
    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails with ClassCastException where
     * the result is assigned, not here.
     */
    public static <T> T findById(View view, int id) {
        return (T)view.findViewById(id);
    }

    public static <T> T findById(Activity activity, int id) {
        return (T)activity.findViewById(id);
    }

    /**
     * Posting to the handler runs the toast on the handler's thread, which lets background work
     * show a message when the handler belongs to the main looper.
     */
    public static void showToast(final Context context, Handler handler, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }


    /**
     * Maps ratio linearly from the start range to the target range, then clamps it. Example: ratio
     * 50 with start 0..100 and target 0..10 gives 50*10/100+0 = 5, and ratio 150 gives 15, clamped
     * to 10. Clamping assumes minTargetRange <= maxTargetRange. If the start range is zero and
     * ratio equals its minimum, the result is NaN, which passes both checks and is returned.
     */
    public static float recalcRange(float ratio, float minStartRange, float maxStartRange, float minTargetRange, float maxTargetRange) {
        float startRange = maxStartRange - minStartRange;
        float targetRange = maxTargetRange - minTargetRange;

        float result = ((ratio - minStartRange) * targetRange / startRange) + minTargetRange;
        if (result < minTargetRange) {
            result = minTargetRange;
        }

        if (result > maxTargetRange) {
            result = maxTargetRange;
        }
        return result;
    }

    /**
     * When no installed app handles ACTION_VIEW for the URI, the user gets a centred long toast
     * instead of a crash.
     */
    public static void openUrlInBrowser(Context context, String urlToOpen) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(urlToOpen));
            context.startActivity(i);
        } catch (ActivityNotFoundException e) {
            Log.e("renvirio", "Can't recognize URL: " + urlToOpen);
            Toast toast = Toast.makeText(context, "Can't recognize URL: " + urlToOpen, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    public static void callToCreditAdviser(final Activity activity) {
        TwoButtonsDialog alert = new TwoButtonsDialog(
                activity,
                R.string.contact_us_title,
                R.string.call_now_message,
                R.string.cancel,
                R.string.call_now);
        // Not cancelable, so back or an outside tap does not dismiss it; only one of the two
        // buttons closes it.
        alert.setCancelable(false);
        alert.setOnRightButtonClickEvent(new Runnable() {
            @Override
            public void run() {
                launchPhoneDialer(activity, activity.getString(R.string.credit_adviser_phone));
            }
        });
        alert.show();
    }

    public static void showConfirmationDialogCallAdvisor(final Activity activity) {
        TwoButtonsDialog alert = new TwoButtonsDialog(
                activity,
                R.string.cant_find_business_label,
                R.string.call_advisor,
                R.string.cancel,
                R.string.call_now);
        alert.setCancelable(false);
        alert.setOnRightButtonClickEvent(new Runnable() {
            @Override
            public void run() {
                launchPhoneDialer(activity);
            }
        });
        alert.show();
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call. Any
     * failure to start it copies the number to the clipboard without telling the user.
     */
    private static void launchPhoneDialer(Activity activity, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Utils.copyTextToClipboard(activity, phone);
        }
    }

    /**
     * Before Honeycomb only the older text ClipboardManager exists; newer versions set a
     * plain-text ClipData labelled "text".
     */
    public static void copyTextToClipboard(Activity activity, String text) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("text", text);
            clipboard.setPrimaryClip(clip);
        }
    }

    public static void launchPhoneDialer(Activity activity) {
        launchPhoneDialer(activity, activity.getString(R.string.credit_adviser_phone));
    }

    public static String nullToEmpty(String string) {
        return string == null ? "" : string;
    }

    /**
     * Unboxes with 0 for null, so callers avoid a NullPointerException from auto-unboxing.
     */
    public static int nullToZero(Integer integer) {
        return integer == null ? 0 : integer;
    }

    /**
     * Both null and "" become "0".
     */
    public static String nullToZero(String value) {
        return  TextUtils.isEmpty(value) ? "0" : value;
    }

    /**
     * Null, blank or non-numeric input returns null; parseInt does not trim, so " 5" also gives
     * null.
     */
    public static Integer integerOrNull(String string) {
        Integer integer = null;
        try {
            integer = Integer.parseInt(string);
        } catch (NumberFormatException ignored) {
        }
        return integer;
    }

    /**
     * Only a zero-length field gives null; whitespace-only text is returned as is.
     */
    public static String getValueOrNull(EditText editText) {
        return editText.getText().length() > 0 ? editText.getText().toString() : null;
    }

    /**
     * Parses with the UTC parser, then formats with a SHORT US date instance that uses the
     * device's default time zone. Null or unparseable input yields an empty string, and parse
     * failures are logged.
     */
    public static String formatDate(String entitlement) {
        if (entitlement != null) {
            try {
                Date date = parser.parse(entitlement);

                return DateFormat.getDateInstance(DateFormat.SHORT, Locale.US).format(date);
            } catch (ParseException e) {
                Log.e("renvirio", "Can't format date:" + entitlement,e);
            }
        }

        //Return default value.
        return "";
    }

}
