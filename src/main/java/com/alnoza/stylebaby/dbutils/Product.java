/*
 * Holds one product's stored data: names, quantity, image paths and counts, status strings,
 * several price strings, overlay and edit assets, and server gallery fields, mostly exposed
 * through plain getters and setters. The two constructors set the same fields and differ only in
 * whether productID is given, and both start the two GST longs at 0. productShippingPrice is read
 * as a JSON object by getTotalWeight, getSGst and getWeightSPrice. Each of these returns a value
 * from that object only when it has all of "gst", "weight" and "price", and otherwise falls back
 * to -1, 18 and 55 respectively.
 */
package com.alnoza.stylebaby.dbutils;

import com.alnoza.stylebaby.utils.EditorConstant;

import org.json.JSONException;
import org.json.JSONObject;

public class Product {

        /**
         * Left at 0 by the constructor that takes no ID, until setProductID is called.
         */
        private long productID;
        private String product_name;
        private String product_type;
        /**
         * Kept as text; getTotalWeight converts it with EditorConstant.getInt, passing 1 as the
         * second argument.
         */
        private String product_qty;
        private int product_image_count;
        /**
         * Stored by reference: the constructors and the setter keep the caller's JSONObject, and
         * the getter returns that same object, so a change made through any of them is seen by
         * all.
         */
        private JSONObject product_image_path;
        private int product_preview_image_count;
        /**
         * add_status and sync_status are free-form strings, and nothing in this class checks or
         * restricts their values.
         */
        private String add_status;
        private String sync_status;
        private String product_create_date;
        private String previewImage;
        /**
         * The price fields are kept as strings; this class does no arithmetic on any of them.
         */
        private String proOrgPrice;
        private String proSplPrice;
        private String details;
        private String serverProductId;
        private String serverproductPreviewId;
        /**
         * Set by neither constructor, so it starts at 0 until setProgressValue is called.
         */
        private int progressValue;

        private String editMaskUrl;
        private String editCoverUrl;
        private String editModelName;

        private String overlayImageUrl;
        private boolean hasOverlay;
        private String productDiscountPrice;
        /**
         * Held as text but parsed as JSON by the weight and GST methods below; text that is not a
         * JSON object with the three expected keys makes them return their defaults.
         */
        private String productShippingPrice;
        private String productCodCharges;
        private String productPrepaid_offPrices;
        private String productTotal_offPrices;
        private String productGroupID;
        private String productStockQty;

        private String productHold_for_order;
        private String proSellerPrice;
        private String whdValue;
        private boolean isServerGallery;
        /**
         * Has no access modifier, so code in the same package can read and write it directly,
         * unlike the private fields.
         */
        String serverGalleryImageUrl;
        /**
         * Neither constructor takes these, so both start at 0 and only their setters change them.
         */
        private long productGstTax, productGstPrice;

