package com.alnoza.standin;

import java.util.Map;

/** App installs and start-up calls (J5-J7). */
final class AppRoutes implements ShopState.Route {
    @Override
    public String answer(String method, String path, Map<String, String> fields) {
        return null;
    }
}
