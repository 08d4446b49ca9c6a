package com.alnoza.standin;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Checkout calls: address upload, products, order placement. The global price list and
 * the bank list are data files (media/json/global_price_list.json, media/json/bank_list.json).
 */
final class CheckoutRoutes implements ShopState.Route {
    /** The address upload's fields that make up a user. */
    private static final List<String> USER_FIELDS = Arrays.asList("emailId", "fName", "lName", "street0", "street1",
            "postcode", "mobileNo", "country", "region", "city", "landmark", "altmobileNo", "addressType", "groupId");

    @Override
    public String answer(String method, String path, Map<String, String> fields) {
        switch (path) {
            case "/api/user/address":
            case "/api/user/create":
                return saveUser(fields);
            case "/api/product/create":
                return createProduct(fields);
            case "/api/order/place":
                return placeOrder(fields);
            default:
                return null;
        }
    }

    private static String json(Object... keysAndValues) {
        Map<String, Object> answer = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            answer.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return new Gson().toJson(answer);
    }

    /**
     * Registers the user, or updates the address of a known email. The group stays the server's:
     * "2" is the wholesalers' group, anything else retail. A mobile number belongs to one email.
     * Every upload, with its device and GPS fields, is kept in records("addresses").
     */
    private static String saveUser(Map<String, String> fields) {
        ShopState.records("addresses").add(fields);
        String email = fields.getOrDefault("emailId", "");
        for (Map.Entry<String, Map<String, String>> other : ShopState.USERS.entrySet()) {
            if (fields.getOrDefault("mobileNo", "").equals(other.getValue().get("mobileNo")) && !other.getKey().equals(email)) {
                return json("status", "failed", "message", "Mobile number " + fields.get("mobileNo")
                        + " is registered with another email");
            }
        }
        Map<String, String> known = ShopState.USERS.get(email);
        Map<String, String> user = new LinkedHashMap<>();
        for (String key : USER_FIELDS) {
            user.put(key, fields.getOrDefault(key, ""));
        }
        user.put("groupId", known != null ? known.get("groupId") : "0");
        user.put("userId", known != null ? known.get("userId") : String.valueOf(1000 + ShopState.USERS.size() + 1));
        ShopState.USERS.put(email, user);
        boolean wholesaler = "2".equals(user.get("groupId"));
        return json("status", "success", "group", wholesaler ? "wholesaler" : "retail", "groupId", user.get("groupId"),
                "userId", user.get("userId"));
    }

    /** Gives a product of a known user an id; the product's image must be named. */
    private static String createProduct(Map<String, String> fields) {
        if (!ShopState.USERS.containsKey(fields.get("emailId"))) {
            return json("status", "failed", "message", "Please save your address first");
        }
        if (fields.getOrDefault("imgName", "").isEmpty()) {
            return json("status", "failed", "message", "The product's image is missing");
        }
        List<Map<String, String>> products = ShopState.records("products");
        String productId = String.valueOf(5000 + products.size() + 1);
        Map<String, String> product = new LinkedHashMap<>(fields);
        product.put("productId", productId);
        products.add(product);
        return json("status", "success", "message", "Product created", "productUrl",
                "http://app.example/product/" + productId, "productId", productId);
    }

    /**
     * Places the order of a user's products. The payment gateway's stand-in answers unpaid, so the
     * order waits for payment.
     */
    private static String placeOrder(Map<String, String> fields) {
        String email = fields.get("emailId");
        List<String> ids = Arrays.asList(fields.getOrDefault("productIds", "").split(","));
        long owned = ShopState.records("products").stream()
                .filter(p -> Objects.equals(p.get("emailId"), email) && ids.contains(p.get("productId"))).count();
        if (!ShopState.USERS.containsKey(email) || owned != ids.size()) {
            return json("status", "failed", "message", "The order's products are unknown");
        }
        String orderId = String.valueOf(100000 + ShopState.ORDERS.size() + 1);
        Map<String, String> order = new LinkedHashMap<>();
        order.put("order_id", orderId);
        order.put("emailId", email);
        order.put("totalPrice", fields.get("totalPrice"));
        order.put("date", new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date()));
        order.put("status", "Pending payment");
        order.put("productIds", fields.get("productIds"));
        order.put("paymentType", fields.get("paymentType"));
        order.put("paymentCode", fields.get("paymentCode"));
        ShopState.ORDERS.add(order);
        return json("status", "success", "order_id", orderId, "payment_status", "unpaid", "message",
                "Order " + orderId + " is placed. The payment was not received, so the order waits for payment.");
    }
}
