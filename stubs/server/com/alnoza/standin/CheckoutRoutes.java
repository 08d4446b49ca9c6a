package com.alnoza.standin;

import java.util.Map;

/** Checkout calls: address upload, products, banks, order placement (J14-J18). */
final class CheckoutRoutes implements ShopState.Route {
    @Override
    public String answer(String method, String path, Map<String, String> fields) {
        return null;
    }
}