    /**
     * Builds a product with no ID yet. The 32 arguments map one to one onto the fields of the same
     * names, so two String arguments passed in swapped order still compile and are stored in the
     * wrong fields.
     */
    public Product(String product_name,
                   String product_type,
                   String product_qty,
                   int product_image_count,
                   JSONObject product_image_path,
                   int product_preview_image_count, String add_status, String sync_status, String product_create_date, String previewImage, String proOrgPrice, String proSplPrice, String details, String serverProductId, String serverproductPreviewId, String editMaskUrl, String editCoverUrl, String editModelName, String overlayImageUrl, boolean hasOverlay, String productDiscountPrice, String productShippingPrice, String productCodCharges, String productPrepaid_offPrices, String productTotal_offPrices, String productGroupID, String productStockQty, String productHold_for_order, String proSellerPrice, String whdValue, boolean isServerGallery, String serverGalleryImageUrl) {
        this.product_name = product_name;
        this.product_type = product_type;
        this.product_qty = product_qty;
        this.product_image_count = product_image_count;
        this.product_image_path = product_image_path;
        this.product_preview_image_count = product_preview_image_count;
        this.add_status = add_status;
        this.sync_status = sync_status;
        this.product_create_date = product_create_date;
        this.previewImage = previewImage;
        this.proOrgPrice = proOrgPrice;
        this.proSplPrice = proSplPrice;
        this.details = details;
        this.serverProductId = serverProductId;
        this.serverproductPreviewId = serverproductPreviewId;
        this.editMaskUrl = editMaskUrl;
        this.editCoverUrl = editCoverUrl;
        this.editModelName = editModelName;
        this.overlayImageUrl = overlayImageUrl;
        this.hasOverlay = hasOverlay;
        this.productDiscountPrice = productDiscountPrice;
        this.productShippingPrice = productShippingPrice;
        this.productCodCharges = productCodCharges;
        this.productPrepaid_offPrices = productPrepaid_offPrices;
        this.productTotal_offPrices = productTotal_offPrices;
        this.productGroupID = productGroupID;
        this.productStockQty = productStockQty;
        this.productHold_for_order = productHold_for_order;
        this.proSellerPrice = proSellerPrice;
        this.whdValue = whdValue;
        this.isServerGallery = isServerGallery;
        this.serverGalleryImageUrl = serverGalleryImageUrl;
        // The GST values are not constructor arguments, so they are set to 0 here and can be
        // changed later only through their setters.
        productGstPrice = 0;
        productGstTax = 0;
    }

    /**
     * Same as the other constructor, but it also takes productID as the first argument, so
     * getProductID returns it without a separate setProductID call.
     */
    public Product(long productID,
                   String product_name,
                   String product_type,
                   String product_qty,
                   int product_image_count,
                   JSONObject product_image_path,
                   int product_preview_image_count, String add_status, String sync_status, String product_create_date, String previewImage, String proOrgPrice, String proSplPrice, String details, String serverProductId, String serverproductPreviewId, String editMaskUrl, String editCoverUrl, String editModelName, String overlayImageUrl, boolean hasOverlay, String productDiscountPrice, String productShippingPrice, String productCodCharges, String productPrepaid_offPrices, String productTotal_offPrices, String productGroupID, String productStockQty, String productHold_for_order, String proSellerPrice, String whdValue, boolean isServerGallery, String serverGalleryImageUrl) {
        this.productID = productID;
        this.product_name = product_name;
        this.product_type = product_type;
        this.product_qty = product_qty;
        this.product_image_count = product_image_count;
        this.product_image_path = product_image_path;
        this.product_preview_image_count = product_preview_image_count;
        this.add_status = add_status;
        this.sync_status = sync_status;
        this.product_create_date = product_create_date;
        this.previewImage = previewImage;
        this.proOrgPrice = proOrgPrice;
        this.proSplPrice = proSplPrice;
        this.details = details;
        this.serverProductId = serverProductId;
        this.serverproductPreviewId = serverproductPreviewId;
        this.editMaskUrl = editMaskUrl;
        this.editCoverUrl = editCoverUrl;
        this.editModelName = editModelName;
        this.overlayImageUrl = overlayImageUrl;
        this.hasOverlay = hasOverlay;
        this.productDiscountPrice = productDiscountPrice;
        this.productShippingPrice = productShippingPrice;
        this.productCodCharges = productCodCharges;
        this.productPrepaid_offPrices = productPrepaid_offPrices;
        this.productTotal_offPrices = productTotal_offPrices;
        this.productGroupID = productGroupID;
        this.productStockQty = productStockQty;
        this.productHold_for_order = productHold_for_order;
        this.proSellerPrice = proSellerPrice;
        this.whdValue = whdValue;
        this.isServerGallery = isServerGallery;
        this.serverGalleryImageUrl = serverGalleryImageUrl;
        productGstPrice = 0;
        productGstTax = 0;
    }

    public long getProductGstTax() {
        return productGstTax;
    }

    public void setProductGstTax(long productGstTax) {
        this.productGstTax = productGstTax;
    }

    public long getProductGstPrice() {
        return productGstPrice;
    }

    public void setProductGstPrice(long productGstPrice) {
        this.productGstPrice = productGstPrice;
    }

    public String getWhdValue() {
        return whdValue;
    }

