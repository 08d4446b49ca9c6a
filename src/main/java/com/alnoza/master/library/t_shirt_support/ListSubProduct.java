package com.alnoza.master.library.t_shirt_support;

/**
 * One type of a T-shirt range (for example a size or a mug volume), as the server lists it. Prices
 * are JSON texts such as {"R":499,"D":9}; apiUrl lists the type's products.
 */
public class ListSubProduct {

    private String bg_imageUrl;
    private String productTitle;
    private String itemType;
    private String size;
    private String price;
    private String sellerPrice;
    private String splPrice;
    private String shipping_price;
    private String cod_charges;
    private String prepaid_off_prices;
    private String productDescription;
    private String apiUrl;

    public String getBg_imageUrl() {
        return bg_imageUrl;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public String getItemType() {
        return itemType;
    }

    public String getSize() {
        return size;
    }

    public String getPrice() {
        return price;
    }

    public String getSellerPrice() {
        return sellerPrice;
    }

    public String getSplPrice() {
        return splPrice;
    }

    public String getShipping_price() {
        return shipping_price;
    }

    public String getCod_charges() {
        return cod_charges;
    }

    public String getPrepaid_off_prices() {
        return prepaid_off_prices;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public String getApiUrl() {
        return apiUrl;
    }
}
