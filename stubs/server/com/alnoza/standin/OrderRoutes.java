package com.alnoza.standin;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Order calls: a user's orders, cancel, return. Besides the order fields, an order in
 * {@link ShopState#ORDERS} may hold its tracker fields (customerSupport, graphics, printing, packaging,
 * readytoDispatch, intransit, delivered, ndr, rts: "NA" until the step happened; flag: the last step reached).
 */
final class OrderRoutes implements ShopState.Route {
    private static final String[] TRACKER = {"customerSupport", "graphics", "printing", "packaging", "readytoDispatch",
            "intransit", "delivered", "ndr", "rts", "flag"};

    @Override
    public String answer(String method, String path, Map<String, String> fields) {
        if (!path.startsWith("/api/order/")) {
            return null;
        }
        String email = fields.get("emailId");
        Map<String, String> order = null;
        for (Map<String, String> each : ShopState.ORDERS) {
            if (each.get("order_id").equals(fields.get("order_id")) && each.get("emailId").equalsIgnoreCase(email)) {
                order = each;
            }
        }
        String status = order == null ? "" : order.get("status");
        switch (path) {
            case "/api/order/list":
                List<Map<String, Object>> orders = new ArrayList<>();
                for (Map<String, String> each : ShopState.ORDERS) {
                    if (each.get("emailId").equalsIgnoreCase(email)) {
                        orders.add(shown(each));
                    }
                }
                return new Gson().toJson(orders);
            case "/api/order/cancel":
                return update(order, cancelable(status), "usercanceled", "canceled");
            case "/api/order/return":
                return update(order, status.contains("processing") || status.contains("complete"), "returnrequested",
                        "returned");
            default:
                return null;
        }
    }

    /** The order as the list answers it: its fields, the tracker fields ("NA" when missing) and cancelOption. */
    private static Map<String, Object> shown(Map<String, String> order) {
        Map<String, Object> shown = new LinkedHashMap<>(order);
        for (String step : TRACKER) {
            shown.putIfAbsent(step, "NA");
        }
        shown.put("orderID", order.get("order_id"));
        shown.put("cancelOption", cancelable(order.get("status")));
        return shown;
    }

    /** An order can be canceled until it is canceled or complete. */
    private static boolean cancelable(String status) {
        return !status.contains("canceled") && !status.contains("complete");
    }

    /** Gives the user's order the new status when allowed; answers status and message. */
    private static String update(Map<String, String> order, boolean allowed, String status, String done) {
        if (order == null) {
            return "{\"status\":\"failure\",\"message\":\"No such order\"}";
        }
        String id = order.get("order_id");
        if (!allowed) {
            return "{\"status\":\"failure\",\"message\":\"Order " + id + " cannot be " + done + "\"}";
        }
        order.put("status", status);
        return "{\"status\":\"success\",\"message\":\"Order " + id + " " + done + "\"}";
    }
}