    public void setWhdValue(String whdValue) {
        this.whdValue = whdValue;
    }

    public String getProSellerPrice() {
        return proSellerPrice;
    }

    public void setProSellerPrice(String proSellerPrice) {
        this.proSellerPrice = proSellerPrice;
    }

    /**
     * The only way to give an ID to a product built by the first constructor.
     */
    public void setProductID(long productID) {
        this.productID = productID;
    }

    public String getProductDiscountPrice() {
        return productDiscountPrice;
    }

    public void setProductDiscountPrice(String productDiscountPrice) {
        this.productDiscountPrice = productDiscountPrice;
    }

    public String getProductShippingPrice() {
        return productShippingPrice;
    }

    public void setProductShippingPrice(String productShippingPrice) {
        this.productShippingPrice = productShippingPrice;
    }

    public String getProductCodCharges() {
        return productCodCharges;
    }

    public void setProductCodCharges(String productCodCharges) {
        this.productCodCharges = productCodCharges;
    }

    public String getProductPrepaid_offPrices() {
        return productPrepaid_offPrices;
    }

    public void setProductPrepaid_offPrices(String productPrepaid_offPrices) {
        this.productPrepaid_offPrices = productPrepaid_offPrices;
    }

    public String getProductTotal_offPrices() {
        return productTotal_offPrices;
    }

    public void setProductTotal_offPrices(String productTotal_offPrices) {
        this.productTotal_offPrices = productTotal_offPrices;
    }

    public String getProductGroupID() {
        return productGroupID;
    }

    public void setProductGroupID(String productGroupID) {
        this.productGroupID = productGroupID;
    }

    public String getProductStockQty() {
        return productStockQty;
    }

    public void setProductStockQty(String productStockQty) {
        this.productStockQty = productStockQty;
    }

    public String getProductHold_for_order() {
        return productHold_for_order;
    }

    public void setProductHold_for_order(String productHold_for_order) {
        this.productHold_for_order = productHold_for_order;
    }

    public long getProductID() {
            return productID;
        }

        public String getOverlayImageUrl() {
            return overlayImageUrl;
        }

        public void setOverlayImageUrl(String overlayImageUrl) {
            this.overlayImageUrl = overlayImageUrl;
        }

        public boolean isHasOverlay() {
            return hasOverlay;
        }

        public void setHasOverlay(boolean hasOverlay) {
            this.hasOverlay = hasOverlay;
        }

        public int getProgressValue() {
            return progressValue;
        }

        public void setProgressValue(int progressValue) {
            this.progressValue = progressValue;
        }

        public String getEditMaskUrl() {
            return editMaskUrl;
        }

        public void setEditMaskUrl(String editMaskUrl) {
            this.editMaskUrl = editMaskUrl;
        }

        public String getEditCoverUrl() {
            return editCoverUrl;
        }

        public void setEditCoverUrl(String editCoverUrl) {
            this.editCoverUrl = editCoverUrl;
        }

        public String getEditModelName() {
            return editModelName;
        }

        public void setEditModelName(String editModelName) {
            this.editModelName = editModelName;
        }

        public String getServerProductId() {
            return serverProductId;
        }

        public void setServerProductId(String serverProductId) {
            this.serverProductId = serverProductId;
        }

        public String getServerproductPreviewId() {
            return serverproductPreviewId;
        }

        public void setServerproductPreviewId(String serverproductPreviewId) {
            this.serverproductPreviewId = serverproductPreviewId;
        }

        public String getPreviewImage() {
            return previewImage;
        }

        public void setPreviewImage(String previewImage) {
            this.previewImage = previewImage;
        }

        public String getProOrgPrice() {
            return proOrgPrice;
        }

        public void setProOrgPrice(String proOrgPrice) {
            this.proOrgPrice = proOrgPrice;
        }

        public String getProSplPrice() {
            return proSplPrice;
        }

        public void setProSplPrice(String proSplPrice) {
            this.proSplPrice = proSplPrice;
        }

        public String getDetails() {
            return details;
        }

