package com.turbomanage.httpclient.android;

import android.util.Log;

import com.turbomanage.httpclient.BasicHttpClient;
import com.turbomanage.httpclient.ConsoleRequestLogger;

/**
 * Stand-in for the Android flavour of the basic-http-client library, which no registry serves.
 * The rest of that library is served (http-client-java), so this is that client under the
 * Android name, constructed with the base URL; all the work is done by BasicHttpClient. Requests
 * are logged to the Android log rather than to the console.
 */
public class AndroidHttpClient extends BasicHttpClient {

    public AndroidHttpClient(String baseUrl) {
        super(baseUrl);
        setRequestLogger(new ConsoleRequestLogger() {
            @Override
            public void log(String msg) {
                Log.d("HttpClient", msg);
            }
        });
    }
}
