package com.alnoza.viewadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoza.modelpojo.Offer;
import com.alnoza.sdkphonecasemaker.R;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Slider page of one offer: its image, name and details over the slide's own image, and a button
 * that copies the coupon when the offer has one.
 */
public class MasterSdkOfferView extends BaseSliderView {
    private final Offer offer;
    private final OfferAdapterCallBackTest callBack;
    private final int screenWidth;

    public MasterSdkOfferView(Context context, Offer offer, OfferAdapterCallBackTest callBack, int screenWidth) {
        super(context);
        this.offer = offer;
        this.callBack = callBack;
        this.screenWidth = screenWidth;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
    }

    @Override
    public View getView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.sdk_offer_slide_view, null);
        ImageView target = v.findViewById(R.id.daimajia_slider_image);
        ImageView offerImage = v.findViewById(R.id.offerImg);
        // Half the screen width, e.g. 1080 gives 540 px.
        offerImage.getLayoutParams().height = screenWidth / 2;
        ImageLoader.getInstance().displayImage(offer.getImgUrl(), offerImage);
        ((TextView) v.findViewById(R.id.offerName)).setText(offer.getName());
        ((TextView) v.findViewById(R.id.offerDetails)).setText(offer.getDetails());
        Button couponBtn = v.findViewById(R.id.offerCouponBtn);
        couponBtn.setText(offer.getCoupon());
        couponBtn.setVisibility(offer.isHasCoupon() ? View.VISIBLE : View.GONE);
        couponBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBack.copyCouponValue(offer.getCoupon());
            }
        });
        // The base class shows the slide's image (set with image()) in target.
        bindEventAndShow(v, target);
        return v;
    }

    public interface OfferAdapterCallBackTest {
        void copyCouponValue(String couponCode);
    }
}
