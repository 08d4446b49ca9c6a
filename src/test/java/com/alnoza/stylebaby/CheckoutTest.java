/*
 * Robolectric tests of the checkout that PhoneSDKMainActivity starts, run against StandInServer:
 * product options, local cart totals, the user and address form, the product upload and the unpaid
 * order. A cart is filled either by a hand-on callback on the SDK activity followed by the options
 * dialog, or directly in the local product and cart databases by inCart. EditorCheckoutActivity is
 * then built from the intent the SDK started for result. Screens hold tap locks in isTimerMData,
 * isCartTimer and isAddressTimer, which the helpers set to true before a tap. Results are read
 * from views, toasts, alerts, preferences, ShopState and the server's REQUESTS log.
 */
package com.alnoza.stylebaby;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.Wait;
import com.alnoza.master.library.MasterConfigApplication;
import com.alnoza.sdkphonecasemaker.PhoneSDKMainActivity;
import com.alnoza.standin.ShopState;
import com.alnoza.standin.StandInServer;
import com.alnoza.stylebaby.dbutils.LocalCartDbHandler;
import com.alnoza.stylebaby.dbutils.Product;
import com.alnoza.stylebaby.dbutils.ProductDbHandler;
import com.alnoza.stylebaby.sdkmodelpojo.EditorFDDataParcel;
import com.alnoza.stylebaby.view.EditorMetaDataDialogFrag;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

