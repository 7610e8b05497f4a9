/*
 * Stand-in for the app's REST API (the server behind service/RenviRioApiService), for tests and
 * the README's start command. Written from the client's calls: it keeps the data of seed.json in
 * memory and really filters, stores and counts. Errors come back as HTTP 200 with meta.code, as the
 * client expects; only oauth/token uses the HTTP status.
 */
package apistandin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiStandIn {
    private static final DateTimeFormatter DATE =
            DateTimeFormatter.ofPattern("MMM dd yyyy hh:mm:ss:SSSa", Locale.US).withZone(ZoneOffset.UTC);
    private static final String[] PREFS = {"pref_paydex_scores", "pref_commercial_credit_rating",
            "pref_financial_stress_rating", "pref_supplier_evaluation_rating", "pref_dnb_rating", "pref_inquiry"};
    /** Search parameter -> business key. */
    private static final String[][] SEARCH = {{"duns", "_duns"}, {"name", "_name"}, {"state", "_state"},
            {"address", "_address"}, {"city", "_city"}, {"country", "_country"}, {"zip", "_zip"},
            {"phone", "_phoneNumber"}};
    /** Trade POST parameter -> stored trade key. */
    private static final String[][] TRADE = {{"reference_first_name", "reference_contact_first_name"},
            {"reference_last_name", "reference_contact_last_name"},
            {"reference_title", "reference_contact_person_title_text"},
            {"reference_contact_preference", "reference_contact_communication_pref_code"},
            {"reference_email", "reference_contact_email_identifier"},
            {"reference_phone", "reference_contact_phone_number"},
            {"reference_mobile", "reference_contact_mobile_number"},
            {"reference_fax", "reference_contact_fax_number"}, {"account_number", "account_number"}};

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Set<String> accessTokens = new HashSet<>();
    /** User token -> e-mail, so sessions of seed users outlive reset(). */
    private final Map<String, String> userTokens = new HashMap<>();
    private final HttpServer server;
    private JsonObject data;

    private ApiStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v1/", this::handle);
        reset();
        server.start();
    }

    public static ApiStandIn start(int port) {
        try {
            return new ApiStandIn(port);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the API stand-in on port " + port, e);
        }
    }

    public static void main(String[] args) {
        System.out.println(start(Integer.parseInt(args[0])).baseUrl());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/v1/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Reloads the seed data; issued access tokens stay valid. */
    public synchronized void reset() {
        try (Reader in = new InputStreamReader(ApiStandIn.class.getResourceAsStream("/apistandin/seed.json"), UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (JsonElement u : data.getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject();
            user.add("entitlements", new JsonArray());
            for (JsonElement duns : user.remove("businesses").getAsJsonArray()) {
                entitle(user, business(duns.getAsString()));
            }
        }
    }

    /** The live entitlement of that user for that business (null if none), for tests to change. */
    public synchronized JsonObject entitlement(String email, String duns) {
        JsonObject user = findUser(email);
        return user == null ? null : entitlement(user, duns);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), q);
        form(new String(ex.getRequestBody().readAllBytes(), UTF_8), q);
        String path = ex.getRequestURI().getPath().replaceFirst("^/v1/", "").replaceAll("/+$", "");
        JsonObject body;
        try {
            body = route(ex.getRequestMethod() + " " + path, path.split("/"), q);
        } catch (ApiError e) {
            body = meta(e.code);
            JsonArray error = new JsonArray();
            error.add(e.getMessage());
            body.add("error", error);
        }
        int status = path.equals("oauth/token") ? body.getAsJsonObject("meta").get("code").getAsInt() : 200;
        byte[] bytes = gson.toJson(body).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private JsonObject route(String call, String[] p, Map<String, String> q) {
        if (call.equals("GET oauth/token")) {
            return accessToken(q);
        }
        if (!accessTokens.contains(q.get("access_token"))) {
            throw new ApiError(401, "Invalid access token");
        }
        String pattern = call.replaceFirst(" business/(?!search$)[^/]+", " business/*")
                .replaceFirst(" alerts/(?!readall$)[^/]+", " alerts/*")
                .replaceFirst(" content/[^/]+/[^/]+$", " content/*/*");
        switch (pattern) {
            case "POST user/token": return signIn(q);
            case "POST user/register-product": return register(q);
            case "GET user": return ok("user", user(q, true).get("user"));
            case "POST user/accept-tos":
                user(q, true).getAsJsonObject("user").addProperty("_acceptedTos", 1);
                return success();
            case "GET user/entitlements": return ok("entitlements", user(q, true).get("entitlements"));
            case "POST user/entitlement": return addEntitlement(user(q, true), need(q, "duns"));
            case "GET user/preferences":
                JsonObject prefs = meta(200);
                prefs.add("preferences", user(q, true).get("preferences"));
                return prefs;
            case "POST user/preferences": return setPreferences(user(q, true), q);
            case "GET business/search": return search(q);
            case "GET business/*":
                user(q, false);
                return ok("business", business(p[1]));
            case "GET business/*/scores":
                user(q, false);
                business(p[1]);
                return ok("scores", data.getAsJsonObject("scores").get(p[1]));
            case "GET business/*/trade":
                user(q, false);
                business(p[1]);
                return ok("trade", trades(p[1]));
            case "POST business/*/trade": return addTrade(user(q, true), p[1], q);
            case "GET alerts":
                user(q, false);
                String duns = need(q, "duns_number");
                business(duns);
                return ok("alerts", alerts(Set.of(duns)));
            case "POST alerts/*/read": return readAlert(user(q, true), p[1]);
            case "POST alerts/readall": return readAlert(user(q, true), null);
            case "GET content/*/*": return ok("content", content(p[1], p[2]));
            default: throw new ApiError(404, "Not found");
        }
    }

    private JsonObject accessToken(Map<String, String> q) {
        if (!"client_credentials".equals(q.get("grant_type"))) {
            throw new ApiError(400, "Unsupported grant type");
        }
        String token = newToken();
        accessTokens.add(token);
        JsonObject answer = meta(200);
        answer.addProperty("access_token", token);
        answer.addProperty("expires_in", 3600);
        return answer;
    }

    private JsonObject signIn(Map<String, String> q) {
        JsonObject user = findUser(q.get("email"));
        if (user == null || !user.get("password").getAsString().equals(q.get("password"))) {
            JsonObject answer = meta(400);
            answer.addProperty("error", "Wrong e-mail or password");
            return answer;
        }
        return session(user);
    }

    private JsonObject register(Map<String, String> q) {
        String email = need(q, "email").toLowerCase(Locale.US);
        String password = need(q, "password");
        String firstName = need(q, "first_name");
        String lastName = need(q, "last_name");
        JsonObject business = business(need(q, "duns"));
        if (findUser(email) != null) {
            throw new ApiError(400, "E-mail already registered");
        }
        JsonArray users = data.getAsJsonArray("users");
        JsonObject details = new JsonObject();
        details.addProperty("_acceptedTos", 0);
        details.addProperty("_userIdentifier", String.valueOf(1001 + users.size()));
        details.addProperty("_userFirstName", firstName);
        details.addProperty("_userLastName", lastName);
        details.addProperty("_userEmailIdentifier", email);
        JsonObject prefs = new JsonObject();
        for (String pref : PREFS) {
            prefs.addProperty(pref, 1);
        }
        JsonObject user = new JsonObject();
        user.addProperty("password", password);
        user.add("user", details);
        user.add("preferences", prefs);
        user.add("entitlements", new JsonArray());
        entitle(user, business);
        users.add(user);
        return session(user);
    }

    private JsonObject addEntitlement(JsonObject user, String duns) {
        JsonObject business = business(duns);
        if (entitlement(user, duns) != null) {
            throw new ApiError(400, "Business already added");
        }
        entitle(user, business);
        return success();
    }

    private JsonObject setPreferences(JsonObject user, Map<String, String> q) {
        JsonObject prefs = new JsonObject();
        for (String pref : PREFS) {
            prefs.addProperty(pref, "1".equals(need(q, pref)) ? 1 : 0);
        }
        user.add("preferences", prefs);
        return success();
    }

    private JsonObject search(Map<String, String> q) {
        JsonArray results = new JsonArray();
        for (JsonElement b : data.getAsJsonArray("businesses")) {
            boolean match = true;
            for (String[] field : SEARCH) {
                String wanted = q.get(field[0]);
                if (wanted != null) {
                    boolean digits = field[0].equals("phone") || field[0].equals("duns");
                    match &= normal(b.getAsJsonObject().get(field[1]).getAsString(), digits)
                            .contains(normal(wanted, digits));
                }
            }
            if (match) {
                results.add(b);
            }
        }
        return ok("results", results);
    }

    private JsonObject addTrade(JsonObject user, String duns, Map<String, String> q) {
        business(duns);
        JsonObject target = business(need(q, "target_company_duns"));
        JsonObject entitlement = entitlement(user, duns);
        JsonObject product = entitlement == null ? null : entitlement.getAsJsonObject("_product");
        int available = product == null ? 0 : count(product, "_tradeReferenceAvailable");
        if (available <= 0) {
            throw new ApiError(400, "No trade references available");
        }
        product.addProperty("_tradeReferenceAvailable", String.valueOf(available - 1));
        product.addProperty("_tradeReferencePending", String.valueOf(count(product, "_tradeReferencePending") + 1));
        String now = DATE.format(Instant.now());
        JsonObject trade = new JsonObject();
        trade.addProperty("company_name", target.get("_name").getAsString());
        trade.addProperty("created_date", now);
        trade.addProperty("last_modified_date", now);
        trade.addProperty("trade_reference_status_code", "Pending");
        for (String[] field : TRADE) {
            if (q.containsKey(field[0])) {
                trade.addProperty(field[1], q.get(field[0]));
            }
        }
        trades(duns).add(trade);
        JsonObject answer = meta(200);
        answer.addProperty("success", true);
        return answer;
    }

    /** Marks the alert with that id read, or every alert of the user's businesses when id is null. */
    private JsonObject readAlert(JsonObject user, String id) {
        Set<String> held = new HashSet<>();
        for (JsonElement e : user.getAsJsonArray("entitlements")) {
            held.add(e.getAsJsonObject().getAsJsonObject("_business").get("_duns").getAsString());
        }
        boolean found = false;
        for (JsonElement alert : alerts(held)) {
            if (id == null || id.equals(alert.getAsJsonObject().get("customer_alert_identifier").getAsString())) {
                alert.getAsJsonObject().addProperty("read_indicator", 1);
                found = true;
            }
        }
        if (!found && id != null) {
            throw new ApiError(404, "Alert not found");
        }
        return success();
    }

    private JsonElement content(String page, String language) {
        JsonObject pages = data.getAsJsonObject("content").getAsJsonObject(page);
        if (pages == null || !pages.has(language)) {
            throw new ApiError(404, "Content not found");
        }
        return pages.get(language);
    }

    /** The live alerts of those businesses. */
    private JsonArray alerts(Set<String> duns) {
        JsonArray result = new JsonArray();
        for (JsonElement alert : data.getAsJsonArray("alerts")) {
            if (duns.contains(alert.getAsJsonObject().get("duns_number").getAsString())) {
                result.add(alert);
            }
        }
        return result;
    }

    private JsonArray trades(String duns) {
        JsonObject trades = data.getAsJsonObject("trades");
        if (!trades.has(duns)) {
            trades.add(duns, new JsonArray());
        }
        return trades.getAsJsonArray(duns);
    }

    private JsonObject business(String duns) {
        for (JsonElement b : data.getAsJsonArray("businesses")) {
            if (b.getAsJsonObject().get("_duns").getAsString().equals(duns)) {
                return b.getAsJsonObject();
            }
        }
        throw new ApiError(404, "Business not found");
    }

    private JsonObject findUser(String email) {
        for (JsonElement u : data.getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject();
            if (email != null && email.equalsIgnoreCase(
                    user.getAsJsonObject("user").get("_userEmailIdentifier").getAsString())) {
                return user;
            }
        }
        return null;
    }

    private JsonObject entitlement(JsonObject user, String duns) {
        for (JsonElement e : user.getAsJsonArray("entitlements")) {
            if (e.getAsJsonObject().getAsJsonObject("_business").get("_duns").getAsString().equals(duns)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Gives the user that business with a fresh copy of the free product. */
    private void entitle(JsonObject user, JsonObject business) {
        JsonObject entitlement = new JsonObject();
        entitlement.add("_business", business);
        entitlement.add("_product", data.getAsJsonObject("product").deepCopy());
        user.getAsJsonArray("entitlements").add(entitlement);
    }

    /**
     * The user of the request's user_token. GETs send the token as is; POSTs send it Uri-encoded,
     * so a token not found as sent is looked up once more decoded.
     */
    private JsonObject user(Map<String, String> q, boolean required) {
        String token = q.get("user_token");
        if (token == null && !required) {
            return null;
        }
        JsonObject user = token == null ? null
                : findUser(userTokens.getOrDefault(token, userTokens.get(URLDecoder.decode(token, UTF_8))));
        if (user == null) {
            throw new ApiError(401, "Invalid user token");
        }
        return user;
    }

    /** A new user token, answered Uri-encoded as the client decodes it. */
    private JsonObject session(JsonObject user) {
        String token = newToken();
        userTokens.put(token, user.getAsJsonObject("user").get("_userEmailIdentifier").getAsString());
        return ok("user_token", new JsonPrimitive(URLEncoder.encode(token, UTF_8)));
    }

    /** Base64 of random bytes, so it holds characters such as '+', '/' and '=' that need encoding. */
    private String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return Base64.getEncoder().encodeToString(bytes);
    }

    private static String need(Map<String, String> q, String name) {
        String value = q.get(name);
        if (value == null) {
            throw new ApiError(400, "Missing parameter " + name);
        }
        return value;
    }

    private static int count(JsonObject product, String key) {
        return product.has(key) ? Integer.parseInt(product.get(key).getAsString()) : 0;
    }

    private static String normal(String text, boolean digitsOnly) {
        return digitsOnly ? text.replaceAll("\\D", "") : text.toLowerCase(Locale.US);
    }

    /** Adds the form-encoded pairs of text to q; empty values count as absent. */
    private static void form(String text, Map<String, String> q) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8);
            if (!value.isEmpty()) {
                q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8), value);
            }
        }
    }

    private static JsonObject meta(int code) {
        JsonObject meta = new JsonObject();
        meta.addProperty("code", code);
        JsonObject answer = new JsonObject();
        answer.add("meta", meta);
        return answer;
    }

    private static JsonObject ok(String key, JsonElement value) {
        JsonObject response = new JsonObject();
        response.add(key, value);
        JsonObject answer = meta(200);
        answer.add("response", response);
        return answer;
    }

    private static JsonObject success() {
        return ok("success", new JsonPrimitive(true));
    }

    private static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
