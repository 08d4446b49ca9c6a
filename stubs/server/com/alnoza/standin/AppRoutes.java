package com.alnoza.standin;

import java.util.Map;

/** App installs and start-up calls. */
final class AppRoutes implements ShopState.Route {
    @Override
    public String answer(String method, String path, Map<String, String> fields) {
        // AppAuthService registers the install: fcmToken, packageId, imeiId, appVersion; it reads only the status.
        if ("POST".equals(method) && "/api/app/register".equals(path)) {
            ShopState.records("installs").add(fields);
            return "{\"status\":\"success\"}";
        }
        return null;
    }
}