/** From the SDK's product hand-on through options, cart, address and upload to the unpaid order. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
    /**
     * The image URL given for every product and offer; the upload tests check that it is sent as
     * imgName.
     */
    private static final String IMG = "http://app.example/media/checkout/offer.png";
    /**
     * Prices as JSON with R and D amounts. The worked totals below use R for an Indian cart and D
     * for a cart abroad, and the seller price for wholesale group 2.
     */
    private static final String PRICE = "{'R':449,'D':8}", SELLER_PRICE = "{'R':349,'D':6}";
    /**
     * Weight-based shipping for the mug: three mugs weigh 3 x 350 = 1050 g, which the wholesale
     * test charges as 2 started kilograms at 55 plus 12% GST.
     */
    private static final String WEIGHT = "{'gst':12,'weight':350,'price':55}";
    private SharedPreferences prefs;
    /**
     * Size of the shared request log when this test began; the server runs for the whole class, so
     * sent looks only at the entries after this index.
     */
    private int requestsBefore;

    @BeforeClass
    public static void server() throws Exception {
        // The server must be running before the global price list is loaded from it, and the phone
        // case total depends on that list's 399.
        StandInServer.start();
        MasterConfigApplication.loadGlobalPriceList();
    }

    @Before
    public void fresh() {
        // The lock flags are static, so a value left false by one test would block the next test's
        // first tap.
        ShopState.reset();
        requestsBefore = StandInServer.REQUESTS.size();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        EditorMetaDataDialogFrag.isTimerMData = true;
        LacalCartProductFragment.isCartTimer = true;
    }

    /** The checkout that the SDK has started. */
    private static EditorCheckoutActivity checkout(PhoneSDKMainActivity sdk) {
        // getNextStartedActivityForResult removes the intent it returns, so each started checkout
        // can be taken only once.
        return Robolectric.buildActivity(EditorCheckoutActivity.class,
                shadowOf(sdk).getNextStartedActivityForResult().intent).setup().get();
    }

    /** The SDK hands a T-shirt on, as its T-shirt range does. */
    private static EditorCheckoutActivity tShirt() {
        PhoneSDKMainActivity sdk = sdk();
        // A hand-on with a T-shirt's positional arguments; the options dialog built from it offers
        // the size chips and the name field that the shirt tests use.
        sdk.onSimpleProDescCallBackListener(IMG, IMG, "NA", "Round neck T-shirt:Black", "first", null, "0", "T_SHIRT",
                false, "{'R':499,'D':9}", PRICE, "50", "50", "100", "SDK", "S", SELLER_PRICE, "30x40x0", false, "0");
        return checkout(sdk);
    }

    private static EditorMetaDataDialogFrag options(FragmentActivity activity) {
        // Idling runs the pending fragment transaction, so the dialog can then be found by its
        // tag.
        shadowOf(getMainLooper()).idle();
        return (EditorMetaDataDialogFrag) activity.getSupportFragmentManager().findFragmentByTag("EditorMetaDataDialogFrag");
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // A fixed layout makes the RecyclerView bind its visible holders; without it
        // findViewHolderForAdapterPosition returns null and row fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        return laidOut(list).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Options row: taps chip {@code chip} and types {@code text} into its form field. */
    private static void choose(RecyclerView rows, int position, int chip, String text) {
        View row = row(rows, position);
        // The chip list is a RecyclerView nested in the row, and the text goes into the first
        // child of the row's form layout.
        row(row.findViewById(R.id.md_child_rv), chip).performClick();
        if (text != null) {
            ((EditText) ((LinearLayout) row.findViewById(R.id.md_form_ly)).getChildAt(0)).setText(text);
        }
    }

    /** A tap once the dialog's 2 s lock of the last tap has passed. */
    private static void tapOption(EditorMetaDataDialogFrag options, int id) {
        // Set again before every tap, because each tap starts the lock anew; idling afterwards
        // runs the work the click posted.
        EditorMetaDataDialogFrag.isTimerMData = true;
        options.getView().findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** The cart once it has loaded {@code count} products. */
    private static RecyclerView cart(FragmentActivity checkout, int count) {
        // The activity title counts the loaded products, so it marks the end of the asynchronous
        // load.
        Wait.until(() -> checkout.getTitle().toString().equals("Cart (" + count + ")"));
        return laidOut(checkout.findViewById(R.id.offline_cart_list));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void type(FragmentActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static AddressFragmentNew address(FragmentActivity activity) {
        shadowOf(getMainLooper()).idle();
        AddressFragmentNew address = (AddressFragmentNew) activity.getSupportFragmentManager()
                .findFragmentByTag(AddressFragmentNew.NAME_TAG);
        // Instance flag on the fragment, set so that the next tap on its buttons is handled.
        address.isAddressTimer = true;
        return address;
    }

    private static PhoneSDKMainActivity sdk() {
        return Robolectric.buildActivity(PhoneSDKMainActivity.class).setup().get();
    }

    private static void menu(PhoneSDKMainActivity sdk, String entry) {
        RoboMenuItem item = new RoboMenuItem();
        item.setTitle(entry);
        sdk.onOptionsItemSelected(item);
        shadowOf(getMainLooper()).idle();
    }

    /** The checkout that the SDK's menu entry Cart starts. */
    private static EditorCheckoutActivity cartFromMenu() {
        return Robolectric.buildActivity(EditorCheckoutActivity.class, cartIntent(sdk())).setup().get();
    }

    private static Intent cartIntent(PhoneSDKMainActivity sdk) {
        menu(sdk, "Cart");
        return shadowOf(sdk).getNextStartedActivityForResult().intent;
    }

    /** Puts a product into the local cart, as the options step does; returns its id. */
    private long inCart(String type, String qty, String path, String shipping, String group) {
        // Both handlers are opened for writing and closed in finally, even when a path fails to
        // parse; org.json accepts the single-quoted paths used here.
        Context app = RuntimeEnvironment.getApplication();
        ProductDbHandler products = new ProductDbHandler(app);
        LocalCartDbHandler carts = new LocalCartDbHandler(app);
        products.openToWrite();
        carts.openToWrite();
        try {
            long id = products.addProduct(new Product(type + " 1", type, qty, 1, new JSONObject(path), 1, "0", "0",
                    "2024-05-01 10:00:00", IMG, PRICE, PRICE, "", "0", "0", IMG, IMG, "Model", "NA", false, "0", shipping,
                    "50", "100", "0", group, "0", "0", SELLER_PRICE, "30x40x0", false, "0"));
            // addProductToCart returns the cart id, which is stored back so that each later call
            // adds to the same cart; the first call passes "0" when no id is stored yet.
            prefs.edit().putString("LOCAL_CART_ID", String.valueOf(carts.addProductToCart(
                    prefs.getString("LOCAL_CART_ID", "0"), String.valueOf(id)))).commit();
            return id;
        } catch (JSONException e) {
            throw new AssertionError(e);
        } finally {
            products.close();
            carts.close();
        }
    }

    /** A user whose address the app has saved. */
    private void savedUser(String email) {
        // With userStatus "1", an email and a name, the address step offers the saved address and
        // its delivery button, which the upload tests press directly.
        prefs.edit().putString("userStatus", "1").putString("userEmailID", email).putString("userName", "Ann").commit();
    }

    private static String footer(FragmentActivity checkout, int id) {
        return text(checkout.findViewById(android.R.id.content), id);
    }

    /** Whether this test has sent the request "METHOD host/path". */
    private boolean sent(String request) {
        // Compares whole "METHOD host/path" strings, and only among requests sent since this
        // test's setup.
        return StandInServer.REQUESTS.subList(requestsBefore, StandInServer.REQUESTS.size()).contains(request);
    }

    private static List<String> alerts() {
        // Messages of every alert shown so far, so validations that open several alerts at once
        // can be checked together with containsAll.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog)
                .map(d -> shadowOf((AlertDialog) d).getMessage().toString()).collect(Collectors.toList());
    }

    /** Fills in user details and goes on to the address. */
    private static void userDetails(FragmentActivity activity, String email, String mobile) {
        AddressFragmentNew address = address(activity);
        type(activity, R.id.editorEmailET, email);
        type(activity, R.id.editorFNameET, "Ann");
        type(activity, R.id.editorLNameET, "Lee");
        type(activity, R.id.editor_MobileNoET, mobile);
        activity.findViewById(R.id.btnMoveToAddress).performClick();
        // Set again after the tap so that the address form's own buttons react.
        address.isAddressTimer = true;
    }

    /** Fills in an address in the {@code state}th state of the country shown, and saves. */
    private static void saveAddress(FragmentActivity activity, int state, String pincode) {
        Spinner states = activity.findViewById(R.id.editorStateSp);
        // States load only after the country is known, so this waits until index state exists;
        // fillAddress uses index 2 for Karnataka.
        Wait.until(() -> states.getAdapter().getCount() > state);
        states.setSelection(state);
        type(activity, R.id.editorAddresspincodeET, pincode);
        type(activity, R.id.editorAddressOneET, "1 Main Road");
        type(activity, R.id.editorCityET, "Bengaluru");
        address(activity).isAddressTimer = true;
        activity.findViewById(R.id.btnUpdateAddress).performClick();
    }

    /** User details and an address in Karnataka, India. */
    private static void fillAddress(FragmentActivity activity, String email, String mobile) {
        userDetails(activity, email, mobile);
        // The address part appears only once the user details are accepted.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.addressViewLy_).getVisibility());
        saveAddress(activity, 2, "560001");
    }

    /** A user that the server has registered. */
    private static void user(String email, String mobile, String groupId) {
        // A registered user whose userId and groupId the app is expected to store after the
        // address step.
        ShopState.USERS.put(email, new HashMap<>(Map.of("emailId", email, "fName", "Bob", "mobileNo", mobile,
                "country", "IN", "groupId", groupId, "userId", "1007")));
    }

    /** From the menu's Cart to the address step. */
    private EditorCheckoutActivity toAddress(int products) {
        // Cart from the menu, a wait for the given product count, then checkout to the address
        // fragment.
        EditorCheckoutActivity checkout = cartFromMenu();
        cart(checkout, products);
        checkout.findViewById(R.id.footer_checkout_btn).performClick();
        address(checkout);
        return checkout;
    }

    @Test
    public void aChosenDesignGoesFromTheHandOnToAnOrderThatWaitsForPayment() {
        PhoneSDKMainActivity sdk = sdk();
        // A phone case handed on as a parcel, without the positional price arguments the T-shirt
        // uses.
        sdk.onSimpleProDescCallBackListener(new EditorFDDataParcel("PHONE_CASE", "Phone Case - Roses", IMG, "apiUrl", IMG,
                false, true, "NA"));
        EditorCheckoutActivity checkout = checkout(sdk);
        EditorMetaDataDialogFrag options = options(checkout);
        // Chip 1 of the first options row; the cart then shows quantity 2.
        choose(options.recyclerView, 0, 1, null);
        tapOption(options, R.id.dialogFragAddToCart);

        RecyclerView cart = cart(checkout, 1);
        assertEquals("Phone Case - Roses", text(row(cart, 0), R.id.cart_item_name));
        assertEquals("Qty: 2", text(row(cart, 0), R.id.cart_item_details));
        // 2 x 399 from the price list, shipping 2 x 49
        assertEquals("896.0", footer(checkout, R.id.footer_total_txt));
        checkout.findViewById(R.id.footer_checkout_btn).performClick();

        // A new email and mobile number: the server registers the user, and the app stores that
        // user's id as USER_ID.
        fillAddress(checkout, "ann@mail.example", "9876543210");
        Wait.until(() -> checkout.findViewById(R.id.viewAllRcView) != null);
        assertEquals(ShopState.USERS.get("ann@mail.example").get("userId"), prefs.getString("USER_ID", null));
        Map<String, String> upload = ShopState.records("addresses").get(0);
        // Both coordinates are empty strings; a missing key would put "null" into the
        // concatenation.
        assertEquals("GPS off", "", upload.get("latitude") + upload.get("longitude"));
        assertTrue(upload.containsKey("imeiId"));
        assertEquals(IMG, ShopState.records("products").get(0).get("imgName"));

        // The pay button stays disabled until a payment option is picked, and row 3 of the option
        // list enables it.
        View pay = checkout.findViewById(R.id.vAllBtn);
        assertFalse(pay.isEnabled());
        pay.performClick();
        row(checkout.findViewById(R.id.viewAllRcView), 3).performClick();
        assertTrue(pay.isEnabled());
        pay.performClick();
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
        // Only one order exists, though pay was clicked twice.
        assertEquals(1, ShopState.ORDERS.size());
        Map<String, String> order = ShopState.ORDERS.get(0);
        // The order waits for payment, with the total formatted to two decimals.
        assertEquals("Pending payment 896.00 PAYTM", order.get("status") + " " + order.get("totalPrice") + " "
                + order.get("paymentCode"));
        assertEquals("Order " + order.get("order_id"), shadowOf(answer).getTitle().toString());
        assertTrue(shadowOf(answer).getMessage().toString().contains("waits for payment"));

        // Confirming ends the checkout. A second hand-on from the same SDK activity then shows a
        // cart with only the new product, so the ordered cart is not carried over.
        answer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(checkout.isFinishing());
        sdk.onSimpleProDescCallBackListener(new EditorFDDataParcel("PHONE_CASE", "Phone Case - Glass waves", IMG,
                "apiUrl", IMG, false, true, "NA"));
        EditorCheckoutActivity next = checkout(sdk);
        EditorMetaDataDialogFrag nextOptions = options(next);
        choose(nextOptions.recyclerView, 0, 1, null);
        tapOption(nextOptions, R.id.dialogFragAddToCart);
        assertEquals("Phone Case - Glass waves", text(row(cart(next, 1), 0), R.id.cart_item_name));
    }

    @Test
    public void optionsNeedEveryChoiceAndEachShirtRowBecomesACartProduct() {
        EditorCheckoutActivity checkout = tShirt();
        EditorMetaDataDialogFrag options = options(checkout);
        // Offer row 0 copies its coupon code to the clipboard and reports it in a toast; row 1
        // shows a text-only offer.
        RecyclerView offers = laidOut(options.md_offer_rv_parent);
        row(offers, 0).performClick();
        assertEquals("TEE10 Coupon Copied", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) checkout.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("TEE10", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Free shipping on 3 or more", text(row(offers, 1), R.id.offer_coupon_item));

        // With no chip chosen, adding to the cart is refused.
        tapOption(options, R.id.dialogFragAddToCart);
        assertEquals("Please Select all details", ShadowToast.getTextOfLatestToast());
        RecyclerView rows = options.recyclerView;
        EditorMetaDataDialogFrag.isTimerMData = true;
        // Tapping row 1 adds a second shirt row, and the list grows to three entries.
        row(rows, 1).performClick();
        assertEquals(3, laidOut(rows).getAdapter().getItemCount());
        // Chip 1 with a name, then chip 2 without one; each row needs both, so the add is refused
        // again.
        choose(rows, 0, 1, "Ann");
        choose(rows, 1, 2, null);
        tapOption(options, R.id.dialogFragAddToCart);
        assertEquals("a name is missing", "Please Select all details", ShadowToast.getTextOfLatestToast());
        choose(rows, 1, 2, "Ben");
        tapOption(options, R.id.dialogFragAddToCart);

        // Each shirt row becomes its own cart product: chip 1 gives size M and chip 2 size L.
        RecyclerView cart = cart(checkout, 2);
        assertEquals("Qty: 1   Size: M", text(row(cart, 0), R.id.cart_item_details));
        assertEquals("Qty: 1   Size: L", text(row(cart, 1), R.id.cart_item_details));
    }

    @Test
    public void aSingleShirtRowStaysAndDiscardEndsTheCheckout() {
        EditorCheckoutActivity checkout = tShirt();
        EditorMetaDataDialogFrag options = options(checkout);
        RecyclerView rows = options.recyclerView;
        // The only shirt row cannot be removed.
        row(rows, 0).findViewById(R.id.md_remove_btn).performClick();
        assertEquals("Minimum option should be there", ShadowToast.getTextOfLatestToast());
        EditorMetaDataDialogFrag.isTimerMData = true;
        // Adding a row and then removing it returns the list to two entries.
        row(rows, 1).performClick();
        EditorMetaDataDialogFrag.isTimerMData = true;
        row(rows, 1).findViewById(R.id.md_remove_btn).performClick();
        assertEquals(2, laidOut(rows).getAdapter().getItemCount());

        // Closing asks before discarding, and confirming finishes the checkout.
        tapOption(options, R.id.dialogFragCloseDialog);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Discard entered details?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(checkout.isFinishing());
    }

    @Test
    public void cartTotalsShippingAndGstDeleteDownToEmpty() {
        inCart("T_SHIRT", "2", "{'SIZE':'M'}", "50", "0");
        inCart("MUGS", "1", "{}", WEIGHT, "0");
        EditorCheckoutActivity checkout = cartFromMenu();
        RecyclerView cart = cart(checkout, 2);
        // 2 x 449 + 449; shipping 2 x 50, none by quantity for the mug; GST 898 x 18/118 + 449 x 12/112
        assertEquals("1447.0", footer(checkout, R.id.footer_total_txt));
        assertEquals("100.0", footer(checkout, R.id.footer_shipping_txt));
        // 898 x 18/118 is about 136.98 and 449 x 12/112 about 48.11, which sum to 185.09.
        assertEquals("185.09", footer(checkout, R.id.footer_gst_txt));

        // Removing the mug leaves the shirts' 898 plus 100 shipping, for a total of 998.
        row(cart, 1).findViewById(R.id.cart_item_delete).performClick();
        cart = cart(checkout, 1);
        assertEquals("998.0", footer(checkout, R.id.footer_total_txt));
        // Removing the last product ends the checkout with a toast.
        row(cart, 0).findViewById(R.id.cart_item_delete).performClick();
        Wait.until(checkout::isFinishing);
        assertEquals("Cart is Empty", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRemovalThatEndsAfterTheCartIsLeftIsKept() throws Exception {
        inCart("T_SHIRT", "1", "{}", "50", "0");
        inCart("MUGS", "1", "{}", WEIGHT, "0");
        ActivityController<EditorCheckoutActivity> left = Robolectric.buildActivity(EditorCheckoutActivity.class,
                cartIntent(sdk())).setup();
        // After the delete tap, the test waits on the serial executor, which runs tasks one at a
        // time in submission order, so once the latch opens every task queued before it has
        // finished.
        row(cart(left.get(), 2), 1).findViewById(R.id.cart_item_delete).performClick();
        CountDownLatch removed = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(removed::countDown);
        removed.await();
        // The activity is then destroyed, and a fresh cart showing only the shirt proves the
        // removal was kept.
        left.pause().stop().destroy();
        ShadowDialog.getLatestDialog().dismiss(); // the window the ended activity leaves, as Android removes it
        shadowOf(getMainLooper()).idle();
        cart(cartFromMenu(), 1);
    }

    @Test
    public void wholesalersPayShippingByWeightAndAbroadPricesCarryNoGst() {
        // Wholesale group 2, with a product that also belongs to group 2.
        prefs.edit().putString("GROUP_ID", "2").commit();
        inCart("MUGS", "3", "{}", WEIGHT, "2");
        EditorCheckoutActivity checkout = cartFromMenu();
        cart(checkout, 1);
        // seller price 3 x 349; 1050 g is 2 started kilograms at 55, plus 12% GST
        assertEquals("1170.2", footer(checkout, R.id.footer_total_txt));
        // 2 x 55 = 110 plus 12% GST gives 123.2; added to 3 x 349 = 1047, the total is 1170.2.
        assertEquals("123.2", footer(checkout, R.id.footer_shipping_txt));

        // Back to retail abroad; the mug stays in the cart beside the new shirt.
        prefs.edit().putString("GROUP_ID", "0").putString("COUNTRY_CODE", "US").commit();
        inCart("T_SHIRT", "1", "{}", "{'R':50,'D':5}", "0");
        checkout = cartFromMenu();
        cart(checkout, 2);
        // 3 x 6 (seller, group 2) + 8; shipping 5 abroad, no weight tariff for retail
        assertEquals("31.0", footer(checkout, R.id.footer_total_txt));
        // The GST line is zero for a cart abroad.
        assertEquals("0.00", footer(checkout, R.id.footer_gst_txt));
    }

    @Test
    public void editingACartProductRestartsItsOptionsAndReplacesIt() {
        long shirt = inCart("T_SHIRT", "1", "{'SIZE':'M','MASK_IMG':'a.png','ORG_MASK':'NA'}", "50", "0");
        PhoneSDKMainActivity sdk = sdk();
        Intent cartIntent = cartIntent(sdk);
        EditorCheckoutActivity checkout = Robolectric.buildActivity(EditorCheckoutActivity.class, cartIntent).setup().get();
        // Edit finishes the checkout with result code 8080 and passes the product id and size as
        // extras.
        row(cart(checkout, 1), 0).findViewById(R.id.cart_item_edit).performClick();
        ShadowActivity finished = shadowOf(checkout);
        assertEquals(8080, finished.getResultCode());
        Intent values = finished.getResultIntent();
        assertEquals(String.valueOf(shirt), values.getStringExtra("EDITOR_EDIT_PRODUCT_ID"));
        assertEquals("M", values.getStringExtra("product_size"));

        // Handing that result back to the SDK starts a new checkout for the same product type.
        shadowOf(sdk).receiveResult(cartIntent, 8080, values);
        Intent again = shadowOf(sdk).getNextStartedActivityForResult().intent;
        assertEquals("T_SHIRT", again.getStringExtra("product_type"));
        checkout = Robolectric.buildActivity(EditorCheckoutActivity.class, again).setup().get();
        EditorMetaDataDialogFrag options = options(checkout);
        // Chip 3 with a name gives size XL; the cart still holds one product, so the edited
        // product was replaced.
        choose(options.recyclerView, 0, 3, "Ann");
        tapOption(options, R.id.dialogFragAddToCart);
        assertEquals("Qty: 1   Size: XL", text(row(cart(checkout, 1), 0), R.id.cart_item_details));
    }

    @Test
    public void addressStepsShowEachProblemAndTheServersRefusal() {
        user("bob@mail.example", "9876543210", "0");
        inCart("T_SHIRT", "1", "{}", "50", "0");
        EditorCheckoutActivity checkout = toAddress(1);
        // The ISD prefix follows the country, which is India here.
        assertEquals("+ 91 ", text(checkout.findViewById(android.R.id.content), R.id.delivery_isd_codeTV));
        // A five-digit mobile number is flagged on its field, and the address part stays hidden.
        userDetails(checkout, "ann@mail.example", "98765");
        assertEquals("Enter 10 Digit Mobile No", ((EditText) checkout.findViewById(R.id.editor_MobileNoET)).getError());
        assertEquals(View.GONE, checkout.findViewById(R.id.addressViewLy_).getVisibility());
        userDetails(checkout, "ann@mail.example", "9876543210");
        // Pincode "56" and the first state entry both fail, each with its own alert, and nothing
        // reaches the server.
        saveAddress(checkout, 0, "56");
        assertTrue(alerts().containsAll(List.of("Enter valid Pincode", "Please select State")));
        assertFalse(sent("POST app.example/api/user/address"));
        saveAddress(checkout, 2, "560001");
        // The server refuses a mobile number already registered under another email, and no user
        // is created for the new email.
        Wait.until(() -> alerts().contains("Mobile number 9876543210 is registered with another email"));
        assertFalse(ShopState.USERS.containsKey("ann@mail.example"));
    }

    @Test
    public void anIndianAddressSwitchesAUsCartToRupeesAndKeepsTheWholesaleGroup() {
        // A US cart with a registered wholesale user in group 2.
        user("ann@mail.example", "9876543210", "2");
        prefs.edit().putString("COUNTRY_CODE", "US").commit();
        inCart("T_SHIRT", "1", "{'MASK_IMG':'a.png','ORG_MASK':'NA'}", "{'R':50,'D':5}", "0");
        EditorCheckoutActivity checkout = toAddress(1);
        userDetails(checkout, "ann@mail.example", "9876543210");
        Spinner countries = checkout.findViewById(R.id.editorCountrySp);
        assertEquals("Select County", countries.getSelectedItem());
        type(checkout, R.id.editorAddresspincodeET, "560001");
        type(checkout, R.id.editorAddressOneET, "1 Main Road");
        type(checkout, R.id.editorCityET, "Bengaluru");
        address(checkout).isAddressTimer = true;
        // Saving without a country raises alerts for both country and state.
        checkout.findViewById(R.id.btnUpdateAddress).performClick();
        assertTrue(alerts().containsAll(List.of("Please select Country", "Please select State")));
        // Index 1 picks the country whose states then load; the saved country code becomes IN.
        countries.setSelection(1);
        saveAddress(checkout, 2, "560001");
        Wait.until(() -> checkout.findViewById(R.id.viewAllRcView) != null);
        // Two back stack entries remain once the address step has closed.
        assertEquals("the address step is closed", 2, checkout.getSupportFragmentManager().getBackStackEntryCount());
        // The address switches the cart's country to IN, and the server's group 2 and user id 1007
        // are stored.
        assertEquals("IN", prefs.getString("COUNTRY_CODE", null));
        assertEquals("2", prefs.getString("GROUP_ID", null));
        assertEquals("1007", prefs.getString("USER_ID", null));
        row(checkout.findViewById(R.id.viewAllRcView), 0).performClick();
        checkout.findViewById(R.id.vAllBtn).performClick();
        Wait.until(() -> ShopState.ORDERS.size() == 1);
        // The order is priced by R amounts: 449 plus shipping 50 gives 499.00.
        assertEquals("449 and 50 in rupees", "499.00", ShopState.ORDERS.get(0).get("totalPrice"));
    }

    @Test
    public void aPercentSignInTheAddressIsShownAsTyped() {
        // A landmark containing a percent sign, which must show as typed both before and after
        // editing.
        prefs.edit().putString("landmark", "Opp. 100% Cotton").commit();
        savedUser("ann@mail.example");
        inCart("T_SHIRT", "1", "{'MASK_IMG':'a.png','ORG_MASK':'NA'}", "50", "0");
        EditorCheckoutActivity checkout = toAddress(1);
        TextView shown = checkout.findViewById(R.id.editorDeliveryAddressTxt);
        assertTrue(shown.getText().toString().contains("\nOpp. 100% Cotton\n"));
        checkout.findViewById(R.id.editorDeliveryAddressEditBtn).performClick();
        fillAddress(checkout, "ann@mail.example", "9876543210");
        Wait.until(() -> checkout.findViewById(R.id.viewAllRcView) != null);
        // After saving, the address line, an empty line and the landmark follow one another.
        assertTrue(shown.getText().toString().contains("1 Main Road\n\nOpp. 100% Cotton\n"));
    }

    @Test
    public void signUpSavesTheAddressAndUploadsNoProducts() {
        PhoneSDKMainActivity sdk = sdk();
        // Sign-up from the SDK menu opens the address fragment inside the SDK activity, without
        // its delivery button.
        menu(sdk, "Sign in");
        sdk.findViewById(R.id.txtBtnSignUp).performClick();
        assertEquals(View.GONE, address(sdk).getView().findViewById(R.id.editor_delivery_btn).getVisibility());
        fillAddress(sdk, "ann@mail.example", "9876543210");
        // The "Done" toast marks the saved sign-up.
        Wait.until(() -> "Done".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, sdk.findViewById(R.id.editorDeliveryAddressLy).getVisibility());
        assertTrue(text(sdk.findViewById(R.id.editorDeliveryAddressLy), R.id.editorDeliveryAddressTxt)
                .startsWith("ann@mail.example\nAnn , Lee\n1 Main Road"));
        Map<String, String> user = ShopState.USERS.get("ann@mail.example");
        // The server stores the state name, the country code and HOME as the address type.
        assertEquals("Karnataka IN HOME", user.get("region") + " " + user.get("country") + " " + user.get("addressType"));
        // Sign-up has no cart, so no product upload request is sent.
        assertFalse(sent("POST app.example/api/product/create"));
    }

    @Test
    public void eachProductShapeIsUploadedWithItsImagesAfterTheSavedAddress() {
        user("ann@mail.example", "9876543210", "0");
        savedUser("ann@mail.example");
        // A photo associate product with two images, one local and one from the server gallery.
        inCart("PHOTO_ASSOCIATE", "1", "{'MASK_IMG':'a.png','SIZE':'M','list':["
                + "{'ORG_MASK':'a0.png','IMAGE_EDITOR_INFO':{'isServerGallery':'false'}},"
                + "{'ORG_MASK':'NA','IMAGE_EDITOR_INFO':{'isServerGallery':'true','serverGalleryImageURl':'g.png'}}]}",
                "50", "0");
        // A theme design with both image values and text values.
        inCart("FRAME_theme_design", "1", "{'MASK_IMG':'t.png','list':[{'ORG_MASK':'t0.png','MASK_IMG':'p0.png',"
                + "'IMAGE_EDITOR_INFO':{'IMAGE_VALUES':[{'previewImgDimension':'d0.png','imageurl':'d0.png'}],"
                + "'TEXT_VALUES':[{'text':'Hi'}]}}]}", "50", "0");
        // A photobook with a single image and its editor info given as a string.
        inCart("PHOTOBOOK", "1", "{'MASK_IMG':'b.png','ORG_MASK':'b0.png','IMAGE_EDITOR_INFO':'{}'}", "50", "0");
        // A blank mug with no images at all.
        inCart("MUG_PRO_BLANK", "1", "{}", "50", "0");
        EditorCheckoutActivity checkout = toAddress(4);
        // The saved address's delivery button uploads every product, and the payment list then
        // appears.
        checkout.findViewById(R.id.editor_delivery_btn).performClick();
        Wait.until(() -> checkout.findViewById(R.id.viewAllRcView) != null);

        List<Map<String, String>> sent = ShopState.records("products");
        // Expected fields are "key=value" pairs joined by "|", with single quotes turned into
        // double quotes before comparison. The theme's comment is expected with its text entry
        // appended to IMAGE_VALUES, and single-image shapes use keys without an index.
        String[] expected = {"imgName=a.png|imageCount=2|gallaryImage0=false|imgOriginalName0=a0.png|gallaryImage1=true"
                + "|gallaryImageURL1=g.png|comment0={'isServerGallery':'false'}|deviceName=PHOTO_ASSOCIATE 1- Size: M|tsize=M",
                "imgName=t.png|imageCount=1|gallaryImage0=false|imgOriginalName0=t0.png|p_preview_img_url_0=p0.png"
                        + "|comment0={'IMAGE_VALUES':[{'previewImgDimension':'d0.png','imageurl':'d0.png'},{'text':'Hi'}]}",
                "imgName=b.png|imageCount=1|gallaryImage=false|imgOriginalName=b0.png|comment={}",
                "imgName=NA|gallaryImage=false|imgOriginalName=NA|tsize=0|emailId=ann@mail.example"};
        assertEquals(4, sent.size());
        for (int p = 0; p < expected.length; p++) {
            for (String field : expected[p].replace('\'', '"').split("\\|")) {
                // The limit of 2 keeps any further '=' inside the value.
                String[] value = field.split("=", 2);
                // Products are compared in cart order, and only the listed keys are checked.
                assertEquals(p + " " + value[0], value[1], sent.get(p).get(value[0]));
            }
        }
    }

    @Test
    public void aThemeImageOnTheServerKeepsItsUrl() throws Exception {
        user("ann@mail.example", "9876543210", "0");
        savedUser("ann@mail.example");
        // The theme's image URL already points to the server.
        inCart("FRAME_theme_design", "1", "{'MASK_IMG':'t.png','list':[{'ORG_MASK':'t0.png','MASK_IMG':'p0.png',"
                + "'IMAGE_EDITOR_INFO':{'IMAGE_VALUES':[{'previewImgDimension':'d0.png','imageurl':'" + IMG + "'}],"
                + "'TEXT_VALUES':[]}}]}", "50", "0");
        toAddress(1).findViewById(R.id.editor_delivery_btn).performClick();
        Wait.until(() -> !ShopState.records("products").isEmpty());
        JSONObject comment = new JSONObject(ShopState.records("products").get(0).get("comment0"));
        // The uploaded comment keeps that URL as its imageurl.
        assertEquals(IMG, comment.getJSONArray("IMAGE_VALUES").getJSONObject(0).optString("imageurl"));
    }

    @Test
    public void aRefusedProductStopsTheCheckoutBeforePayment() {
        // A user saved only in the preferences and not registered with the server.
        savedUser("new@mail.example");
        inCart("PHONE_CASE", "1", "{'MASK_IMG':'a.png','ORG_MASK':'NA'}", "49", "0");
        EditorCheckoutActivity checkout = toAddress(1);
        checkout.findViewById(R.id.editor_delivery_btn).performClick();
        // The checkout stops with a request to save the address; the payment list never appears
        // and no product is recorded.
        Wait.until(() -> "Please save your address first".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, checkout.findViewById(R.id.viewAllRcView));
        assertTrue(ShopState.records("products").isEmpty());
    }
}
