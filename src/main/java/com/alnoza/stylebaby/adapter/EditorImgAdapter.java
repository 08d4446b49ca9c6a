/*
 * Lays out offer cards in a RecyclerView. The constructor readies the shared image loader and one
 * set of display options. onCreateViewHolder inflates a card, and onBindViewHolder sizes its image
 * from displayWidth, loads the offer's URL and sets the caption and click handler. The offers list
 * and listener are kept as given, so the caller owns the list and must notify the adapter after
 * changing it.
 */
package com.alnoza.stylebaby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.stylebaby.R;
import com.alnoza.stylebaby.sdkmodelpojo.OfferImgEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * The offer images of the options dialog, two to a row. Tapping an offer with a coupon reports it.
 */
public class EditorImgAdapter extends RecyclerView.Adapter<EditorImgAdapter.OfferViewHolder> {
    private final ArrayList<OfferImgEntity> offers;
    private final EditorImgAdapterInterface listener;
    private final int displayWidth;
    private final ImageLoader imageLoader;
    private final DisplayImageOptions imageOptions;

    public EditorImgAdapter(Context context, ArrayList<OfferImgEntity> offers, EditorImgAdapterInterface listener,
                            int displayWidth) {
        this.offers = offers;
        this.listener = listener;
        this.displayWidth = displayWidth;
        // ImageLoader is a process-wide singleton; init is called again each time one of these
        // adapters is built, with a default configuration made from the given context.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        // The loading, empty-URL and failed-load cases all show the same stub drawable, and loaded
        // bitmaps are cached in memory so a rebound card can reuse them.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_stub)
                .showImageOnFail(R.drawable.ic_stub)
                .build();
    }

    @Override
    public OfferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.editor_offer_img_item, parent, false);
        return new OfferViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OfferViewHolder holder, int position) {
        final OfferImgEntity offer = offers.get(position);
        // Half the screen wide, half as high as wide.
        holder.image.getLayoutParams().width = displayWidth / 2;
        // Integer division: a displayWidth of 1080 gives a 540 by 270 image, and 1081 gives the
        // same.
        holder.image.getLayoutParams().height = displayWidth / 4;
        imageLoader.displayImage(offer.getImgUrl(), holder.image, imageOptions);
        // An offer with a coupon is captioned "Coupon: " plus its code; any other offer shows its
        // applicable-for text.
        holder.coupon.setText(offer.getHasCoupon() ? "Coupon: " + offer.getCoupon() : offer.getApplicableFor());
        // Holders are recycled, so an offer without a coupon gets a null listener; otherwise its
        // row would keep the click handler of a coupon offer bound there before.
        holder.itemView.setOnClickListener(offer.getHasCoupon() ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onImgClickAction(offer);
            }
        } : null);
    }

    @Override
    public int getItemCount() {
        return offers.size();
    }

    static class OfferViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView coupon;

        OfferViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.offer_img_item);
            coupon = view.findViewById(R.id.offer_coupon_item);
        }
    }

    /**
     * Called only for offers whose getHasCoupon() is true, with the tapped entity.
     */
    public interface EditorImgAdapterInterface {
        void onImgClickAction(OfferImgEntity entitySelected);
    }
}
