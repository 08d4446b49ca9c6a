/*
 * Shows a two-column grid of phone models for one brand, taken from the shared brand list in
 * PhoneSDKMainActivity at the index given to getModellist. If that brand's request type is
 * "apiUrl" and it has no models yet, a background task fetches them and stores them back on the
 * brand, so later visits reuse them. Otherwise the grid is filled at once. The price, shipping,
 * cash-on-delivery and prepaid-offer strings given to newInstance travel in the fragment arguments
 * and reach the grid adapter along with the screen size.
 */
package com.alnoza.sdkphonecasemaker;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.masterdata.ApiModelDataSourceImpl;
import com.alnoza.masterdata.MasterDataSourceInterface;
import com.alnoza.modelpojo.BrandPOJO;
import com.alnoza.modelpojo.SumModulePOJO;
import com.alnoza.stylebaby.MainCustomFragment;
import com.alnoza.viewadapter.ModelRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class ModelListFragment extends MainCustomFragment{
    RecyclerView rView;
    GridLayoutManager lLayout;
    /**
     * Index into PhoneSDKMainActivity.mainbrandPOJOs; it stays 0 unless getModellist is called
     * before onCreateView.
     */
    int position;
    String name;
    DisplayMetrics displayMetrics;

    /**
     * Each value is stored under its own key, and initAdapter reads them back by those same keys,
     * so a renamed key must change in both places.
     */
    public static ModelListFragment newInstance(String product_name_tag,String price,String spl_price,String shipping_price,String cod_amount,String prepaid_off_prices) {
        ModelListFragment fragment = new ModelListFragment();
        Bundle args = new Bundle();
        args.putString("productPrice",price);
        args.putString("productSplPrice",spl_price);
        args.putString("SHIPPING_PRICE",shipping_price);
        args.putString("COD_CHARGES",cod_amount);
        args.putString("PREPAID_OFF_PRICES",prepaid_off_prices);
        args.putString("product_name_tag", product_name_tag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.modelistlayout, container, false);

        // The screen metrics are filled here because initAdapter passes their pixel height and
        // width to the adapter, and either branch below may call it.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        lLayout = new GridLayoutManager(getActivity(), 2);
        rView = rootView.findViewById(R.id.model_list_recycler_view);
        rView.setHasFixedSize(true);
        rView.setLayoutManager(lLayout);

        // Sets up the progress dialog that GetModelList shows and dismisses.
        initDialogGifView("Get details...","cloud_to_device.gif");

        // Load the models from the API only when the brand has none cached yet
        if(PhoneSDKMainActivity.mainbrandPOJOs.get(position).getTypeOfRequest().equals("apiUrl")
        && PhoneSDKMainActivity.mainbrandPOJOs.get(position).getListSumModulePOJO().size() <= 0){
            // The brand's extra2 value becomes the level type and its brand name becomes the
            // product type in the data-source request.
            GetModelList getModelList = new GetModelList(PhoneSDKMainActivity.mainbrandPOJOs.get(position).getApiUrl(),
                    PhoneSDKMainActivity.mainbrandPOJOs.get(position).getExtra2(),
                    PhoneSDKMainActivity.mainbrandPOJOs.get(position).getBrandName());
            getModelList.execute();
        }else {
            initAdapter(PhoneSDKMainActivity.mainbrandPOJOs.get(position));
        }

        return rootView;
    }

    /**
     * Fetches one brand's models off the main thread; the dialog is shown before the fetch and
     * dismissed after it, and the grid is built only on the "OK" result.
     */
    private class GetModelList extends AsyncTask<Void,Void,String> {

        String apiUrl = "",levelType = "",proType = "";
        List<SumModulePOJO> ListSumModulePOJO = new ArrayList<SumModulePOJO>();


        GetModelList(String apiUrl,String levelType,String proType){
            this.apiUrl = apiUrl;
            this.levelType = levelType;
            this.proType = proType;

        }

        @Override
        protected void onPreExecute() {
            dialog__.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            MasterDataSourceInterface<SumModulePOJO> mdsi = null;
            try{
                 mdsi = new ApiModelDataSourceImpl(getActivity());

                // Any exception here, including one from building the data source, is caught below
                // and turns into the "error" result.
                ListSumModulePOJO.addAll(mdsi.getListOfData("apiUrl",apiUrl,levelType,proType));

                // Writing into the shared brand entry is what the empty-list check in onCreateView
                // sees on later visits.
                PhoneSDKMainActivity.mainbrandPOJOs.get(position).setListSumModulePOJO(ListSumModulePOJO);

                return "OK";
            }catch (Exception e) {
                e.printStackTrace();
                return "error";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog__.dismiss();
            if(s != null && s.equalsIgnoreCase("OK")){
                initAdapter(PhoneSDKMainActivity.mainbrandPOJOs.get(position));
            }else{
                // Any result other than "OK" leaves the grid without an adapter.
                Toast.makeText(getActivity(),"Please try again after some time",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds a new adapter over the brand's model list on each call, using the stored screen size
     * and the argument strings.
     */
    private void initAdapter(BrandPOJO brandPOJO){
        ModelRecyclerViewAdapter rcAdapter = new ModelRecyclerViewAdapter(getActivity(), brandPOJO
                , displayMetrics.heightPixels, displayMetrics.widthPixels
                , getArguments().getString("product_name_tag")
                , getArguments().getString("productPrice")
                , getArguments().getString("productSplPrice")
                ,getArguments().getString("SHIPPING_PRICE")
                ,getArguments().getString("COD_CHARGES")
                ,getArguments().getString("PREPAID_OFF_PRICES"));

        rView.setAdapter(rcAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Must run before onCreateView, because the position set here decides which brand is shown or
     * fetched.
     */
    public void getModellist(int pos,String name) {
        this.position = pos;
        this.name = name;
    }


}
