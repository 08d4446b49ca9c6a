/*
 * Keeps cart products as rows of one SQLite table and reads them back. addProduct writes every
 * field of a Product. getProductList loads the rows for a list of ids and hands them to
 * CartProductList, which works out the cart totals. The remove and update methods change single
 * rows by id. Booleans are kept as 0 or 1 and the image-path JSON as text, and both are turned
 * back into their Java types on reading. The inherited db must be opened first, with openToWrite
 * for any change.
 */
package com.alnoza.stylebaby.dbutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.alnoza.stylebaby.localcart.CartProductList;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The products put into local carts. Database "editor_products.db", table "product": the key
 * "_id" (INTEGER PRIMARY KEY AUTOINCREMENT, the product id) and one column per value of
 * Product, named after its field (see COLUMNS); product_image_path holds the JSON text,
 * hasOverlay and isServerGallery hold 0 or 1.
 */
public class ProductDbHandler extends DbHandler {
    private static final String DB_NAME = "editor_products.db";
    private static final String TABLE_PRODUCT = "product";
    private static final String KEY_ID = "_id";
    /** In the order of Product's constructor, after the id. */
    private static final String[] COLUMNS = {"product_name", "product_type", "product_qty",
            "product_image_count", "product_image_path", "product_preview_image_count", "add_status",
            "sync_status", "product_create_date", "previewImage", "proOrgPrice", "proSplPrice", "details",
            "serverProductId", "serverproductPreviewId", "editMaskUrl", "editCoverUrl", "editModelName",
            "overlayImageUrl", "hasOverlay", "productDiscountPrice", "productShippingPrice",
            "productCodCharges", "productPrepaid_offPrices", "productTotal_offPrices", "productGroupID",
            "productStockQty", "productHold_for_order", "proSellerPrice", "whdValue", "isServerGallery",
            "serverGalleryImageUrl"};
    /**
     * Only these columns are declared INTEGER in createTables; every other column in COLUMNS
     * becomes TEXT, so a new numeric column must be listed here too.
     */
    private static final List<String> INTEGER_COLUMNS = Arrays.asList("product_image_count",
            "product_preview_image_count", "hasOverlay", "isServerGallery");

    /**
     * Used only to read the default shared preferences in getProductList.
     */
    private final Context context;

    public ProductDbHandler(Context context) {
        super(context, DB_NAME);
        this.context = context;
    }

    @Override
    void createTables(SQLiteDatabase db) {
        // Yields "CREATE TABLE product (_id INTEGER PRIMARY KEY AUTOINCREMENT, product_name TEXT,
        // ..., product_image_count INTEGER, ...)".
        StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE_PRODUCT + " (" + KEY_ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT");
        for (String column : COLUMNS) {
            sql.append(", ").append(column).append(INTEGER_COLUMNS.contains(column) ? " INTEGER" : " TEXT");
        }
        db.execSQL(sql.append(")").toString());
    }

    /** Stores the product and returns its new id. */
    public long addProduct(Product product) {
        // Every key must be a name from COLUMNS; a key the table lacks makes the insert fail.
        ContentValues values = new ContentValues();
        values.put("product_name", product.getProduct_name());
        values.put("product_type", product.getProduct_type());
        values.put("product_qty", product.getProduct_qty());
        values.put("product_image_count", product.getProduct_image_count());
        // The product must carry an image-path JSON object; it is stored as its text and parsed
        // back by getProductList.
        values.put("product_image_path", product.getProduct_image_path().toString());
        values.put("product_preview_image_count", product.getProduct_preview_image_count());
        values.put("add_status", product.getAdd_status());
        values.put("sync_status", product.getSync_status());
        values.put("product_create_date", product.getProduct_create_date());
        values.put("previewImage", product.getPreviewImage());
        values.put("proOrgPrice", product.getProOrgPrice());
        values.put("proSplPrice", product.getProSplPrice());
        values.put("details", product.getDetails());
        values.put("serverProductId", product.getServerProductId());
        values.put("serverproductPreviewId", product.getServerproductPreviewId());
        values.put("editMaskUrl", product.getEditMaskUrl());
        values.put("editCoverUrl", product.getEditCoverUrl());
        values.put("editModelName", product.getEditModelName());
        values.put("overlayImageUrl", product.getOverlayImageUrl());
        // Booleans are stored as 1 or 0; getProductList turns them back by comparing with 1.
        values.put("hasOverlay", product.isHasOverlay() ? 1 : 0);
        values.put("productDiscountPrice", product.getProductDiscountPrice());
        values.put("productShippingPrice", product.getProductShippingPrice());
        values.put("productCodCharges", product.getProductCodCharges());
        values.put("productPrepaid_offPrices", product.getProductPrepaid_offPrices());
        values.put("productTotal_offPrices", product.getProductTotal_offPrices());
        values.put("productGroupID", product.getProductGroupID());
        values.put("productStockQty", product.getProductStockQty());
        values.put("productHold_for_order", product.getProductHold_for_order());
        values.put("proSellerPrice", product.getProSellerPrice());
        values.put("whdValue", product.getWhdValue());
        values.put("isServerGallery", product.isServerGallery() ? 1 : 0);
        values.put("serverGalleryImageUrl", product.getServerGalleryImageUrl());
        // insert answers the new _id, or -1 when the row could not be written.
        return db.insert(TABLE_PRODUCT, null, values);
    }

