package com.alnoza.masterdata;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * A source of catalogue lists. Server paths are resolved against BASE_URL.
 */
public interface MasterDataSourceInterface<T> {
    String BASE_URL = "http://app.example/";

    /**
     * requestType "apiUrl" asks the server at apiUrl for the list of levelType and productType.
     */
    List<T> getListOfData(String requestType, String apiUrl, String levelType, String productType) throws Exception;

    /**
     * For example "customrest/jsondetails/getFirstLevelPhoneJson", "LEVEL-1", "PHONE_CASE" gives
     * http://app.example/customrest/jsondetails/getFirstLevelPhoneJson?levelType=LEVEL-1&productType=PHONE_CASE.
     */
    static String requestUrl(String apiUrl, String levelType, String productType) throws IOException {
        return new URL(new URL(BASE_URL), apiUrl) + "?levelType=" + URLEncoder.encode(levelType, "UTF-8")
                + "&productType=" + URLEncoder.encode(productType, "UTF-8");
    }
}
