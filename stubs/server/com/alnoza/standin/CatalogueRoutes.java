package com.alnoza.standin;

import java.util.Map;

/** Catalogue calls: home, brands, models, designs, T-shirts, offers (J8-J13). */
final class CatalogueRoutes implements ShopState.Route {
    @Override
    public String answer(String method, String path, Map<String, String> fields) {
        return null;
    }
}
