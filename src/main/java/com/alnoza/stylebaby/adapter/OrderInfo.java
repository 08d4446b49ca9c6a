package com.alnoza.stylebaby.adapter;

/**
 * An order as the server lists it: {"order_id", "totalPrice", "date" ("yyyy-MM-dd hh:mm:ss"),
 * "status"}.
 */
public class OrderInfo {
    private String order_id;
    private String totalPrice;
    private String date;
    String status;

    public String getOrder_id() {
        return order_id;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }
}
