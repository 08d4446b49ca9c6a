package com.alnoza.stylebaby.localcart;

import com.alnoza.stylebaby.dbutils.Product;
import com.alnoza.stylebaby.utils.EditorConstant;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The products of the cart on screen and their totals. ProductDbHandler.getProductList fills it.
 *
 * Amounts (prices and the per-unit shipping price) are plain numbers, or JSON such as
 * {"R":499,"D":9}, where "R" is the amount in India (domestic) and "D" the amount elsewhere.
 * Prices include GST: in India the GST part of a line is price * gst / (100 + gst), with the rate
 * from Product.getSGst(); outside India no GST is charged.
 */
public class CartProductList {

    public static List<Product> ITEMS = new ArrayList<>();
    /** Sum of the line prices, e.g. "998.00". */
    public static String TOTAL_CART_PRICE = "0";
    /** GST part of TOTAL_CART_PRICE, e.g. "152.24". */
    public static String TOTAL_CART_TAX = "0";

    /**
     * Replaces ITEMS with the products and works out each line and the totals. Each product gets
     * its line price (unit price times quantity) as productGstPrice and the GST part of it as
     * productGstTax, both rounded.
     */
    public static void setCartProducts(List<Product> products, boolean isDomestic) {
        double total = 0;
        double tax = 0;
        for (Product product : products) {
            double linePrice = getUnitPrice(product, isDomestic) * getQty(product);
            double lineTax = 0;
            if (isDomestic) {
                float gst = product.getSGst();
                lineTax = linePrice * gst / (100 + gst);
            }
            product.setProductGstPrice(Math.round(linePrice));
            product.setProductGstTax(Math.round(lineTax));
            total += linePrice;
            tax += lineTax;
        }
        ITEMS.clear();
        ITEMS.addAll(products);
        TOTAL_CART_PRICE = String.format(Locale.US, "%.2f", total);
        TOTAL_CART_TAX = String.format(Locale.US, "%.2f", tax);
    }

    /**
     * Retail products (group "0") are sold at their special price when it is above 0; products of
     * other groups at their seller price when it is above 0; else at their price.
     */
    static double getUnitPrice(Product product, boolean isDomestic) {
        double groupPrice = "0".equals(product.getProductGroupID())
                ? getAmount(product.getProSplPrice(), isDomestic)
                : getAmount(product.getProSellerPrice(), isDomestic);
        return groupPrice > 0 ? groupPrice : getAmount(product.getProOrgPrice(), isDomestic);
    }

    static int getQty(Product product) {
        return EditorConstant.getInt(product.getProduct_qty(), 1);
    }

    /** Reads an amount: "R" or "D" of a JSON amount, or the plain number. */
    static double getAmount(String value, boolean isDomestic) {
        if (value == null) {
            return 0;
        }
        try {
            return new JSONObject(value).optDouble(isDomestic ? "R" : "D", 0);
        } catch (JSONException e) {
            return EditorConstant.getDouble(value);
        }
    }

    /**
     * base plus, for every product, its per-unit shipping price times its quantity. A weight
     * tariff ({"gst","weight","price"}) has no "R"/"D" amount and adds nothing here.
     */
    public static Double getTotalQtyBasedShippingPrice(double base, boolean isDomestic) {
        double shipping = base;
        for (Product product : ITEMS) {
            shipping += getAmount(product.getProductShippingPrice(), isDomestic) * getQty(product);
        }
        return shipping;
    }

    /**
     * base plus the weight-based shipping of every product with a weight tariff: the total weight
     * (grams, Product.getTotalWeight) is charged per started kilogram at the tariff's price, and the
     * tariff's GST is added on top. Example: 750 g at 55 with 18% GST adds 64.9.
     */
    public static Double getTotalWeightQtyBasedShippingPrice(Double base) {
        double shipping = base;
        for (Product product : ITEMS) {
            int weight = product.getTotalWeight();
            if (weight > 0) {
                double charge = Math.ceil(weight / 1000.0) * product.getWeightSPrice();
                shipping += charge + charge * product.getSGst() / 100;
            }
        }
        return shipping;
    }
}
