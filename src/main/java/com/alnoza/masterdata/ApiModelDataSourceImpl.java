package com.alnoza.masterdata;

import android.content.Context;

import com.alnoza.modelpojo.SumModulePOJO;
import com.alnoza.sdkphonecasemaker.JsonParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone models of one brand, from the server. Blocking; call it off the main thread.
 */
public class ApiModelDataSourceImpl implements MasterDataSourceInterface<SumModulePOJO> {

    public ApiModelDataSourceImpl(Context context) {
    }

    /**
     * Reads {"models": [{"modelName", "maskUrl", "coverUrl", "overlayUrl", "hasOverLay", "whdValue"}]}.
     * A failed request or an unreadable answer throws.
     */
    @Override
    public List<SumModulePOJO> getListOfData(String requestType, String apiUrl, String levelType,
                                             String productType) throws Exception {
        JSONArray models = new JsonParser()
                .getJSONFromUrl(MasterDataSourceInterface.requestUrl(apiUrl, levelType, productType))
                .getJSONArray("models");
        List<SumModulePOJO> list = new ArrayList<>();
        for (int i = 0; i < models.length(); i++) {
            JSONObject model = models.getJSONObject(i);
            list.add(new SumModulePOJO(model.getString("modelName"), model.getString("maskUrl"),
                    model.getString("coverUrl"), model.getString("overlayUrl"), model.getBoolean("hasOverLay"),
                    model.getString("whdValue")));
        }
        return list;
    }
}