        public void setDetails(String details) {
            this.details = details;
        }

        public String getProduct_name() {
            return product_name;
        }

        public void setProduct_name(String product_name) {
            this.product_name = product_name;
        }

        public String getProduct_type() {
            return product_type;
        }

        public void setProduct_type(String product_type) {
            this.product_type = product_type;
        }

        public String getProduct_qty() {
            return product_qty;
        }

        public void setProduct_qty(String product_qty) {
            this.product_qty = product_qty;
        }

        public int getProduct_image_count() {
            return product_image_count;
        }

        public void setProduct_image_count(int product_image_count) {
            this.product_image_count = product_image_count;
        }

        public JSONObject getProduct_image_path() {
            return product_image_path;
        }

        public void setProduct_image_path(JSONObject product_image_path) {
            this.product_image_path = product_image_path;
        }

        public int getProduct_preview_image_count() {
            return product_preview_image_count;
        }

        public void setProduct_preview_image_count(int product_preview_image_count) {
            this.product_preview_image_count = product_preview_image_count;
        }

        public String getAdd_status() {
            return add_status;
        }

        public void setAdd_status(String add_status) {
            this.add_status = add_status;
        }

        public String getSync_status() {
            return sync_status;
        }

        public void setSync_status(String sync_status) {
            this.sync_status = sync_status;
        }

        public String getProduct_create_date() {
            return product_create_date;
        }

        public void setProduct_create_date(String product_create_date) {
            this.product_create_date = product_create_date;
        }

        public boolean isServerGallery() {
            return isServerGallery;
        }

        public void setServerGallery(boolean serverGallery) {
            isServerGallery = serverGallery;
        }

        public String getServerGalleryImageUrl() {
            return serverGalleryImageUrl;
        }

        public void setServerGalleryImageUrl(String serverGalleryImageUrl) {
            this.serverGalleryImageUrl = serverGalleryImageUrl;
        }

        /**
         * Returns the "weight" value times the quantity, or -1. For example, shipping text
         * {"gst":18,"weight":250,"price":60} with a quantity that getInt turns into 2 gives 250 ×
         * 2 = 500. A missing key leaves -1. So does text that is not a JSON object, or a "weight"
         * that cannot be read as an int, because the JSONException is caught.
         */
        public int getTotalWeight() {
            int w = -1;
            try {
                // The shipping text is parsed again on every call and nothing is cached, so a
                // later setProductShippingPrice is seen at the next call.
                JSONObject sObj = new JSONObject(getProductShippingPrice());
                // All three keys must be present, even though only "weight" is read here.
                if (sObj.has("gst") && sObj.has("weight") && sObj.has("price")) {
                    w = sObj.getInt("weight");
                    int multiplyWith = EditorConstant.getInt(getProduct_qty(), 1);
                    // The product is computed in int, so a very large weight times a large
                    // quantity wraps around instead of growing.
                    w = (w * multiplyWith);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return w;
        }

        /**
         * Returns "gst" as a float, or else 18. With {"gst":12,"weight":250,"price":60} it gives
         * 12.0. With {"gst":12} alone it gives 18, because "weight" and "price" are missing.
         */
        public float getSGst() {
            float w = 18;
            try {
                JSONObject sObj = new JSONObject(getProductShippingPrice());
                if (sObj.has("gst") && sObj.has("weight") && sObj.has("price")) {
                    // A "gst" value that cannot be read as a double throws JSONException, which is
                    // caught below, so the method returns 18.
                    w = (float) sObj.getDouble("gst");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return w;
        }

        /**
         * Returns "price" as a float, or else 55. With {"gst":12,"weight":250,"price":60} it gives
         * 60.0, and text that is not a JSON object gives 55.
         */
        public float getWeightSPrice() {
            float w = 55;
            try {
                JSONObject sObj = new JSONObject(getProductShippingPrice());
                if (sObj.has("gst") && sObj.has("weight") && sObj.has("price")) {
                    // The double is narrowed to float, so a price with many significant digits can
                    // lose precision.
                    w = (float) sObj.getDouble("price");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return w;
        }
    }
