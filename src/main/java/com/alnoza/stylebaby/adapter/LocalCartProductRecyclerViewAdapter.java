/*
 * Binds the products of one cart into rows. The constructor picks the currency sign from the
 * COUNTRY_CODE preference: the rupee sign for "IN" or when the key is missing, and "$" for any
 * other code. The totals shown under the last row are static fields, so setGrandTotal affects
 * every instance and must run before that row binds, or the row must be rebound afterwards. Edit
 * and delete taps go to the listener with fixed action strings and the cart ID given at
 * construction.
 */
package com.alnoza.stylebaby.adapter;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.stylebaby.R;
import com.alnoza.stylebaby.dbutils.Product;
import com.alnoza.stylebaby.dbutils.ProductImgPath;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * The products of a local cart: preview, name, quantity and size, line price and its GST, with
 * edit and delete buttons. The last row also shows the items total set through setGrandTotal.
 */
public class LocalCartProductRecyclerViewAdapter extends RecyclerView.Adapter<LocalCartProductRecyclerViewAdapter.CartViewHolder> {
    /**
     * Shared by all instances; it stays "0" until setGrandTotal is called.
     */
    private static String grandTotal = "0";
    private static String grandTax = "0";

    private final String cartID;
    private final List<Product> items;
    private final CartProductListenerInterFace listener;
    private final int screenWidth;
    private final boolean isCartEditable;
    private final boolean showGstPrice;
    private final String currency;
    private final ImageLoader imageLoader;
    private final DisplayImageOptions imageOptions;

    public LocalCartProductRecyclerViewAdapter(Context context, String cartID, List<Product> items,
                                               CartProductListenerInterFace listener, int screenWidth,
                                               boolean isCartEditable, boolean showGstPrice) {
        this.cartID = cartID;
        this.items = items;
        this.listener = listener;
        this.screenWidth = screenWidth;
        this.isCartEditable = isCartEditable;
        this.showGstPrice = showGstPrice;
        currency = "IN".equals(PreferenceManager.getDefaultSharedPreferences(context).getString("COUNTRY_CODE", "IN"))
                ? "\u20B9" : "$";
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_stub)
                .showImageOnFail(R.drawable.ic_stub)
                .build();
    }

    /** The cart's items total and its GST, shown under the last product. */
    public static void setGrandTotal(String total, String tax) {
        grandTotal = total;
        grandTax = tax;
    }

    @Override
    public CartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.editor_cart_product_item, parent, false);
        return new CartViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CartViewHolder holder, int position) {
        final Product item = items.get(position);
        // A square preview a quarter of the screen wide, e.g. 1080 gives 270 by 270.
        holder.image.getLayoutParams().width = screenWidth / 4;
        holder.image.getLayoutParams().height = screenWidth / 4;
        imageLoader.displayImage(item.getPreviewImage(), holder.image, imageOptions);
        holder.name.setText(item.getProduct_name());
        // An empty size drops the size part: quantity 2 with size "L" reads "Qty: 2   Size: L",
        // and without a size just "Qty: 2".
        String size = new ProductImgPath().getTShirtSizeFromJSON(item.getProduct_image_path());
        holder.details.setText("Qty: " + item.getProduct_qty() + (size.isEmpty() ? "" : "   Size: " + size));
        holder.price.setText(currency + " " + item.getProductGstPrice());
        holder.gst.setText("incl. GST " + currency + " " + item.getProductGstTax());
        // Only the per-item GST line depends on showGstPrice; the price line is always shown.
        holder.gst.setVisibility(showGstPrice ? View.VISIBLE : View.GONE);

        // On a read-only cart the buttons are GONE; their listeners are still set below but cannot
        // be reached.
        holder.edit.setVisibility(isCartEditable ? View.VISIBLE : View.GONE);
        holder.delete.setVisibility(isCartEditable ? View.VISIBLE : View.GONE);
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener tells actions apart by these exact strings, "EDIT_IMAGE" here and
                // "DELETE" below.
                listener.onCartProductClickListener(item, "EDIT_IMAGE", cartID);
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCartProductClickListener(item, "DELETE", cartID);
            }
        });

        // With 3 items only position 2 shows the total, e.g. "Items total: ₹ 1200 (incl. GST ₹
        // 183)" when GST is shown; the else branch hides it on a recycled holder that was last
        // before.
        if (position == items.size() - 1) {
            holder.grandTotal.setText("Items total: " + currency + " " + grandTotal
                    + (showGstPrice ? " (incl. GST " + currency + " " + grandTax + ")" : ""));
            holder.grandTotal.setVisibility(View.VISIBLE);
        } else {
            holder.grandTotal.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class CartViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name, details, price, gst, grandTotal;
        Button edit, delete;

        CartViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.cart_item_img);
            name = view.findViewById(R.id.cart_item_name);
            details = view.findViewById(R.id.cart_item_details);
            price = view.findViewById(R.id.cart_item_price);
            gst = view.findViewById(R.id.cart_item_gst);
            grandTotal = view.findViewById(R.id.cart_grand_total);
            edit = view.findViewById(R.id.cart_item_edit);
            delete = view.findViewById(R.id.cart_item_delete);
        }
    }

    /**
     * action is "EDIT_IMAGE" or "DELETE", and CART_ID is the cartID passed to the adapter.
     */
    public interface CartProductListenerInterFace {
        void onCartProductClickListener(Product item, String action, String CART_ID);
    }
}
