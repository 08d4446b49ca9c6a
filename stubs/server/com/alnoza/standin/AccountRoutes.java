package com.alnoza.standin;

import java.util.Map;

/** Account calls: sign in, forgot password, feedback (J19-J21). */
final class AccountRoutes implements ShopState.Route {
    @Override
    public String answer(String method, String path, Map<String, String> fields) {
        return null;
    }
}
