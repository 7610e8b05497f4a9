package com.renvirio.app.creditreporter.utils;

import android.util.Log;

import com.renvirio.app.creditreporter.service.ServiceMessageException;
import com.renvirio.app.creditreporter.service.ServiceUnknownException;
import com.renvirio.app.creditreporter.service.model.responses.Response;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

import java.lang.reflect.Type;

public class GsonUtils {

    private static final String NEW_LINE = "\n";

    public static Gson createGson() {
        // HTML escaping is off, so characters such as <, > and & are written literally rather than
        // as unicode escapes.
        return new GsonBuilder().disableHtmlEscaping().create();
    }

    /**
     * parseJson
     *
     * @param gson   - Gson object
     * @param json   - json string
     * @param myType - type of object parsed
     * @return element - object of given type parsed from json
     * @throws ServiceUnknownException when json is empty or cannot be parsed from json
     * @throws ServiceMessageException when response contain error messages from service
     */
    public static <T> T parseJson(Gson gson, String json, Type myType) throws Exception {
        // Null, empty and whitespace-only input fail here with ServiceUnknownException before Gson
        // is called.
        if (json == null || json.trim().length() <= 0) {
            Log.e("renvirio", "Empty json");
            throw new ServiceUnknownException("Empty json");
        }
        try {
            T result = GsonInstrumentation.fromJson(gson, json, myType);
            // Only Response results are checked. Any meta code other than OK_CODE becomes a
            // ServiceMessageException carrying the service's messages. Because it is not a
            // JsonSyntaxException, the catch below lets it through.
            if (result instanceof Response && ((Response) result).meta.code != Response.OK_CODE) {
                String msg = createErrorMessage((Response) result);
                Log.e("renvirio", msg);
                throw new ServiceMessageException(msg);
            }
            return result;
        } catch (JsonSyntaxException e) {
            Log.e("renvirio", "Cannot parse response:" + json, e);
            throw new ServiceUnknownException(e);
        }
    }

    /**
     * parseJson
     *
     * @param gson   - Gson object
     * @param json   - json string
     * @param myType - Class of parsed json object
     * @return element - object of given type parsed from json
     * @throws ServiceUnknownException when json is empty or cannot be parsed from json
     * @throws ServiceMessageException when response contain error messages from service
     */
    public static <T> T parseJson(Gson gson, String json, Class myType) throws Exception {
        if (json == null || json.trim().length() <= 0) {
            Log.e("renvirio", "Empty json");
            throw new ServiceUnknownException("Empty json");
        }
        try {
            // Unchecked cast; a mismatch between myType and T only fails where the caller uses
            // the result.
            T result = (T)GsonInstrumentation.fromJson(gson, json, myType);

            if (result instanceof Response && ((Response) result).meta.code != Response.OK_CODE) {
                String msg = createErrorMessage((Response) result);
                Log.e("renvirio", msg);
                throw new ServiceMessageException(msg);
            }
            return result;
        } catch (JsonSyntaxException e) {
            Log.e("renvirio", "Cannot parse response:" + json, e);
            throw new ServiceUnknownException(e);
        }
    }

    private static String createErrorMessage(Response response) {
        StringBuilder msg = new StringBuilder();
        for (String errorMsg : response.error) {
            msg.append(errorMsg).append(NEW_LINE);
        }

        if (response.detail != null) {
            for (String errorMsg : response.detail) {
                msg.append(errorMsg).append(NEW_LINE);
            }
        }
        // Joins every error entry, then every detail entry, one per line, and drops the final
        // newline: error ["a"] and detail ["b"] give "a\nb".
        return msg.length() == 0 ? "" : msg.toString().substring(0, msg.length() - NEW_LINE.length());
    }

    /**
     * Serializes src, wrapping only JsonSyntaxException as ServiceUnknownException.
     */
    public static String toJson(Gson gson, Object src) throws Exception {
        try {
            return GsonInstrumentation.toJson(gson, src);
        } catch (JsonSyntaxException e) {
            Log.e("renvirio", "Cannot parse object to json", e);
            throw new ServiceUnknownException(e);
        }
    }
}
