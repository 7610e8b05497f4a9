/*
 * Keeps the app's user flags and credentials in one private SharedPreferences file named by
 * PREF_KEY, and every method opens that same file through getSharedPreferences. Boolean flags go
 * through setBoolean and getBoolean, which default to false. The push flag is read directly
 * instead, so that it can default to true. Terms-of-service acceptance is stored per user under
 * the MD5 hex of the email. The access token is saved as JSON built by GsonUtils and parsed back
 * through it.
 */
package com.renvirio.app.creditreporter.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvirio.app.creditreporter.service.model.AccessToken;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PreferencesUtils {

    private static final String ENABLE_PUSH_PREF = "ENABLE_PUSH_PREF";
    private static final String NEW_USER = "NEW_USER";
    public static final String ACCESS_TOKEN = "ACCESS_TOKEN";
    public static final String USER_TOKEN = "USER_TOKEN";
    public static final String USER_EMAIL = "USER_EMAIL";
    public static final String TUTORIAL = "TUTORIAL";
    public static final String PREF_KEY = "SCORE_GUARD_PREF";

    /**
     * commit writes to disk synchronously on the calling thread before returning, so a read right
     * after this call sees the new value.
     */
    public static void setBoolean(String key, boolean value, Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * After removal, getBoolean falls back to its false default, so removing a key and storing
     * false read back the same.
     */
    public static void removePreferences(String key, Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.commit();
    }

    public static boolean getBoolean(String key, Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getBoolean(key, false);
    }

    /**
     * The key is md5(email), so each email gets its own flag without the address itself being a
     * key; a null email throws NullPointerException inside md5.
     */
    public static boolean getAcceptedTos(String email, Context context) {
        return getBoolean(md5(email), context);
    }

    public static void setAcceptedTos(String email, Context context) {
        setBoolean(md5(email), true, context);
    }

    public static boolean getNewUser(Context context) {
        return getBoolean(NEW_USER, context);
    }

    public static void setNewUser(Context context) {
        setBoolean(NEW_USER, true, context);
    }

    /**
     * Removes the key rather than storing false, and getNewUser then returns false.
     */
    public static void resetNewUser(Context context) {
        removePreferences(NEW_USER, context);
    }

    public static boolean getTutorial(String email, Context context) {
        return getBoolean(TUTORIAL, context);
    }

    public static void setTutorial(String email, Context context) {
        setBoolean(TUTORIAL, true, context);
    }

    /**
     * Returns the digest as lowercase hex; because BigInteger drops leading zeros, the result can
     * be shorter than 32 characters, but the same input always gives the same key.
     */
    public static String md5(String s) {
        String hash = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the hash depends on that encoding for
            // non-ASCII emails.
            digest.update(s.getBytes());
            hash = new BigInteger(1, digest.digest()).toString(16);
        } catch (NoSuchAlgorithmException ignored) {
        }
        return hash;
    }

    /**
     * The default is true, so push counts as enabled until setPushNotificationsEnabled stores
     * false.
     */
    public static boolean isPushNotificationsEnabled(Context context) {
        return getSharedPreferences(context).getBoolean(ENABLE_PUSH_PREF, true);
    }

    public static void setPushNotificationsEnabled(Context context, boolean isEnable) {
        setBoolean(ENABLE_PUSH_PREF, isEnable, context);
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
    }

    /**
     * Serialisation errors from GsonUtils.toJson surface as an exception, and then nothing is
     * written.
     */
    public static void setAccessToken(AccessToken token, Context context) throws Exception {
        SharedPreferences prefs = getSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(ACCESS_TOKEN, GsonUtils.toJson(GsonUtils.createGson(), token));
        editor.commit();
    }

    /**
     * Returns null when no token has been stored; a stored string that is blank or not valid JSON
     * makes parseJson throw ServiceUnknownException.
     */
    public static AccessToken getAccessToken(Context context) throws Exception {
        AccessToken token = null;
        String tokenString = getSharedPreferences(context).getString(ACCESS_TOKEN, null);
        if (tokenString != null) {
            token = GsonUtils.parseJson(GsonUtils.createGson(), tokenString, AccessToken.class);
        }
        return token;
    }

    /**
     * Both strings go into one editor and one commit, so the token and the email are written
     * together.
     */
    public static void setUserTokenAndEmail(String userToken, String email, Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(USER_TOKEN, userToken);
        editor.putString(USER_EMAIL, email);
        editor.commit();
    }

    public static String getUserToken(Context context) {
        String userToken = getSharedPreferences(context).getString(USER_TOKEN, null);
        return userToken;
    }

    public static void setUserEmail(String email, Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(USER_EMAIL, email);
        editor.commit();
    }

    public static String getUserEmail(Context context) {
        return getSharedPreferences(context).getString(USER_EMAIL, null);
    }

}
