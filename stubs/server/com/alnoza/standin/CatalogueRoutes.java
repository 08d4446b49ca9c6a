package com.alnoza.standin;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

/**
 * Catalogue calls: home, brands, models, designs, T-shirts, offers. Home, brands, T-shirt ranges,
 * offers and images are plain data files; a brand's models and a page of designs are picked from
 * data/app.example/catalogue/ by the request.
 */
final class CatalogueRoutes implements ShopState.Route {
    private static final Path CATALOGUE = StandInServer.DATA.resolve("app.example/catalogue");

    @Override
    public String answer(String method, String path, Map<String, String> fields) throws IOException {
        switch (path) {
            case "/customrest/jsondetails/getSecondLevelPhoneJson":
                // The brand's models; an unknown brand falls through to a 404.
                return read(CATALOGUE.resolve("models").resolve(fields.get("productType") + ".json"));
            case "/fetchDesignData":
                // Pages count from 1; a page past the end, or a product type without designs, is empty.
                String designs = read(CATALOGUE.resolve("designs").resolve(fields.get("productType"))
                        .resolve(fields.getOrDefault("page", "1") + ".json"));
                return designs == null ? "{\"SDKDesign\":[]}" : designs;
            default:
                return null;
        }
    }

    private static String read(Path file) throws IOException {
        return file.normalize().startsWith(CATALOGUE) && Files.isRegularFile(file) ? Files.readString(file) : null;
    }
}
