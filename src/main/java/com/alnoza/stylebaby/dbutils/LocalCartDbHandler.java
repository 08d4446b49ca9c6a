package com.alnoza.stylebaby.dbutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The local carts: which product rows (ids of ProductDbHandler) each cart holds.
 * Database "editor_local_cart.db":
 *   local_cart(cart_id INTEGER PRIMARY KEY AUTOINCREMENT)
 *   local_cart_product(cart_id INTEGER NOT NULL, product_id TEXT NOT NULL)
 */
public class LocalCartDbHandler extends DbHandler {
    private static final String DB_NAME = "editor_local_cart.db";
    private static final String TABLE_CART = "local_cart";
    private static final String TABLE_CART_PRODUCT = "local_cart_product";
    private static final String KEY_CART_ID = "cart_id";
    private static final String KEY_PRODUCT_ID = "product_id";

    public LocalCartDbHandler(Context context) {
        super(context, DB_NAME);
    }

    @Override
    void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_CART + " (" + KEY_CART_ID + " INTEGER PRIMARY KEY AUTOINCREMENT)");
        db.execSQL("CREATE TABLE " + TABLE_CART_PRODUCT + " (" + KEY_CART_ID + " INTEGER NOT NULL, "
                + KEY_PRODUCT_ID + " TEXT NOT NULL)");
    }

    /**
     * {"productIds":["12","15"]} for the cart, in the order the products were added, or null
     * when there is no cart with this id.
     */
    public JSONObject getCartProductIds(String cartId) throws JSONException {
        Cursor cart = db.query(TABLE_CART, new String[]{KEY_CART_ID}, KEY_CART_ID + "=?",
                new String[]{cartId}, null, null, null);
        boolean exists = cart.moveToFirst();
        cart.close();
        if (!exists) {
            return null;
        }
        JSONArray productIds = new JSONArray();
        Cursor products = db.query(TABLE_CART_PRODUCT, new String[]{KEY_PRODUCT_ID}, KEY_CART_ID + "=?",
                new String[]{cartId}, null, null, "rowid");
        while (products.moveToNext()) {
            productIds.put(products.getString(0));
        }
        products.close();
        return new JSONObject().put("productIds", productIds);
    }

    /**
     * Adds a product to the cart with this id. When there is no such cart (for example "0"), a new
     * cart is made. Returns the id of the cart that holds the product.
     */
    public long addProductToCart(String cartId, String productId) throws JSONException {
        long cart;
        if (getCartProductIds(cartId) != null) {
            cart = Long.parseLong(cartId);
        } else {
            cart = db.insert(TABLE_CART, KEY_CART_ID, new ContentValues());
        }
        ContentValues values = new ContentValues();
        values.put(KEY_CART_ID, cart);
        values.put(KEY_PRODUCT_ID, productId);
        db.insert(TABLE_CART_PRODUCT, null, values);
        return cart;
    }

    /** Takes the product out of the cart; returns the number of rows removed. */
    public Long removeProductbyID(String cartId, String productId) {
        return (long) db.delete(TABLE_CART_PRODUCT, KEY_CART_ID + "=? AND " + KEY_PRODUCT_ID + "=?",
                new String[]{cartId, productId});
    }
}
