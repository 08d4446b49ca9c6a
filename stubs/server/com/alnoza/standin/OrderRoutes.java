package com.alnoza.standin;

import java.util.Map;

/** Order calls: a user's orders, cancel, return (J22, J23). */
final class OrderRoutes implements ShopState.Route {
    @Override
    public String answer(String method, String path, Map<String, String> fields) {
        return null;
    }
}
