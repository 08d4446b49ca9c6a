package com.alnoza.standin;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server stand-in's own state, which the app's calls record and change, and the dispatch of those
 * calls to the route classes of each area. A call that no route answers is served from the data files.
 */
public final class ShopState {
    /** Registered users by email: every field the address upload sent, plus "userId" and "groupId". */
    public static final Map<String, Map<String, String>> USERS = new LinkedHashMap<>();
    /** Orders in placing order: "order_id", "email", "status", ... */
    public static final List<Map<String, String>> ORDERS = new ArrayList<>();
    /** Other records by kind ("installs", "feedback", "products", ...), each a list of the fields sent. */
    public static final Map<String, List<Map<String, String>>> RECORDS = new LinkedHashMap<>();

    /** One area's calls: answers a request, or null when the path is not its own. */
    interface Route {
        String answer(String method, String path, Map<String, String> fields) throws IOException;
    }

    private static final List<Route> ROUTES = Arrays.asList(new AppRoutes(), new CatalogueRoutes(), new CheckoutRoutes(),
            new AccountRoutes(), new OrderRoutes());

    private ShopState() {
    }

    public static synchronized List<Map<String, String>> records(String kind) {
        return RECORDS.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    /** Forgets every user, order and record. */
    public static synchronized void reset() {
        USERS.clear();
        ORDERS.clear();
        RECORDS.clear();
    }

    static synchronized String answer(String method, String path, String query, String contentType, byte[] body)
            throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        parseUrlEncoded(query, fields);
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            parseMultipart(contentType, body, fields);
        } else if (body.length > 0) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), fields);
        }
        for (Route route : ROUTES) {
            String answer = route.answer(method, path, fields);
            if (answer != null) {
                return answer;
            }
        }
        return null;
    }

    private static void parseUrlEncoded(String text, Map<String, String> fields) {
        if (text == null || text.isEmpty() || text.startsWith("{") || text.startsWith("[")) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** The text parts of a multipart/form-data body, by name. */
    private static void parseMultipart(String contentType, byte[] body, Map<String, String> fields) {
        String boundary = "--" + contentType.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String name = headers.replaceFirst("(?s).*name=\"([^\"]*)\".*", "$1");
            String value = part.substring(headerEnd + 4).replaceFirst("\r\n$", "");
            fields.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }
}