    /**
     * Loads the products with the given ids ("12,15,20") into CartProductList and works out the
     * cart totals, domestic when the stored COUNTRY_CODE is "IN". Returns whether any was found.
     */
    public boolean getProductList(String commaSeparatedIds) throws JSONException {
        // "12,15,20" splits into three ids, and the loop below builds "?,?,?", so each id is bound
        // as an argument rather than pasted into the SQL.
        String[] ids = commaSeparatedIds.split(",");
        // Starting from one "?" covers a single id; an empty string splits into one empty id,
        // which matches no row.
        StringBuilder placeholders = new StringBuilder("?");
        for (int i = 1; i < ids.length; i++) {
            placeholders.append(",?");
        }
        List<Product> products = new ArrayList<>();
        // Rows come back ordered by _id, not in the order the ids were given; ids that are not in
        // the table are simply absent.
        Cursor c = db.query(TABLE_PRODUCT, null, KEY_ID + " IN (" + placeholders + ")", ids, null, null, KEY_ID);
        while (c.moveToNext()) {
            // The arguments follow Product's constructor order, the same as COLUMNS. The stored
            // path text is parsed back into JSON and throws JSONException when it is not JSON.
            products.add(new Product(c.getLong(c.getColumnIndexOrThrow(KEY_ID)),
                    str(c, "product_name"), str(c, "product_type"), str(c, "product_qty"),
                    num(c, "product_image_count"), new JSONObject(str(c, "product_image_path")),
                    num(c, "product_preview_image_count"), str(c, "add_status"), str(c, "sync_status"),
                    str(c, "product_create_date"), str(c, "previewImage"), str(c, "proOrgPrice"),
                    str(c, "proSplPrice"), str(c, "details"), str(c, "serverProductId"),
                    str(c, "serverproductPreviewId"), str(c, "editMaskUrl"), str(c, "editCoverUrl"),
                    str(c, "editModelName"), str(c, "overlayImageUrl"), num(c, "hasOverlay") == 1,
                    str(c, "productDiscountPrice"), str(c, "productShippingPrice"), str(c, "productCodCharges"),
                    str(c, "productPrepaid_offPrices"), str(c, "productTotal_offPrices"),
                    str(c, "productGroupID"), str(c, "productStockQty"), str(c, "productHold_for_order"),
                    str(c, "proSellerPrice"), str(c, "whdValue"), num(c, "isServerGallery") == 1,
                    str(c, "serverGalleryImageUrl")));
        }
        c.close();
        // A missing COUNTRY_CODE counts as "IN", so prices stay domestic until another code is
        // saved.
        boolean isDomestic = "IN".equals(PreferenceManager.getDefaultSharedPreferences(context)
                .getString("COUNTRY_CODE", "IN"));
        // Runs even when nothing was found, which leaves CartProductList with no items and totals
        // of "0.00".
        CartProductList.setCartProducts(products, isDomestic);
        return !products.isEmpty();
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException for a column the cursor lacks, so a
     * misspelt name fails at once instead of reading another column.
     */
    private static String str(Cursor c, String column) {
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    private static int num(Cursor c, String column) {
        return c.getInt(c.getColumnIndexOrThrow(column));
    }

    /** Deletes the product; returns the number of rows deleted. */
    public int removeProduct(String productId) {
        // productId is the _id as text; the result is 0 when no row has it.
        return db.delete(TABLE_PRODUCT, KEY_ID + "=?", new String[]{productId});
    }

    /**
     * After the delivery address changed: sets the product's server ids, which the callers reset to
     * "0" so that the product is created on the server again for the new address.
     */
    public int updateAfterAddressChange(String serverProductId, String serverproductPreviewId, String productId) {
        // Changes only the two server-id columns of that one row. It answers the number of rows
        // updated, 0 when the id is unknown.
        ContentValues values = new ContentValues();
        values.put("serverProductId", serverProductId);
        values.put("serverproductPreviewId", serverproductPreviewId);
        return db.update(TABLE_PRODUCT, values, KEY_ID + "=?", new String[]{productId});
    }
}
