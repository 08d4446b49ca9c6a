/*
 * Shows the products of one local cart in a RecyclerView, with a footer of total, tax and
 * shipping, and routes each row action to deletion, checkout or re-editing. The host activity must
 * implement LacalCartUpdateInterface, which onAttach enforces. Each onResume, while this fragment
 * is the top back stack entry, starts FetchLoaclCartProducts, which reads the cart's product ids
 * from LocalCartDbHandler, looks them up in ProductDbHandler, then refreshes the footer and the
 * adapter; an empty cart finishes the activity. A delete runs UpdateLoaclCartProducts, which
 * removes the product from both databases and then starts a fresh fetch, and both tasks show the
 * looping GIF dialog from initDialogGifView until isDialogGifanimation is cleared.
 */
package com.alnoza.stylebaby;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.master.library.MasterConfigApplication;
import com.alnoza.master.library.utility.FireBaseUtility;
import com.alnoza.stylebaby.adapter.LocalCartProductRecyclerViewAdapter;
import com.alnoza.stylebaby.dbutils.LocalCartDbHandler;
import com.alnoza.stylebaby.dbutils.Product;
import com.alnoza.stylebaby.dbutils.ProductDbHandler;
import com.alnoza.stylebaby.dbutils.ProductImgPath;
import com.alnoza.stylebaby.gifView.EditorGifDataDownloader;
import com.alnoza.stylebaby.gifView.EditorMasterGifImageView;
import com.alnoza.stylebaby.localcart.CartProductList;
import com.alnoza.stylebaby.utils.EditorConstant;
import com.alnoza.stylebaby.utils.EditorMasterLogger;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class LacalCartProductFragment extends Fragment implements LocalCartProductRecyclerViewAdapter.CartProductListenerInterFace {
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_CART_ID="CART_ID";
    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;
    private LocalCartProductRecyclerViewAdapter cartViewAdapter;
    Context context;
    private LocalCartProductRecyclerViewAdapter.CartProductListenerInterFace mListener;
    /**
     * Stays "-1" when the fragment is created without arguments.
     */
    private String cartID="-1";
    TextView footer_total_txt,footer_gst_txt,footer_shipping_txt;
    Button footer_checkout_btn;
    RecyclerView recyclerView;
    int screenWidth;
    SharedPreferences sharedPreferences;
    /**
     * Static, so the checkout tap debounce is shared by every instance of this fragment.
     */
    static boolean isCartTimer=true;
    /**
     * Debounce window for the checkout button, in milliseconds.
     */
    int cartDelay=900;
    boolean showGstPrice=true;
    /**
     * While true, the GIF dialog restarts its animation each time it stops; once false, the next
     * stop dismisses the dialog.
     */
    boolean isDialogGifanimation =false;
    LacalCartUpdateInterface updatecallBackInterface;
    Dialog animationDialog__;
    EditorMasterGifImageView animationUpload_imageview;
    @SuppressWarnings("unused")
    public static LacalCartProductFragment newInstance(int columnCount,String cartId) {
        LacalCartProductFragment fragment = new LacalCartProductFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        args.putString(ARG_CART_ID, cartId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public LacalCartProductFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the defaults hold: one column and cart "-1".
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            cartID=getArguments().getString(ARG_CART_ID);
        }
    }
    View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.editor_local_cart_fragment, container, false);
        context = view.getContext();
        screenWidth=getActivity().getWindowManager().getDefaultDisplay().getWidth();
        mListener=LacalCartProductFragment.this;
        sharedPreferences= PreferenceManager.getDefaultSharedPreferences(context);
        recyclerView = view.findViewById(R.id.offline_cart_list);
        // The remote config flag decides both whether the adapter shows GST prices and whether the
        // GST footer block is visible.
        showGstPrice=((MasterConfigApplication)getActivity().getApplicationContext()).remoteConfig.getBoolean(FireBaseUtility.SHOW_GST_PRICE);
        footer_total_txt=view.findViewById(R.id.footer_total_txt);
        footer_gst_txt=view.findViewById(R.id.footer_gst_txt);
        footer_shipping_txt=view.findViewById(R.id.footer_shipping_txt);
        footer_checkout_btn=view.findViewById(R.id.footer_checkout_btn);

        // Set the adapter
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        }
        // CartProductList.ITEMS is static and shared, so it is emptied here so that items from an
        // earlier cart are not drawn before the fetch finishes.
        if(CartProductList.ITEMS!=null && CartProductList.ITEMS.size()>0){
            CartProductList.ITEMS.clear();
        }
        // The adapter gets the shared ITEMS list and this fragment as its row action listener.
        cartViewAdapter = new LocalCartProductRecyclerViewAdapter(context,cartID,CartProductList.ITEMS, mListener,screenWidth,true,showGstPrice);
        recyclerView.setAdapter(cartViewAdapter);

        footer_checkout_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            // The first tap clears the static flag and schedules its reset after cartDelay; taps
            // inside that window do nothing, so two taps 200 ms apart open the address step once.
            if(isCartTimer){
                isCartTimer=false;
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    isCartTimer=true;
                    // Cancelling after the single run ends the timer's background thread.
                    timer.cancel();
                 }
               }, cartDelay);
              // Checkout needs no product, so the item is null; the ADDRESS branch only calls the
              // host.
              onCartProductClickListener(null,"ADDRESS",cartID);
             }
            }
        });

        // Stores the cart id, as a string, under LOCAL_CART_ID.
        EditorConstant.saveMyValue("LOCAL_CART_ID",String.valueOf(cartID),getActivity());

        return view;
    }
    FetchLoaclCartProducts  loaclCartProducts;

    @Override
    public void onResume() {
        super.onResume();
        String fragTag=null;
        try{
            // With an empty back stack the index is -1 and the lookup throws; the catch leaves
            // fragTag null, so no fetch runs.
            fragTag=getActivity().getSupportFragmentManager().getBackStackEntryAt(
                    getActivity().getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
        }catch (Exception e){
            e.printStackTrace();
        }

        // The cart is reloaded only when the top back stack entry is named with this class's
        // simple name.
        if(fragTag!=null && fragTag.equals(LacalCartProductFragment.class.getSimpleName())){
            loaclCartProducts=new FetchLoaclCartProducts();
            loaclCartProducts.execute();
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement LacalCartUpdateInterface; it receives the product count and the
        // request to open the address step.
        if (context instanceof LacalCartUpdateInterface) {
            updatecallBackInterface=(LacalCartUpdateInterface)context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement CartProductListenerInterFace");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        if(cartViewAdapter!=null){
            if(CartProductList.ITEMS!=null && CartProductList.ITEMS.size()>0){
                CartProductList.ITEMS.clear();
            }
            cartViewAdapter.notifyDataSetChanged();
            cartViewAdapter=null;
        }
    }

    @Override
    public void onCartProductClickListener(Product item, String action, String CART_ID) {
        // Actions are matched by exact string; any other action, or null, does nothing.
        if(action!=null && "DELETE".equals(action)) {
             // CART_ID must parse as a long; a non-numeric id throws NumberFormatException here.
             new UpdateLoaclCartProducts(item, action,Long.valueOf(CART_ID)).execute();
        }else if(action!=null && "ADDRESS".equals(action)) {
        updatecallBackInterface.startAdressFragmentCalBack();
       }else if(action!=null && "EDIT_IMAGE".equals(action)) {
            // Reuses the intent that started the activity, adds the edit extras and returns it
            // with result code 8080 before finishing.
            Intent intent=getActivity().getIntent();
            try{
                // Types containing "ASSOCIATE" (case-sensitive) or ending in "_theme_design" get a
                // JSON object of model name and image path; types ending in "template_design" get
                // the raw image path; other types get no associate data.
                if(item.getProduct_type().contains("ASSOCIATE")
                        || item.getProduct_type().toLowerCase().endsWith("_theme_design")) {
                    JSONObject json=new JSONObject();
                    json.put("ASSOCIATE_NAME",item.getEditModelName());
                    json.put("ASSOCIATE_IMAGES",item.getProduct_image_path().toString());
                    intent.putExtra("editor_edit_associate_data",json.toString());
                }else if(item.getProduct_type().toLowerCase().endsWith("template_design")){
                    intent.putExtra("editor_edit_associate_data",item.getProduct_image_path().toString());
                }

                intent.putExtra("EDITOR_EDIT_ORG_IMAGE_URL",
                        new ProductImgPath().getProductOrgImageFromJSON(item.getProduct_image_path()));
                intent.putExtra("EDITOR_EDIT_MODEL_NAME",item.getEditModelName());
                intent.putExtra("product_type",item.getProduct_type());
                intent.putExtra("EDITOR_EDIT_MASK_URL",item.getEditMaskUrl());
                intent.putExtra("EDITOR_EDIT_COVER_URL",item.getEditCoverUrl());
                intent.putExtra("EDITOR_EDIT_PRODUCT_ID",String.valueOf(item.getProductID()));
                // The size extra is added only for the T_SHIRT type.
                if(item.getProduct_type().equals(EditorConstant.Type.T_SHIRT.toString())) {
                    intent.putExtra("product_size",new ProductImgPath().getTShirtSizeFromJSON(item.getProduct_image_path()));
                }
                intent.putExtra("OVERLAY_IMAGE",item.getOverlayImageUrl());
                intent.putExtra("overlay_states",item.isHasOverlay());
                intent.putExtra("EDITOR_EDIT_PRODUCT_ORG_PRICE",String.valueOf(item.getProOrgPrice()));
                intent.putExtra("EDITOR_EDIT_PRODUCT_SPL_PRICE",String.valueOf(item.getProSplPrice()));
                intent.putExtra("EDITOR_EDIT_PRODUCT_SELLER_PRICE",String.valueOf(item.getProSellerPrice()));
                intent.putExtra("PRODUCT_SHIPPING_PRICE",item.getProductShippingPrice());
                intent.putExtra("PRODUCT_COD_CHARGES",item.getProductCodCharges());
                intent.putExtra("PRODUCT_PREPAID_OFF_PRICES",item.getProductPrepaid_offPrices());
                intent.putExtra("product_whd_value",item.getWhdValue());
                intent.putExtra("editor_is_server_gallery",item.isServerGallery());
                intent.putExtra(EditorConstant.EDITOR_SERVER_GALLERY_IMAGE_URL,item.getServerGalleryImageUrl());
            }catch (Exception ex){
                ex.printStackTrace();
            }
            getActivity().setResult(8080,intent);
            getActivity().finish();
        }
    }

    void setShippingPrice(){
        // Base shipping from CartProductList, with the flag true when COUNTRY_CODE is "IN" or
        // unset.
        Double shipping_charges=CartProductList.getTotalQtyBasedShippingPrice(0.0,sharedPreferences.getString("COUNTRY_CODE", "IN").equals("IN"));
       // For GROUP_ID "2" the base shipping is replaced by the weight-based price derived from it.
       if("2".equals(sharedPreferences.getString("GROUP_ID", "0"))){
            shipping_charges=CartProductList.getTotalWeightQtyBasedShippingPrice(shipping_charges);
       }

        // Footer views are null until onCreateView has run, hence each check.
        if(footer_total_txt!=null){
            // Total shown is the parsed cart price plus shipping, so 500.0 plus 50.0 shipping is
            // shown as "550.0".
            footer_total_txt.setText(String.format("%s",(EditorConstant.getDouble(CartProductList.TOTAL_CART_PRICE)+shipping_charges)));
        }
        if(footer_shipping_txt!=null){
            footer_shipping_txt.setText(""+shipping_charges);
        }
        if(footer_gst_txt!=null){
            footer_gst_txt.setText(CartProductList.TOTAL_CART_TAX);
        }
    }

    void setSellerVisibility(){
        try{
            // GROUP_ID "0", the default, always shows the price footer; other groups see it only
            // when editor_display_price_tag is "0", and INVISIBLE keeps its space.
            if(sharedPreferences.getString("GROUP_ID", "0").equals("0")) {
                view.findViewById(R.id.local_cart_footer_block).setVisibility(View.VISIBLE);
            }else {
                view.findViewById(R.id.local_cart_footer_block).setVisibility(sharedPreferences.getString("editor_display_price_tag","0").equals("0") ? View.VISIBLE : View.INVISIBLE);
            }
            // GONE removes the GST block from the layout when GST prices are hidden.
            view.findViewById(R.id.local_cart_gst_footer_block).setVisibility(showGstPrice ? View.VISIBLE : View.GONE);
        }catch (Exception ex){
            ex.printStackTrace();}
    }

    /**
     * Builds a new non-cancelable dialog on each call but does not show it; callers show it. The
     * flag is set so the animation loops until a task clears it.
     */
    void initDialogGifView(String msg){
        animationDialog__=new Dialog(getActivity());
        animationDialog__.requestWindowFeature(Window.FEATURE_NO_TITLE);
        animationDialog__.setContentView(R.layout.upload_dialog_view);
        animationDialog__.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        animationUpload_imageview=animationDialog__.findViewById(R.id.upload_imageview);
        ((TextView)animationDialog__.findViewById(R.id.upload_imageview_tv)).setText(msg);
        animationDialog__.getWindow().getAttributes().windowAnimations=R.style.DialogAnimation_left_right;
        animationDialog__.setCancelable(false);
        isDialogGifanimation =true;

        animationUpload_imageview.setOnFrameAvailable(new EditorMasterGifImageView.OnFrameAvailable() {
            @Override
            public Bitmap onFrameAvailable(Bitmap bitmap) {
                return bitmap;
            }
        });

        // Each time the GIF ends, it restarts while the flag is true; after a task clears the
        // flag, the next end dismisses the dialog.
        animationUpload_imageview.setOnAnimationStop(new EditorMasterGifImageView.OnAnimationStop() {
            @Override
            public void onAnimationStop() {
                // The restart or dismissal runs on the UI thread, where the dialog and view must
                // be touched.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(isDialogGifanimation){
                            if(animationUpload_imageview!=null){
                                try{
                                    animationUpload_imageview.resetAnimation();
                                    animationUpload_imageview.startAnimation();
                                }catch (Exception e){e.printStackTrace();}
                            }
                        }else {
                            animationDialog__.dismiss();
                        }
                    }
                });
            }
        });

        // The GIF bytes are fetched by name in the background; the animation starts only once they
        // arrive.
        new EditorGifDataDownloader(getActivity()){
            @Override
            protected void onPostExecute(byte[] bytes) {
                animationUpload_imageview.setBytes(bytes);
                animationUpload_imageview.startAnimation();
                isDialogGifanimation =true;
            }
        }.execute("gear_moment_giff.gif");
    }

    /**
     * Must be implemented by activities that contain this fragment.
     */
    interface LacalCartUpdateInterface {
        void lacalCartUpdateCount(int count);
        void startAdressFragmentCalBack();
    }

    /**
     * Redraws the list and recomputes the footer when the user comes back to the cart; the footer
     * check means the view exists.
     */
    void onBackPress(){
        try{
        if(cartViewAdapter!=null && cartViewAdapter.getItemCount()>0) {
            cartViewAdapter.notifyDataSetChanged();
        }
        if(footer_total_txt!=null){
            setShippingPrice();
        }
    }catch (Exception ex){ex.printStackTrace();}
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling an unfinished fetch on pause makes AsyncTask call onCancelled instead of
        // onPostExecute, so no UI work runs on a paused screen.
        if(loaclCartProducts!=null && !loaclCartProducts.getStatus().equals(AsyncTask.Status.FINISHED)){
            loaclCartProducts.cancel(true);
        }
    }

    /**
     * Loads the cart and maps the outcome to "OK", "EMPTY" or null, which onPostExecute turns into
     * a refresh, finishing the activity, or an error toast.
     */
    private class FetchLoaclCartProducts extends AsyncTask<Integer,Integer,String> {
        LocalCartDbHandler cartDbHandler;
        ProductDbHandler cartProductDb;
        /**
         * Number of product ids in the cart, reported to the host even when some are not found.
         */
        int cartProductCount=0;

        @Override
        protected void onPreExecute() {
            try{
                // Handlers and dialog are created on the UI thread before the background work
                // starts.
                cartDbHandler=new LocalCartDbHandler(getActivity());
                cartProductDb=new ProductDbHandler(getActivity());
            }catch(Exception ex){ex.printStackTrace();}

            try{
                initDialogGifView("Please Wait...");
                if(animationDialog__!=null)
                    animationDialog__.show();
            }catch(Exception ex){ex.printStackTrace();}
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Integer... integers) {
            try{
                cartDbHandler.openToRead();
                // A null result leads to null, which shows the error toast rather than treating
                // the cart as empty.
                JSONObject cartIds=cartDbHandler.getCartProductIds(cartID);
                cartDbHandler.close();

                if(cartIds!=null) {
                    JSONArray productIds = cartIds.getJSONArray("productIds");
                    cartProductCount=productIds.length();

                    if (productIds.length() > 0) {
                        // Joins the ids with commas and no trailing comma, so ["4","9","12"]
                        // becomes "4,9,12".
                        StringBuilder ids = new StringBuilder();
                        for (int i = 0; i < productIds.length(); i++) {
                            if (i < productIds.length() - 1) {
                                ids.append(productIds.getString(i));
                                ids.append(",");
                            } else {
                                ids.append(productIds.getString(i));
                            }
                        }
                        cartProductDb.openToRead();
                        // True when the product table returns products for those ids.
                        boolean isCartHasProduct=cartProductDb.getProductList(ids.toString());
                        cartProductDb.close();
                        if(isCartHasProduct){
                            return "OK";
                        }
                    }
                    // Reached when the id list is empty or no products were found.
                    return "EMPTY";
                }
                return null;
            }catch (Exception ex){
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            // Clearing the flag stops the GIF loop; the dialog is also dismissed directly here.
            isDialogGifanimation =false;
            if(animationDialog__!=null && animationDialog__.isShowing()){
                animationDialog__.dismiss();
            }
            // A task cancelled after its work finished makes no UI changes.
            if(!isCancelled()){
                // Saves and reports the id count, so the host can update its cart badge.
                EditorConstant.saveMyValue("LOCAL_CART_PRODUCT_COUNT",String.valueOf(cartProductCount),getActivity());
                updatecallBackInterface.lacalCartUpdateCount(cartProductCount);
                if(res!=null && "OK".equalsIgnoreCase(res)){
                    // The adapter's grand total is set from the CartProductList totals before the
                    // footer is recomputed from them.
                    LocalCartProductRecyclerViewAdapter.setGrandTotal(CartProductList.TOTAL_CART_PRICE, CartProductList.TOTAL_CART_TAX);
                    setShippingPrice();
                    cartViewAdapter.notifyDataSetChanged();
                    setSellerVisibility();
                }else if(res!=null && "EMPTY".equalsIgnoreCase(res)){
                    Toast.makeText(getActivity(),"Cart is Empty",Toast.LENGTH_SHORT).show();
                    // An empty cart closes the activity with RESULT_CANCELED and the original
                    // intent.
                    getActivity().setResult(Activity.RESULT_CANCELED, getActivity().getIntent());
                    getActivity().finish();
                }else{
                    Toast.makeText(getActivity(),"Sorry!! Some thing went wrong ,Try after some time",Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            try{
                // Closes databases the background work may have left open when cancelled midway.
                if(cartDbHandler!=null && cartDbHandler.isOpen())
                    cartDbHandler.close();
            }catch (Exception e){e.printStackTrace();}
            try{
                if(cartProductDb!=null && cartProductDb.isOpen())
                    cartProductDb.close();
            }catch (Exception e){e.printStackTrace();}


            try{
                isDialogGifanimation =false;
                if(animationDialog__!=null && animationDialog__.isShowing()){
                    animationDialog__.dismiss();
                }
            }catch(Exception e){e.printStackTrace();}
        }
    }


    /**
     * Deletes one product from the cart, then reloads the cart; its long cartID field hides the
     * fragment's string cartID.
     */
    private class UpdateLoaclCartProducts extends AsyncTask<Integer,Integer,String> {
        long cartID;
        Product product;
        String action;
        UpdateLoaclCartProducts(Product product,String action,long cartID ){
            this.cartID=cartID;
            this.product=product;
            this.action=action;
        }
        @Override
        protected void onPreExecute() {
            initDialogGifView("updating your cart...");
            animationDialog__.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Integer... integers) {
            try{
                LocalCartDbHandler cartDbHandler=new LocalCartDbHandler(getActivity());
                cartDbHandler.openToWrite();
                // A positive result means the cart link was removed; only then is the product row
                // deleted from the product table.
                Long cartResult=cartDbHandler.removeProductbyID(String.valueOf(cartID),String.valueOf(product.getProductID()));
                cartDbHandler.close();

                if(cartResult>0) {
                    ProductDbHandler cartProductDb = new ProductDbHandler(getActivity());
                        cartProductDb.openToWrite();
                        cartProductDb.removeProduct(String.valueOf(product.getProductID()));
                        cartProductDb.close();
                    }
                // Returns "OK" even when no cart row matched; only an exception gives null.
                return "OK";
            }catch (Exception ex){
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            isDialogGifanimation =false;
            // The cart was left while the removal ran: the removal stays, and there is no screen
            // left to update.
            if(getActivity()==null) return;
            animationDialog__.dismiss();
            if(res!=null && "OK".equalsIgnoreCase(res)){
                Toast.makeText(getActivity(),"Product is removed successfully.\nPlease wait refreshing cart",Toast.LENGTH_SHORT).show();
                if(EditorMasterLogger.IS_MASTER_FB_LOGGER_ENABLED) {
                    try {
                        EditorMasterLogger.masterLogger(getActivity(), EditorMasterLogger.LoggerType.RemovedFromCart.toString(),
                                EditorMasterLogger.LoggerType.RemovedFromCart.toString(), "Product is removed", "\u20B9", 0.0,"",0,"","",false);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }else{
                Toast.makeText(getActivity(),"Sorry..!! Please Try again later",Toast.LENGTH_SHORT).show();
            }
            // Reloads after success or failure; removing the last product makes the fetch return
            // "EMPTY" and finish the activity.
            loaclCartProducts=new FetchLoaclCartProducts();
            loaclCartProducts.execute();
        }
    }


}
