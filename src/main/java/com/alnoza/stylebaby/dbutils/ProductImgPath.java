package com.alnoza.stylebaby.dbutils;

import org.json.JSONObject;

/**
 * Reads values out of a product's image-path JSON (Product.getProduct_image_path()).
 */
public class ProductImgPath {

    /** The user's original image, "ORG_MASK", or "NA" when there is none. */
    public String getProductOrgImageFromJSON(JSONObject productImagePath) {
        return productImagePath.optString("ORG_MASK", "NA");
    }

    /** The chosen size, "SIZE", or "" when none was chosen. */
    public String getTShirtSizeFromJSON(JSONObject productImagePath) {
        return productImagePath.optString("SIZE", "");
    }
}
