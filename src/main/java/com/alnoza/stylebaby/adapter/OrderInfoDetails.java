package com.alnoza.stylebaby.adapter;

/**
 * An order of the user's order list, with whether the server still allows cancelling it
 * ("cancelOption").
 */
public class OrderInfoDetails extends OrderInfo {
    private boolean cancelOption;

    public boolean isCancelOption() {
        return cancelOption;
    }
}
