/*
 * Shows a swipeable banner of offers loaded from a remote JSON source, and lets the user copy an
 * offer's coupon code to the clipboard. onCreateView measures the screen and the action bar,
 * prepares the progress dialog and starts GetOffersData. That task fills mList in the background,
 * and on success its onPostExecute calls initiateViewFlipper, which sizes the slider and adds one
 * MasterSdkOfferView per offer. Each offer view gets this fragment as its callback, through which
 * copyCouponValue can be reached. The measurements taken in onCreateView are read later by
 * initiateViewFlipper, so that order must be kept.
 */
package com.alnoza.sdkphonecasemaker;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.alnoza.modelpojo.Offer;
import com.alnoza.stylebaby.MainCustomFragment;
import com.alnoza.viewadapter.MasterSdkOfferView;

import java.util.ArrayList;
import java.util.List;

public class SDKOfferFragment extends MainCustomFragment implements MasterSdkOfferView.OfferAdapterCallBackTest{

    View view;
    SharedPreferences preferences;
    List<Offer> mList;
    /**
     * Pixel sizes captured in onCreateView; actionBarHeight stays 0 when the theme does not
     * resolve actionBarSize.
     */
    int screenWidth, screenHeight,actionBarHeight,bannerImageHeight;

    private ClipData myClip;
    private ClipboardManager myClipboard;
    TypedValue tv;

    private SliderLayout mDemoSlider;

    public static SDKOfferFragment newInstance()
    {
        return new SDKOfferFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view exists so the background task always has a list to clear or
        // fill.
        mList = new ArrayList<>();

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.sdk_offer_fragment,container,false);


        Display display = getActivity().getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        myClipboard = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);

        tv = new TypedValue();
        // resolveAttribute returns false when the theme lacks the attribute, leaving
        // actionBarHeight unchanged and the indicator at that height.
        if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
        }

        initDialogGifView("Geting details...","cloud_to_device.gif");

        // swallow clicks so they don't reach views underneath
        view.findViewById(R.id.offer_root_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Must be assigned before the task starts, because doInBackground reads COUNTRY_CODE from
        // it.
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        new GetOffersData().execute();

        return view;
    }

    /**
     * Runs only after a successful load. For example, a screenHeight of 1920 gives
     * bannerImageHeight = 768 and a slider height of (int)(1.6*768) = 1228.
     */
    public void initiateViewFlipper() throws Exception {

        mDemoSlider = view.findViewById(R.id.sdk_offer_slider);
        bannerImageHeight = (int)(0.4*screenHeight);
        mDemoSlider.getLayoutParams().height = (int)(1.6*bannerImageHeight);

        PagerIndicator indicator_ = view.findViewById(R.id.sdk_offer_custom_indicator);
        indicator_.getLayoutParams().height = actionBarHeight;

        for(int i=0;i<mList.size();i++)
        {
            // One slide per offer, each given the screen width and this fragment as its coupon
            // callback.
            MasterSdkOfferView offerView = new MasterSdkOfferView(getActivity(),mList.get(i),this,screenWidth);
            offerView.image(R.drawable.bg_user).setScaleType(BaseSliderView.ScaleType.Fit);

            Bundle bundle = new Bundle();
            offerView.bundle(bundle);
            mDemoSlider.addSlider(offerView);
        }

        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Default);
        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mDemoSlider.setCustomAnimation(new DescriptionAnimation());
        mDemoSlider.setCustomIndicator(indicator_);
        mDemoSlider.setDuration(5000);
        // With zero or one slide, auto-cycling is stopped. Otherwise slides advance every 5000 ms,
        // as set just above.
        if(mList.size()<=1)
        {
            mDemoSlider.stopAutoCycle();
        }
    }

    @Override
    public void copyCouponValue(String couponCode) {
        // Replaces the clipboard's primary clip with the plain-text code, then confirms with a
        // toast.
        myClip = ClipData.newPlainText("dailyOrdersCoupon", couponCode);
        myClipboard.setPrimaryClip(myClip);
        Toast.makeText(getActivity(),"Coupon Copied",Toast.LENGTH_SHORT).show();
    }

    private class GetOffersData extends AsyncTask<Void,Void,String>{

        GetOffersData()
        {

        }

        //before execute
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(dialog__!=null)
                dialog__.show();

        }

        //do in background
        @Override
        protected String doInBackground(Void... params) {
            // Defaults to "error", so every failure path ends in the retry toast.
            String resultStatus = "error";
            try
            {
                // Clears results from an earlier run so that re-running the task does not
                // duplicate offers.
                if(mList!=null)
                {
                    if(mList.size()>0)
                        mList.clear();
                }
                else
                    mList = new ArrayList<>();

                JsonParser jsonParser = new JsonParser();
                // Falls back to "IN" when no country code is stored; the code is passed to
                // Offer.parasJson together with the downloaded JSON.
                String countryCode = preferences.getString("COUNTRY_CODE","IN");
                mList.addAll(Offer.parasJson(jsonParser.getJSONFromUrl("http://app.example/media/json/mobileapp/jsonsource/offer_details_V2.json"),countryCode,false));

                // An empty result counts as an error, so no empty slider is built.
                resultStatus = mList.size()>0?"OK":"error";
            }
            catch (Exception e)
            {
                e.printStackTrace();
                resultStatus = "error";
            }
            return resultStatus;
        }

        //after execute
        @Override
        protected void onPostExecute(String varify) {
            super.onPostExecute(varify);
            if(dialog__!=null)
                dialog__.dismiss();

            // Only "OK" (case-insensitive) builds the slider; any other result shows a toast and
            // leaves the slider untouched.
            if(varify == null || !varify.equalsIgnoreCase("OK")){
                Toast.makeText(getActivity(),"Please try again",Toast.LENGTH_SHORT).show();
            }
            else{
                try {
                    // Exceptions from slider setup are only printed, so the user sees no message
                    // when it fails.
                    initiateViewFlipper();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }
    }
}
