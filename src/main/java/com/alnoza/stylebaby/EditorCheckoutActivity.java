package com.alnoza.stylebaby;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.alnoza.master.library.MasterConfigApplication;
import com.alnoza.stylebaby.api.ApiClient;
import com.alnoza.stylebaby.api.CreateProduct;
import com.alnoza.stylebaby.api.FBStorageResponseData;
import com.alnoza.stylebaby.dbutils.LocalCartDbHandler;
import com.alnoza.stylebaby.dbutils.Product;
import com.alnoza.stylebaby.dbutils.ProductDbHandler;
import com.alnoza.stylebaby.gateway.BankWalletlistItem;
import com.alnoza.stylebaby.localcart.CartProductList;
import com.alnoza.stylebaby.sdkmodelpojo.MetadataEntity;
import com.alnoza.stylebaby.utils.EditorConstant;
import com.alnoza.stylebaby.view.EditorMetaDataDialogFrag;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The checkout: product options, cart, address, product upload and payment choice. Started with a
 * product (the extras that LacalCartProductFragment's edit returns: product_type, EDITOR_EDIT_*,
 * prices, ...), it first shows the options of that product type from the global price list; started
 * without one, it shows the cart.
 */
public class EditorCheckoutActivity extends AppCompatActivity implements
        EditorMetaDataDialogFrag.EditorMetaDataDialogFragListener,
        LacalCartProductFragment.LacalCartUpdateInterface,
        AddressFragmentNew.OnAddressFragmentInteractionListener,
        EditorViewAllBankFragment.OnViewAllBankInteractionListener {

    private static final String OPTIONS_TAG = "EditorMetaDataDialogFrag";
    private static final String CART_TAG = "LacalCartProductFragment";

    /** The payment calls of the shop API. */
    interface CheckoutApi {
        /** The banks and wallets to pay with. */
        @GET("media/json/bank_list.json")
        Call<ArrayList<BankWalletlistItem>> getBankList();

        /** Places the order for the uploaded products; the answer says whether it is paid. */
        @FormUrlEncoded
        @POST("api/order/place")
        Call<ResponseBody> placeOrder(@FieldMap Map<String, String> fields);
    }

    private final CheckoutApi api = ApiClient.getDApiClient().create(CheckoutApi.class);
    private SharedPreferences prefs;
    /** Server ids of the cart's products, set once they are uploaded. */
    private List<String> productIds = new ArrayList<>();
    /** The cart total with shipping, as the cart shows it. */
    private double orderTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Back from the first screen on the stack leaves the checkout.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                finish();
            }
        });
        if (savedInstanceState != null) {
            return;
        }
        if (getIntent().hasExtra("product_type")) {
            showOptions(getIntent().getStringExtra("product_type"));
        } else {
            showCart();
        }
    }

    /** The "metadata" rows of the product type become the option rows; values may be JSON arrays or their text. */
    private void showOptions(String productType) {
        ArrayList<MetadataEntity> options = new ArrayList<>();
        JSONObject prices = MasterConfigApplication.getGlobalPriceListFromServer().optJSONObject(productType);
        JSONArray rows = prices != null ? prices.optJSONArray("metadata") : null;
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            options.add(new MetadataEntity(row.optString("label"), row.optInt("type"), text(row, "value"),
                    row.optString("configID"), text(row, "inputDataValues"), row.optString("inputModeValues", "0"),
                    row.optString("inputLabelImgURL", "NA"), row.optString("userSelectedConfig"),
                    row.optString("mdPrice", null), row.optString("mdShippingPrice", null),
                    row.optString("mdSellerPrice", null)));
        }
        EditorMetaDataDialogFrag.newInstance(options, productType, true).show(getSupportFragmentManager(), OPTIONS_TAG);
    }

    private static String text(JSONObject row, String key) {
        Object value = row.opt(key);
        return value == null ? "" : value.toString();
    }

    private void showCart() {
        String cartId = prefs.getString("LOCAL_CART_ID", "0");
        if ("0".equals(cartId)) {
            Toast.makeText(this, "Cart is Empty", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        show(LacalCartProductFragment.newInstance(1, cartId), CART_TAG);
    }

    private void show(Fragment fragment, String name) {
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment, name)
                .addToBackStack(name).commit();
    }

    @Override
    public void closeDialogListener() {
        finish();
    }

    /**
     * Stores one cart product per row in the cart LOCAL_CART_ID (or a new cart), then shows the cart.
     * Options chosen for a product edited in the cart replace that product.
     */
    @Override
    public void dialogStartAddToCart(JSONArray userMetaDataJA) {
        String cartId = prefs.getString("LOCAL_CART_ID", "0");
        String editedId = getIntent().getStringExtra("EDITOR_EDIT_PRODUCT_ID");
        ProductDbHandler productDb = new ProductDbHandler(this);
        LocalCartDbHandler cartDb = new LocalCartDbHandler(this);
        productDb.openToWrite();
        cartDb.openToWrite();
        try {
            if (editedId != null && !"0".equals(editedId)) {
                cartDb.removeProductbyID(cartId, editedId);
                productDb.removeProduct(editedId);
            }
            for (int i = 0; i < userMetaDataJA.length(); i++) {
                long id = productDb.addProduct(product(userMetaDataJA.getJSONObject(i)));
                cartId = String.valueOf(cartDb.addProductToCart(cartId, String.valueOf(id)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        productDb.close();
        cartDb.close();
        EditorConstant.saveMyValue("LOCAL_CART_ID", cartId, this);
        ((DialogFragment) getSupportFragmentManager().findFragmentByTag(OPTIONS_TAG)).dismiss();
        showCart();
    }

    /** The product of the launch extras with one options row: its size, form text, quantity and prices. */
    private Product product(JSONObject row) throws JSONException {
        Intent in = getIntent();
        String associate = in.getStringExtra("editor_edit_associate_data");
        JSONObject path;
        if (associate == null) {
            String original = in.getStringExtra("EDITOR_EDIT_ORG_IMAGE_URL");
            path = new JSONObject().put("MASK_IMG", in.getStringExtra("EDITOR_EDIT_MASK_URL"))
                    .put("ORG_MASK", original == null ? "NA" : original);
        } else {
            JSONObject data = new JSONObject(associate);
            path = data.has("ASSOCIATE_IMAGES") ? new JSONObject(data.getString("ASSOCIATE_IMAGES")) : data;
        }
        path.put("display_ol_mask_TAG", in.getBooleanExtra("overlay_states", false))
                .put("overlay_mask_url_TAG", in.getStringExtra("OVERLAY_IMAGE"));
        for (String key : new String[]{"SIZE", "USER_PRO_META_DATA"}) {
            path.remove(key);
            if (row.has(key)) {
                path.put(key, row.get(key));
            }
        }
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        return new Product(in.getStringExtra("EDITOR_EDIT_MODEL_NAME"), in.getStringExtra("product_type"),
                row.optString("qty", "1"), 1, path, 1, "0", "0", date, in.getStringExtra("EDITOR_EDIT_COVER_URL"),
                row.optString("price", in.getStringExtra("EDITOR_EDIT_PRODUCT_ORG_PRICE")),
                row.optString("price", in.getStringExtra("EDITOR_EDIT_PRODUCT_SPL_PRICE")),
                row.optString("QTY_LABEL", row.optString("label")), "0", "0",
                in.getStringExtra("EDITOR_EDIT_MASK_URL"), in.getStringExtra("EDITOR_EDIT_COVER_URL"),
                in.getStringExtra("EDITOR_EDIT_MODEL_NAME"), in.getStringExtra("OVERLAY_IMAGE"),
                in.getBooleanExtra("overlay_states", false), "0",
                row.optString("shipping_price", in.getStringExtra("PRODUCT_SHIPPING_PRICE")),
                in.getStringExtra("PRODUCT_COD_CHARGES"), in.getStringExtra("PRODUCT_PREPAID_OFF_PRICES"), "0",
                prefs.getString("GROUP_ID", "0"), "0", "0",
                row.optString("seller_price", in.getStringExtra("EDITOR_EDIT_PRODUCT_SELLER_PRICE")),
                Objects.toString(in.getStringExtra("product_whd_value"), "NA"),
                in.getBooleanExtra("editor_is_server_gallery", false),
                in.getStringExtra(EditorConstant.EDITOR_SERVER_GALLERY_IMAGE_URL));
    }

    @Override
    public void dialogStartAddToCart(MetadataEntity userMetaData, int qty, String sizeLabel) {
    }

    @Override
    public void lacalCartUpdateCount(int count) {
        setTitle("Cart (" + count + ")");
    }

    @Override
    public void startAdressFragmentCalBack() {
        show(AddressFragmentNew.newInstance("UPLOAD"), AddressFragmentNew.NAME_TAG);
    }

    @Override
    public void onAddressUpdateUserCallBack() {
        getSupportFragmentManager().popBackStack();
    }

    /** Uploads the cart's products off the main thread, then shows the banks and wallets to pay with. */
    @Override
    public void onAddressUploadProductCallBack() {
        final List<Product> products = new ArrayList<>(CartProductList.ITEMS);
        double shipping = CartProductList.getTotalQtyBasedShippingPrice(0.0,
                prefs.getString("COUNTRY_CODE", "IN").equals("IN"));
        if ("2".equals(prefs.getString("GROUP_ID", "0"))) {
            shipping = CartProductList.getTotalWeightQtyBasedShippingPrice(shipping);
        }
        orderTotal = EditorConstant.getDouble(CartProductList.TOTAL_CART_PRICE) + shipping;
        new Thread(() -> upload(products)).start();
    }

    private void upload(List<Product> products) {
        CreateProduct creator = new CreateProduct(this);
        List<String> ids = new ArrayList<>();
        String failure = null;
        ArrayList<BankWalletlistItem> banks = null;
        try {
            for (Product product : products) {
                // The product's images are on the server already, so each keeps its own URL.
                HashMap<String, String> imgHandler = new HashMap<>();
                Set<String> paths = creator.getImageUrlToUpload(product);
                if (paths != null) {
                    for (String path : paths) {
                        imgHandler.put(path, path);
                    }
                }
                FBStorageResponseData answer = creator.createProductM(product, imgHandler);
                if (!answer.getStatus()) {
                    failure = answer.getMsg();
                    break;
                }
                ids.add(answer.getProductId());
            }
            if (failure == null) {
                banks = api.getBankList().execute().body();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String message = failure != null ? failure : banks == null ? "Please try again" : null;
        final ArrayList<BankWalletlistItem> bankList = banks;
        runOnUiThread(() -> {
            if (message != null) {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            } else {
                productIds = ids;
                show(EditorViewAllBankFragment.newInstance(bankList, "BANK"), "EditorViewAllBankFragment");
            }
        });
    }

    /** Places the order; the server stands in for the payment gateway, and its answer is shown. */
    @Override
    public void onBankOrWalletSelected(BankWalletlistItem bankOrWallet, String pType) {
        Map<String, String> fields = new HashMap<>();
        fields.put("consumerKey", "YOUR_CONSUMER_KEY");
        fields.put("consumerSecret", "YOUR_CONSUMER_SECRET");
        fields.put("emailId", prefs.getString("userEmailID", ""));
        fields.put("user_id", prefs.getString("USER_ID", "0"));
        fields.put("productIds", TextUtils.join(",", productIds));
        fields.put("totalPrice", String.format(Locale.US, "%.2f", orderTotal));
        fields.put("paymentType", pType);
        fields.put("paymentCode", bankOrWallet.getCode());
        fields.put("COUNTRY_CODE", prefs.getString("COUNTRY_CODE", "IN"));
        api.placeOrder(fields).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    JSONObject answer = new JSONObject(response.body().string());
                    boolean placed = "success".equals(answer.getString("status"));
                    if (placed) {
                        EditorConstant.saveMyValue("LOCAL_CART_ID", "0", EditorCheckoutActivity.this);
                    }
                    new AlertDialog.Builder(EditorCheckoutActivity.this)
                            .setTitle(placed ? "Order " + answer.getString("order_id") : "Error..!")
                            .setMessage(answer.getString("message"))
                            .setCancelable(false)
                            .setPositiveButton("Okay", (dialog, which) -> {
                                if (placed) {
                                    finish();
                                }
                            })
                            .show();
                } catch (Exception e) {
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(EditorCheckoutActivity.this, "Please try again", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
