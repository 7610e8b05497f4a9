/*
 * Wraps the credit reporter REST API as a process-wide singleton that turns each call into an HTTP
 * request and a parsed model. getInstance checks connectivity, creates the instance with its Gson,
 * and makes sure the application holds an access token, taken from stored preferences or fetched
 * fresh. Every public call builds a new client, fills a ParameterMap, and goes through
 * sendGetResponse or sendPostResponse. These attach access_token and turn a meta.code of 401 into
 * SessionExpiredException. The body is then mapped by Gson onto a response wrapper and its inner
 * field is returned; other meta codes pass through to callers.
 */
package com.renvirio.app.creditreporter.service;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.renvirio.app.creditreporter.CreditReporter;
import com.renvirio.app.creditreporter.R;
import com.renvirio.app.creditreporter.service.model.AccessToken;
import com.renvirio.app.creditreporter.service.model.Alert;
import com.renvirio.app.creditreporter.service.model.Business;
import com.renvirio.app.creditreporter.service.model.BusinessDetails;
import com.renvirio.app.creditreporter.service.model.BusinessScores;
import com.renvirio.app.creditreporter.service.model.Entitlement;
import com.renvirio.app.creditreporter.service.model.Preferences;
import com.renvirio.app.creditreporter.service.model.Trade;
import com.renvirio.app.creditreporter.service.model.UserDetails;
import com.renvirio.app.creditreporter.service.model.responses.AlertsResponse;
import com.renvirio.app.creditreporter.service.model.responses.BusinessDetailsResponse;
import com.renvirio.app.creditreporter.service.model.responses.BusinessScoresResponse;
import com.renvirio.app.creditreporter.service.model.responses.BusinessSearchResponse;
import com.renvirio.app.creditreporter.service.model.responses.BusinessTradeResponse;
import com.renvirio.app.creditreporter.service.model.responses.ContentResponse;
import com.renvirio.app.creditreporter.service.model.responses.EntitlementsResponse;
import com.renvirio.app.creditreporter.service.model.responses.PostBusinessTradeResponse;
import com.renvirio.app.creditreporter.service.model.responses.PostResponse;
import com.renvirio.app.creditreporter.service.model.responses.PreferencesResponse;
import com.renvirio.app.creditreporter.service.model.responses.SimpleResponse;
import com.renvirio.app.creditreporter.service.model.responses.UserDetailsResponse;
import com.renvirio.app.creditreporter.utils.GsonUtils;
import com.renvirio.app.creditreporter.utils.PreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.turbomanage.httpclient.HttpResponse;
import com.turbomanage.httpclient.ParameterMap;
import com.turbomanage.httpclient.android.AndroidHttpClient;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Locale;

public class RenviRioApiService {
    /**
     * Milliseconds, used for both the connect and the read timeout, so a request can wait up to 60
     * s at each stage.
     */
    public static final int NETWORK_TIMEOUT = 60000;
    public static final String USER_TOKEN = "user_token";
    public static final String PASSWORD = "password";
    public static final String USER_EMAIL = "email";
    public static final String FIRST_NAME = "first_name";
    public static final String LAST_NAME = "last_name";
    public static final String DUNS = "duns";
    public static final String MIME_TYPE = "text/html";
    public static final String ENCODING = "utf-8";
    public static final String CLIENT_CREDENTIALS = "client_credentials";


    /**
     * Single shared instance, created lazily in getInstance; accessToken and gson below belong to
     * it and last as long as the process.
     */
    private static RenviRioApiService inst;
    /**
     * Set only by getAccessToken; initAccessToken fetches a token when this is still null. A token
     * restored from preferences in getInstance goes to the application, not here, so a new
     * instance fetches its own on its first request.
     */
    private AccessToken accessToken;
    private Gson gson;

    private RenviRioApiService() {
    }

