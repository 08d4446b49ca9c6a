package com.alnoza.masterdata;

import android.content.Context;

import com.alnoza.modelpojo.BrandPOJO;
import com.alnoza.sdkphonecasemaker.JsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone brands, from the server or from the main JSON given to the constructor. Blocking;
 * call it off the main thread.
 */
public class FileMainJsonDataSourceImpl implements MasterDataSourceInterface<BrandPOJO> {
    private final JSONObject mainJson;
    private final List<String> searchList = new ArrayList<>();

    public FileMainJsonDataSourceImpl(Context context, JSONObject mainJson) {
        this.mainJson = mainJson;
    }

    /**
     * Reads {"brands": [{"brandName", "typeOfRequest", "apiUrl", "extra2"}]}, fetched from apiUrl
     * when requestType is "apiUrl", else taken from the main JSON. A failure is logged and gives
     * the brands read so far.
     */
    @Override
    public List<BrandPOJO> getListOfData(String requestType, String apiUrl, String levelType, String productType) {
        List<BrandPOJO> brands = new ArrayList<>();
        searchList.clear();
        try {
            JSONObject json = "apiUrl".equals(requestType)
                    ? new JsonParser().getJSONFromUrl(MasterDataSourceInterface.requestUrl(apiUrl, levelType, productType))
                    : mainJson;
            JSONArray array = json.getJSONArray("brands");
            for (int i = 0; i < array.length(); i++) {
                JSONObject brand = array.getJSONObject(i);
                brands.add(new BrandPOJO(brand.getString("brandName"), brand.getString("typeOfRequest"),
                        brand.optString("apiUrl"), brand.optString("extra2")));
                searchList.add(brand.getString("brandName"));
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return brands;
    }

    /**
     * The brand names that the last getListOfData read.
     */
    public List<String> getSearchList() {
        return searchList;
    }
}
