package com.alnoza.modelpojo;

import java.util.ArrayList;
import java.util.List;

/**
 * One phone brand of the catalogue. typeOfRequest "apiUrl" means its models are fetched from apiUrl
 * once and then kept in listSumModulePOJO.
 */
public class BrandPOJO {
    private String brandName;
    private String typeOfRequest;
    private String apiUrl;
    private String extra2;
    private List<SumModulePOJO> listSumModulePOJO = new ArrayList<>();

    /**
     * extra2 is the level type sent with the model request, for example "LEVEL-2".
     */
    public BrandPOJO(String brandName, String typeOfRequest, String apiUrl, String extra2) {
        this.brandName = brandName;
        this.typeOfRequest = typeOfRequest;
        this.apiUrl = apiUrl;
        this.extra2 = extra2;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getTypeOfRequest() {
        return typeOfRequest;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public String getExtra2() {
        return extra2;
    }

    public List<SumModulePOJO> getListSumModulePOJO() {
        return listSumModulePOJO;
    }

    public void setListSumModulePOJO(List<SumModulePOJO> listSumModulePOJO) {
        this.listSumModulePOJO = listSumModulePOJO;
    }
}
