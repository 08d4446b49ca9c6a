/*
 * Shows one brand's phone models as a grid of cover images with names. A tap passes the chosen
 * model's mask, cover and overlay URLs, together with the fixed prices from the constructor, to
 * the host activity. Rows come straight from the brand's model list on each count and bind, so
 * that list is the only source of rows and positions.
 */
package com.alnoza.viewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.modelpojo.BrandPOJO;
import com.alnoza.modelpojo.SumModulePOJO;
import com.alnoza.sdkphonecasemaker.GenericTSProductDescFragment;
import com.alnoza.sdkphonecasemaker.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Grid of a brand's phone models. A tap hands the model's case images and the prices to the host
 * activity, which must implement GenericTSProductDescFragment.OnGenericProDescInterface.
 */
public class ModelRecyclerViewAdapter extends RecyclerView.Adapter<ModelRecyclerViewAdapter.ModelViewHolder> {
    /**
     * Sent as the product type in every tap callback.
     */
    private static final String PRODUCT_TYPE = "PHONE_CASE";
    private final FragmentActivity context;
    private final BrandPOJO brand;
    private final int heightPixels;
    /**
     * Stored as given and forwarded unchanged to the host on each tap; the adapter never parses
     * them.
     */
    private final String productNameTag, productPrice, productSplPrice, shippingPrice, codCharges, prepaidOffPrices;

    public ModelRecyclerViewAdapter(FragmentActivity context, BrandPOJO brand, int heightPixels, int widthPixels,
                                    String productNameTag, String productPrice, String productSplPrice,
                                    String shippingPrice, String codCharges, String prepaidOffPrices) {
        this.context = context;
        this.brand = brand;
        this.heightPixels = heightPixels;
        this.productNameTag = productNameTag;
        this.productPrice = productPrice;
        this.productSplPrice = productSplPrice;
        this.shippingPrice = shippingPrice;
        this.codCharges = codCharges;
        this.prepaidOffPrices = prepaidOffPrices;
        // Initialises the shared ImageLoader singleton that onBindViewHolder uses; displayImage
        // needs an initialised loader before the first bind.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
    }

    @Override
    public ModelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against parent without attaching, so the grid's layout params apply and
        // RecyclerView adds the view itself.
        return new ModelViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sdk_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ModelViewHolder holder, int position) {
        // Looks the model up in the brand's list on every bind, so a change to that list shows
        // once the adapter is notified.
        SumModulePOJO model = brand.getListSumModulePOJO().get(holder.getAdapterPosition());
        // A quarter of the screen height, e.g. 1920 gives 480 px.
        holder.gridItemImg.getLayoutParams().height = heightPixels / 4;
        ImageLoader.getInstance().displayImage(model.getCoverUrl(), holder.gridItemImg);
        holder.gridItemName.setText(model.getModelName());
        // The listener casts context to the host interface only at tap time, so an activity that
        // doesn't implement it fails with a ClassCastException on the first tap, not at
        // construction.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks the model up again by the holder's current position, so a recycled holder
                // reports the model it now shows, not the one it was first bound to.
                SumModulePOJO selected = brand.getListSumModulePOJO().get(holder.getAdapterPosition());
                // Phone cases have one price for every group, so it is also the seller price.
                ((GenericTSProductDescFragment.OnGenericProDescInterface) context).onSimpleProDescCallBackListener(
                        selected.getMaskUrl(), selected.getCoverUrl(), selected.getOverlayUrl(),
                        productNameTag + ":" + selected.getModelName(), "first", null, "0", PRODUCT_TYPE,
                        selected.isHasOverLay(), productPrice, productSplPrice, shippingPrice, codCharges,
                        prepaidOffPrices, "SDK", "NA", productPrice, selected.getWhdValue(), false, "0");
            }
        });
    }

    @Override
    public int getItemCount() {
        // Row count follows the brand's list size; an empty list gives an empty grid.
        return brand.getListSumModulePOJO().size();
    }

    /**
     * Keeps the image and name views of sdk_grid_item so that binds skip findViewById.
     */
    static class ModelViewHolder extends RecyclerView.ViewHolder {
        ImageView gridItemImg;
        TextView gridItemName;

        ModelViewHolder(View view) {
            super(view);
            gridItemImg = view.findViewById(R.id.gridItemImg);
            gridItemName = view.findViewById(R.id.gridItemName);
        }
    }
}