    /**
     * Throws before touching the singleton when no network is connected, using the
     * service_unavailable text as the message. The token check runs on every call but only does
     * work while the application has no token. A stored token wins, and only when storage is empty
     * is a token fetched and saved, so later calls reuse it.
     */
    public static RenviRioApiService getInstance(CreditReporter application) throws Exception {
        if (!isOnline(application)) {
            throw new Exception(application.getResources().getString(R.string.service_unavailable));
        }

        if (inst == null) {
            inst = new RenviRioApiService();
            inst.gson = GsonUtils.createGson();
        }
        if (application.getAccessToken() == null) {

            AccessToken accessToken = PreferencesUtils.getAccessToken(application);

            if (accessToken == null) {
                accessToken = inst.getAccessToken();
                PreferencesUtils.setAccessToken(accessToken, application);
            }
            application.setAccessToken(accessToken);
        }
        return inst;
    }

    /**
     * True only when an active network exists and reports that it is connected; with no active
     * network the result is false.
     */
    public static boolean isOnline(Application application) {
        ConnectivityManager connMgr = (ConnectivityManager)
                application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Requests a client-credentials token by GET on oauth/token. A null response or any status
     * other than 200 throws, and the latter logs the body; malformed JSON is rethrown as a plain
     * Exception. On success the token gets the current time in milliseconds as requestTime, and
     * expires is multiplied by 1000, so 3600 becomes 3600000. The token is then stored on this
     * instance and returned.
     */
    public AccessToken getAccessToken() throws Exception {
        AndroidHttpClient httpClient = createAndroidHttpClient();
        ParameterMap reqParams = httpClient.newParams().add("client_id", "YOUR_CLIENT_ID");
        reqParams.add("client_secret", "YOUR_CLIENT_SECRET");
        reqParams.add("grant_type", CLIENT_CREDENTIALS);
        HttpResponse httpResponse = httpClient.get("oauth/token", reqParams);
        if(httpResponse == null ) {
            String msg = "Server connection error";
            Log.e("creditreporter", msg);
            throw new Exception(msg);
        }
        String response = httpResponse.getBodyAsString();
        if( httpResponse.getStatus() != HttpURLConnection.HTTP_OK ) {
            String msg = "Cannot get access token.";
            Log.e("creditreporter", msg + response);
            throw new Exception(msg);
        }
        AccessToken token;
        try {
            token = GsonUtils.parseJson(gson, response, AccessToken.class);
            token.requestTime = System.currentTimeMillis();
            token.expires = token.expires * 1000;
        } catch (JsonSyntaxException e) {
            String msg = "Cannot parse server response.";
            Log.e("creditreporter", msg + response, e);
            throw new Exception(msg);
        }
        accessToken = token;
        return token;
    }

    /**
     * Adds access_token, sends the GET, and parses the whole body as a JSON object only to read
     * meta.code. A 401 throws SessionExpiredException; any other code returns the raw body, which
     * the caller parses again with Gson. A body that is not a JSON object or lacks meta.code
     * throws instead.
     */
    private String sendGetResponse(String url, AndroidHttpClient httpClient, ParameterMap reqParams) throws Exception {
        initAccessToken(reqParams);
        HttpResponse httpResponse = httpClient.get(url, reqParams);
        String response = httpResponse.getBodyAsString();
        JsonObject jsonObject = getJsonObject(response);
        if( getMetaCode(jsonObject) == HttpURLConnection.HTTP_UNAUTHORIZED ) {
            Log.e("creditreporter", "session timeout");
            throw new SessionExpiredException();
        }
        return response;
    }

    private String sendPostResponse(String url, AndroidHttpClient httpClient, ParameterMap reqParams) throws Exception {
        initAccessToken(reqParams);
        // Form encoding matches the ParameterMap body; the header stays on this client only, since
        // every call creates a new one.
        httpClient.addHeader("Content-Type", "application/x-www-form-urlencoded");
        HttpResponse httpResponse = httpClient.post(url, reqParams);
        String response = httpResponse.getBodyAsString();
        JsonObject jsonObject = getJsonObject(response);
        if( getMetaCode(jsonObject) == HttpURLConnection.HTTP_UNAUTHORIZED ) {
            Log.e("creditreporter", "session timeout");
            throw new SessionExpiredException();
        }
        return response;
    }

    /**
     * Fetches the instance token on first use, then appends it to every request, GET or POST,
     * alongside any user token.
     */
    private void initAccessToken(ParameterMap reqParams) throws Exception {
        if( accessToken == null ) {
            accessToken = getAccessToken();
        }
        reqParams.add("access_token", accessToken.token);
    }

    /**
     * Logs in by posting the lowercased email and the already encrypted password. Unlike the other
     * calls it checks meta.code itself: anything but 200 throws ServiceMessageException carrying
     * the server's top-level error string. On success the user_token inside response is
     * URL-decoded before it is returned, the reverse of setUserTokenForPost.
     */
    public String getUserToken(String email, String encryptedPassword) throws Exception {
        AndroidHttpClient httpClient = createAndroidHttpClient();
        ParameterMap reqParams = httpClient.newParams();
        addEmailToParams(email, reqParams);
        reqParams.add(PASSWORD, encryptedPassword);

        String response = sendPostResponse("user/token", httpClient, reqParams);

        JsonObject jsonObject = getJsonObject(response);

        if (HttpURLConnection.HTTP_OK != getMetaCode(jsonObject)) {
            String msg = jsonObject.get("error").getAsString();
            Log.e("creditreporter", msg);
            throw new ServiceMessageException(msg);
        }

        String userToken = jsonObject.get("response").getAsJsonObject().get(USER_TOKEN).getAsString();
        return Uri.decode(userToken);
    }

    /**
     * Reads meta.code; JsonObject.get returns null for a missing member, so a body without meta or
     * code fails with an exception here.
     */
    private int getMetaCode(JsonObject jsonObject) {
        return jsonObject.getAsJsonObject().get("meta").getAsJsonObject().get("code").getAsInt();
    }

    /**
     * Throws JsonSyntaxException on malformed text and IllegalStateException when the top-level
     * value is not an object.
     */
    private JsonObject getJsonObject(String response) {
        JsonParser jsonParser = new JsonParser();
        return jsonParser.parse(response).getAsJsonObject();
    }

    private static void addEmailToParams(String email, ParameterMap reqParams) {
        reqParams.add(USER_EMAIL, email.toLowerCase(Locale.US));
    }

    /**
     * GET calls pass the user token unchanged; POST calls use setUserTokenForPost, which
     * URL-encodes it first.
     */
    private static void setUserToken(String userToken, ParameterMap reqParams) {
        reqParams.add(USER_TOKEN, userToken);
    }

    private static void setUserTokenForPost(String userToken, ParameterMap reqParams) {
        reqParams.add(USER_TOKEN, Uri.encode(userToken));
    }

    /**
     * Like the other getters, returns only the innermost model and throws if the wrapper's
     * response member is missing.
     */
    public UserDetails getUserDetails(String userToken) throws Exception {
        AndroidHttpClient httpClient = createAndroidHttpClient();
        ParameterMap reqParams = httpClient.newParams();
        setUserToken(userToken, reqParams);

        String response = sendGetResponse("user/", httpClient, reqParams);

        UserDetailsResponse userDetailsResponse = GsonUtils.parseJson(gson, response, UserDetailsResponse.class);
        return userDetailsResponse.response.user;
    }

    /**
     * Returns the entitlement list taken straight from response.entitlements of the parsed
     * wrapper.
     */
    public List<Entitlement> getUserEntitlements(String userToken) throws Exception {
        AndroidHttpClient httpClient = createAndroidHttpClient();
        ParameterMap reqParams = httpClient.newParams();
        setUserToken(userToken, reqParams);

        String response = sendGetResponse("user/entitlements", httpClient, reqParams);

        EntitlementsResponse entitlementsResponse = GsonUtils.parseJson(gson, response, EntitlementsResponse.class);
        return entitlementsResponse.response.entitlements;
    }

    /**
     * Links the business with the given DUNS to the user; the result is the server's
     * response.success flag.
     */
    public Boolean postUserEntitlement(String userToken, String duns) throws Exception {
        AndroidHttpClient httpClient = createAndroidHttpClient();
        ParameterMap reqParams = httpClient.newParams();
        setUserTokenForPost(userToken, reqParams);
        reqParams.add(DUNS, duns);

        String response = sendPostResponse("user/entitlement", httpClient, reqParams);

        PostResponse postResponse = GsonUtils.parseJson(gson, response, PostResponse.class);
        return postResponse.response.success;
    }

    /**
     * Registers a user and returns the new user token, URL-decoded; a missing response or token
     * throws ServiceUnknownException instead of returning null.
     */
    public String postUserRegisterProduct(String email, String encryptedPassword, String firstName, String lastName, String duns) throws Exception {
        AndroidHttpClient httpClient = createAndroidHttpClient();
        ParameterMap reqParams = httpClient.newParams();
        addEmailToParams(email, reqParams);
        reqParams.add(PASSWORD, encryptedPassword);
        reqParams.add(FIRST_NAME, firstName);
        reqParams.add(LAST_NAME, lastName);
        reqParams.add(DUNS, duns);

        String response = sendPostResponse("user/register-product", httpClient, reqParams);

        SimpleResponse simpleResponse = GsonUtils.parseJson(gson, response, SimpleResponse.class);
        if( simpleResponse.response==null || simpleResponse.response.userToken == null ) {
            Log.e("creditreporter", "user token is null");
            throw new ServiceUnknownException("user token is null");
        }
        return Uri.decode(simpleResponse.response.userToken);
    }

    /**
     * Reads the preferences from the top-level preferences member, not from inside response as the
     * other getters do.
     */
    public Preferences getUserPreferences(String userToken) throws Exception {
        AndroidHttpClient httpClient = createAndroidHttpClient();
        ParameterMap reqParams = httpClient.newParams();
        setUserToken(userToken, reqParams);

        String response = sendGetResponse("user/preferences", httpClient, reqParams);

        PreferencesResponse preferencesResponse = GsonUtils.parseJson(gson, response, PreferencesResponse.class);
        return preferencesResponse.preferences;
    }

    /**
     * All six preference fields must be non-null, since each is sent as its toString text.
     */
    public Boolean postUserPreferences(String userToken, Preferences preferences) throws Exception {
        AndroidHttpClient httpClient = createAndroidHttpClient();
        ParameterMap reqParams = httpClient.newParams();
        setUserTokenForPost(userToken, reqParams);
        reqParams.add("pref_paydex_scores", preferences.prefPaydexScores.toString());
        reqParams.add("pref_commercial_credit_rating", preferences.prefCommercialCreditRating.toString());
        reqParams.add("pref_financial_stress_rating", preferences.prefFinancialStressRating.toString());
        reqParams.add("pref_supplier_evaluation_rating", preferences.prefSupplierEvaluationRating.toString());
        reqParams.add("pref_dnb_rating", preferences.prefDnbRating.toString());
        reqParams.add("pref_inquiry", preferences.prefInquiry.toString());

        String response = sendPostResponse("user/preferences", httpClient, reqParams);

        PostResponse postResponse = GsonUtils.parseJson(gson, response, PostResponse.class);
        return postResponse.response.success;
    }

    /**
     * Criteria for businessSearch; any field left null is not sent.
     */
    public static class BusinessSearchParams implements Serializable {
        public String duns;
        public String name;
        public String state;
        public String address;
        public String city;
        public String country;
        public String zip;
        public String phone;
    }

    /**
     * Sends only the criteria that are set, so an empty BusinessSearchParams issues a search that
     * carries just the access token.
     */
    public List<Business> businessSearch(BusinessSearchParams searchParams) throws Exception {
        AndroidHttpClient httpClient = createAndroidHttpClient();
        ParameterMap reqParams = httpClient.newParams();
        if( searchParams.duns!=null ) {
            reqParams.add(DUNS, searchParams.duns);
        }
        if( searchParams.name!=null ) {
            reqParams.add("name", searchParams.name);
        }
        if( searchParams.state!=null ) {
            reqParams.add("state", searchParams.state);
        }
        if( searchParams.address!=null ) {
            reqParams.add("address", searchParams.address);
        }
        if( searchParams.city!=null ) {
            reqParams.add("city", searchParams.city);
        }
        if( searchParams.country!=null ) {
            reqParams.add("country", searchParams.country);
        }
        if( searchParams.zip!=null ) {
            reqParams.add("zip", searchParams.zip);
        }
        if( searchParams.phone!=null ) {
            reqParams.add("phone", searchParams.phone);
        }

        String response = sendGetResponse("business/search", httpClient, reqParams);

        BusinessSearchResponse searchResponse = GsonUtils.parseJson(gson, response, BusinessSearchResponse.class);
        return searchResponse.response.results;
    }

    /**
     * Posts to user/accept-tos with only the encoded user token and returns response.success.
     */
    public Boolean postAcceptTos(String userToken) throws Exception {
        AndroidHttpClient httpClient = createAndroidHttpClient();
        ParameterMap reqParams = httpClient.newParams();
        setUserTokenForPost(userToken, reqParams);

        String response = sendPostResponse("user/accept-tos", httpClient, reqParams);

        PostResponse postResponse = GsonUtils.parseJson(gson, response, PostResponse.class);
        return postResponse.response.success;
    }

    /**
     * userToken is optional here and in the two calls below; without it the request carries only
     * access_token. The DUNS is part of the path, so duns 123 requests business/123.
     */
    public BusinessDetails getBusinessDetails(String duns, String userToken) throws Exception {
        AndroidHttpClient httpClient = createAndroidHttpClient();
        ParameterMap reqParams = httpClient.newParams();
        if( userToken!=null ) {
            setUserToken(userToken, reqParams);
        }

        String response = sendGetResponse("business/" + duns, httpClient, reqParams);

        BusinessDetailsResponse businessDetailsResponse = GsonUtils.parseJson(gson, response, BusinessDetailsResponse.class);
        return businessDetailsResponse.response.business;
    }

    /**
     * Same path pattern as getBusinessDetails with /scores appended, e.g. business/123/scores.
     */
    public BusinessScores getBusinessScores(String duns, String userToken) throws Exception {
        AndroidHttpClient httpClient = createAndroidHttpClient();

        ParameterMap reqParams = httpClient.newParams();
        if( userToken!=null ) {
            setUserToken(userToken, reqParams);
        }

        String response = sendGetResponse("business/" + duns + "/scores", httpClient, reqParams);

        BusinessScoresResponse scoresResponse = GsonUtils.parseJson(gson, response, BusinessScoresResponse.class);
        return scoresResponse.response.scores;
    }

    public List<Trade> getBusinessTrade(String duns, String userToken) throws Exception {
        AndroidHttpClient httpClient = createAndroidHttpClient();

        ParameterMap reqParams = httpClient.newParams();
        if( userToken!=null ) {
            setUserToken(userToken, reqParams);
        }

        String response = sendGetResponse("business/" + duns + "/trade", httpClient, reqParams);

        BusinessTradeResponse businessTradeResponse = GsonUtils.parseJson(gson, response, BusinessTradeResponse.class);
        return businessTradeResponse.response.trade;
    }

    /**
     * Field names match the form keys posted by postBusinessTrade; the first five are always sent,
     * the last five only when non-null.
     */
    public static class BusinessTradeParams {
        public String target_company_duns;
        public String reference_first_name;
        public String reference_last_name;
        public String reference_title;
        public String reference_contact_preference;
        public String account_number;
        public String reference_email;
        public String reference_phone;
        public String reference_mobile;
        public String reference_fax;
    }

    /**
     * duns picks the path business/{duns}/trade while target_company_duns travels as a form field;
     * both are sent as given. Success is read from meta.code being 200 rather than from a success
     * flag in the body.
     */
    public Boolean postBusinessTrade(String duns, String userToken, BusinessTradeParams businessTradeParams) throws Exception {
        AndroidHttpClient httpClient = createAndroidHttpClient();
        ParameterMap reqParams = httpClient.newParams();
        setUserTokenForPost(userToken, reqParams);

        reqParams.add("target_company_duns", businessTradeParams.target_company_duns);
        reqParams.add("reference_first_name", businessTradeParams.reference_first_name);
        reqParams.add("reference_last_name", businessTradeParams.reference_last_name);
        reqParams.add("reference_title", businessTradeParams.reference_title);
        reqParams.add("reference_contact_preference", businessTradeParams.reference_contact_preference);
        if( businessTradeParams.account_number!=null ) {
            reqParams.add("account_number", businessTradeParams.account_number);
        }
        if( businessTradeParams.reference_email!=null ) {
            reqParams.add("reference_email", businessTradeParams.reference_email);
        }
        if( businessTradeParams.reference_phone!=null ) {
            reqParams.add("reference_phone", businessTradeParams.reference_phone);
        }
        if( businessTradeParams.reference_mobile!=null ) {
            reqParams.add("reference_mobile", businessTradeParams.reference_mobile);
        }
        if( businessTradeParams.reference_fax!=null ) {
            reqParams.add("reference_fax", businessTradeParams.reference_fax);
        }


        String response = sendPostResponse("business/" + duns + "/trade", httpClient, reqParams);

        PostBusinessTradeResponse postBusinessTradeResponse = GsonUtils.parseJson(gson, response, PostBusinessTradeResponse.class);
        return postBusinessTradeResponse.meta.code == HttpURLConnection.HTTP_OK;
    }

    /**
     * The DUNS is sent under the key duns_number, built from DUNS plus the suffix, not under duns
     * as elsewhere.
     */
    public List<Alert> getAlerts(String userToken, String duns) throws Exception {
        AndroidHttpClient httpClient = createAndroidHttpClient();

        ParameterMap reqParams = httpClient.newParams();
        if( userToken!=null ) {
            setUserToken(userToken, reqParams);
        }
        reqParams.add(DUNS + "_number", duns);
        String response = sendGetResponse("alerts", httpClient, reqParams);

        AlertsResponse alertsResponse = GsonUtils.parseJson(gson, response, AlertsResponse.class);

        return alertsResponse.response.alerts;
    }


    /**
     * Alert id 42 posts to alerts/42/read; returns the response.success flag, which
     * AlertStatusService turns into its broadcast status.
     */
    public Boolean postAlertsRead(String userToken, Long alertId) throws Exception {
        AndroidHttpClient httpClient = createAndroidHttpClient();
        ParameterMap reqParams = httpClient.newParams();
        setUserTokenForPost(userToken, reqParams);

        String response = sendPostResponse("alerts/" + alertId + "/read", httpClient, reqParams);
        PostResponse postAlertReadResponse = GsonUtils.parseJson(gson, response, PostResponse.class);

        return postAlertReadResponse.response.success;
    }


    /**
     * Marks every alert of the user as read in one POST to alerts/readall.
     */
    public Boolean postAllAlertsRead(String userToken) throws Exception {
        AndroidHttpClient httpClient = createAndroidHttpClient();
        ParameterMap reqParams = httpClient.newParams();
        setUserTokenForPost(userToken, reqParams);

        String response = sendPostResponse("alerts/readall", httpClient, reqParams);
        PostResponse postNotificationsReadAllResponse = GsonUtils.parseJson(gson, response, PostResponse.class);

        return postNotificationsReadAllResponse.response.success;
    }

    /**
     * Constant names are the path segments, since getContent uses toString, so fr ends the path in
     * /fr.
     */
    public enum Language {
        en, fr
    }

    public enum ContentType {
        AboutUs("about-us"),
        TermsService("terms-service"),
        PrivacyPolicy("privacy-policy"),
        ContactUs("contact-us");

        /**
         * Slug used in the content path; it is a field separate from the enum's own name(), so
         * AboutUs yields about-us.
         */
        public String name;

        ContentType(String name) {
            this.name = name;
        }
    }

    /**
     * Fetches page text with mobile=true and no user token, so TermsService in en requests
     * content/terms-service/en.
     */
    public String getContent(ContentType contentType, Language language) throws Exception {
        AndroidHttpClient httpClient = createAndroidHttpClient();

        ParameterMap reqParams = httpClient.newParams();
        reqParams.add("mobile", "true");

        String response = sendGetResponse("content/" + contentType.name + "/" + language.toString(), httpClient, reqParams);

        ContentResponse contentResponse = GsonUtils.parseJson(gson, response, ContentResponse.class);

        return contentResponse.response.content;
    }

    private AndroidHttpClient createAndroidHttpClient() {
        // Base URL comes from the api.url system property when it is set, else the built-in
        // default; callers pass only the relative path after it.
        AndroidHttpClient httpClient = new AndroidHttpClient(System.getProperty("api.url", "https://api.creditreporter.example/v1/"));
        httpClient.setConnectionTimeout(NETWORK_TIMEOUT);
        httpClient.setReadTimeout(NETWORK_TIMEOUT);
        return httpClient;
    }
}
