package com.alnoza.sdkphonecasemaker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.Wait;
import com.alnoza.master.library.t_shirt_support.ListSubProduct;
import com.alnoza.modelpojo.HSCategoryEntity;
import com.alnoza.standin.StandInServer;
import com.alnoza.stylebaby.sdkmodelpojo.EditorFDDataParcel;
import com.alnoza.viewadapter.GenericTSTypeProDescAdapter;
import com.alnoza.viewadapter.HomeCategoryAdapterView;
import com.alnoza.viewadapter.SDKProductDescRecyclerViewAdapterBackup;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Home, phone models, design list and T-shirts: each from the SDK's start. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
    /**
     * Prefix of every image URL the tests expect in handed-on products and designs.
     */
    private static final String IMG = "http://app.example/media/catalogue/";
    /**
     * Expected as both the price and the seller price of a handed-on phone case.
     */
    private static final String PRICE = "{\"R\":499,\"D\":9}";

    /** The SDK host, with the product hand-on recorded instead of passed to checkout. */
    public static class Host extends PhoneSDKMainActivity {
        /**
         * Each entry keeps eight arguments in this order: model name, product type, mask, cover,
         * overlay, price, seller price and the whd string. Tests index into it, so index 0 is the
         * model name, 3 the cover and 7 the whd string.
         */
        final List<List<Object>> products = new ArrayList<>();
        /**
         * Holds only the most recent design handed on, because each call overwrites it.
         */
        EditorFDDataParcel design;

        @Override
        public void onSimpleProDescCallBackListener(String mask, String cover, String overlay, String modelName, String s,
                String o, String e, String proType, boolean h, String price, String sp, String sh, String c, String p,
                String ca, String si, String sellerPrice, String whd, boolean g, String u) {
            products.add(Arrays.asList(modelName, proType, mask, cover, overlay, price, sellerPrice, whd));
        }

        @Override
        public void onSimpleProDescCallBackListener(EditorFDDataParcel input) {
            design = input;
        }
    }

    /**
     * Set by start(), or directly in the in-app message test, and read by the helpers below.
     */
    private Host host;

    @BeforeClass
    public static void server() throws Exception {
        // Runs once per class, before any test.
        StandInServer.start();
    }

    private Host start() {
        // Clears the static brand list before each launch. Without this, a wait for three brands
        // could pass on brands left over from an earlier test instead of the ones this activity
        // loads.
        PhoneSDKMainActivity.mainbrandPOJOs = new ArrayList<>();
        // setup() takes the activity through create, start and resume, so the first fragment is
        // committed before top() is called.
        host = Robolectric.buildActivity(Host.class, new Intent()).setup().get();
        return host;
    }

    private Fragment top() {
        // Returns null until the first fragment transaction into the container has run.
        return host.getSupportFragmentManager().findFragmentById(R.id.sdkMainContainer);
    }

    /** The top screen's list (id 0: the screen is the list), laid out once it has count rows. */
    private RecyclerView list(int id, int count, int height) {
        // Polls because the adapter is filled asynchronously, and until then the fragment, its
        // view or the list can still be null.
        Wait.until(() -> {
            View view = top() == null ? null : top().getView();
            // An id of 0 means the fragment's root view is itself the RecyclerView.
            RecyclerView list = view == null ? null : id == 0 ? (RecyclerView) view : view.findViewById(id);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() >= count;
        });
        // Looks the view up again because the list found inside the lambda is not visible here.
        View view = top().getView();
        return layout(id == 0 ? (RecyclerView) view : view.findViewById(id), height);
    }

    private static RecyclerView layout(RecyclerView list, int height) {
        // Robolectric does not lay views out by itself. An exact 720-by-height pass binds only the
        // rows that fit, so height must cover every row a test reads. With 300, later rows need a
        // scrollToPosition followed by another layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, height);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not bound, so reading
        // itemView then throws a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int gravity(TextView label) {
        // Clears the vertical bits so that only horizontal gravity is compared. For example,
        // CENTER (0x11) becomes CENTER_HORIZONTAL (0x01), while the relative START and END values
        // keep their bits.
        return label.getGravity() & ~Gravity.VERTICAL_GRAVITY_MASK;
    }

    private static long requests(String path) {
        // Counts a snapshot copy of the log, and only entries exactly equal to "GET app.example/"
        // plus the path.
        return new ArrayList<>(StandInServer.REQUESTS).stream().filter(("GET app.example/" + path)::equals).count();
    }

    private RecyclerView items(RecyclerView home, int category) {
        // The row of each home category holds its own nested list of items.
        return row(home, category).findViewById(R.id.categorySubProductRecyclerView);
    }

    /** Opens the home item, once the brands have loaded. */
    private void openHomeItem(int category, int item) {
        // The phone category's items are brands, so the home screen is read only after all three
        // brands have loaded.
        Wait.until(() -> PhoneSDKMainActivity.mainbrandPOJOs.size() == 3);
        RecyclerView home = list(0, 3, 4000);
        row(items(home, category), item).performClick();
        // Idling the main looper lets the fragment transaction started by the click run before the
        // next lookup.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void homeShowsTheServersCategoriesAndTheBrandsLoad() {
        start();
        Wait.until(() -> PhoneSDKMainActivity.mainbrandPOJOs.size() == 3);
        RecyclerView home = list(0, 3, 4000);
        View phones = row(home, 0);
        assertEquals("Phone cases", text(phones, R.id.categoryTitleTv));
        assertEquals("Choose your brand", text(phones, R.id.categoryNameTv));
        // The phone category's name is centred horizontally and its row takes the light blue
        // background.
        assertEquals(Gravity.CENTER_HORIZONTAL, gravity(phones.findViewById(R.id.categoryNameTv)));
        assertEquals(ContextCompat.getColor(host, R.color.light_blue_bg),
                ((ColorDrawable) phones.findViewById(R.id.hs_categoryItemParentLy).getBackground()).getColor());
        assertEquals("Samsung", text(row(items(home, 0), 1), R.id.gridItemName));
        // Only the phone row hides "view all"; the design row below shows it.
        assertEquals(View.INVISIBLE, phones.findViewById(R.id.categoryViewAllTv).getVisibility());

        View designs = row(home, 1);
        assertEquals(View.GONE, designs.findViewById(R.id.categoryNameTv).getVisibility());
        RecyclerView designItems = items(home, 1);
        assertEquals(4, designItems.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, designs.findViewById(R.id.categoryViewAllTv).getVisibility());
        GridLayoutManager grid = (GridLayoutManager) designItems.getLayoutManager();
        assertEquals(3, grid.getSpanCount());
        int[] spans = new int[4];
        // Collects the span size of each of the four design items, taken from the grid's lookup.
        for (int i = 0; i < 4; i++) {
            spans[i] = grid.getSpanSizeLookup().getSpanSize(i);
        }
        // With 3 spans, the items fill rows as 2 + 1 = 3 on the first row, then 3 and 3, so each
        // of the last two takes a full row.
        assertEquals("[2, 1, 3, 3]", Arrays.toString(spans));
        // The first item's width is twice the second's, matching their spans of 2 and 1.
        assertEquals(2 * row(designItems, 1).getLayoutParams().width, row(designItems, 0).getLayoutParams().width);

        LinearLayoutManager printed = (LinearLayoutManager) items(home, 2).getLayoutManager();
        assertEquals(LinearLayoutManager.HORIZONTAL, printed.getOrientation());
        assertEquals(View.GONE, row(home, 2).findViewById(R.id.categoryNameTv).getVisibility());

        assertEquals("OnePlus", PhoneSDKMainActivity.mainbrandPOJOs.get(2).getBrandName());
        // Uses > 0 rather than an exact count, since earlier launches in the same run also fetch
        // this file.
        assertTrue(requests("customrest/jsondetails/getFirstLevelPhoneJson") > 0);
    }

    @Test
    public void rightAndOtherLabelAlignmentsAlignWithoutTint() {
        start();
        for (String alignment : new String[]{"right", "left"}) {
            HSCategoryEntity category = new HSCategoryEntity("Title", "Name", "0", 1, 0, Collections.emptyList());
            RecyclerView list = new RecyclerView(host);
            list.setLayoutManager(new LinearLayoutManager(host));
            list.setAdapter(new HomeCategoryAdapterView(host, host, Collections.singletonList(category), 720,
                    (position, item) -> { }, alignment));
            View row = row(layout(list, 1000), 0);
            TextView title = row.findViewById(R.id.categoryTitleTv);
            boolean right = alignment.equals("right");
            assertEquals(right ? Gravity.END : Gravity.START, gravity(title));
            assertEquals(right ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                    title.getLayoutParams().width);
            assertFalse(row.findViewById(R.id.hs_categoryItemParentLy).getBackground() instanceof ColorDrawable);
        }
    }

    @Test
    public void aBrandsModelsAreFetchedOnceAndAModelIsHandedOn() {
        start();
        // Baseline count taken before this test's own requests.
        long before = requests("customrest/jsondetails/getSecondLevelPhoneJson");
        openHomeItem(0, 0);
        RecyclerView models = list(R.id.model_list_recycler_view, 3, 2000);
        // Models are shown in a two-column grid.
        assertEquals(2, ((GridLayoutManager) models.getLayoutManager()).getSpanCount());
        assertEquals("iPhone 13", text(row(models, 1), R.id.gridItemName));
        row(models, 1).performClick();
        // The expected list follows the field order of products. The model name is prefixed with
        // the brand, and the same PRICE fills both the price and the seller price.
        assertEquals(Arrays.asList("Apple:iPhone 13", "PHONE_CASE", IMG + "mask.png", IMG + "teal.png",
                IMG + "overlay.png", PRICE, PRICE, "PHONE_CASE:7x15x1"), host.products.get(0));

        // Goes back to home and opens the same brand again.
        host.getSupportFragmentManager().popBackStackImmediate();
        openHomeItem(0, 0);
        assertEquals(3, list(R.id.model_list_recycler_view, 3, 2000).getAdapter().getItemCount());
        // Exactly one more request in all: the second opening reuses the models now stored on the
        // first brand, as the next line checks.
        assertEquals(before + 1, requests("customrest/jsondetails/getSecondLevelPhoneJson"));
        assertEquals(3, PhoneSDKMainActivity.mainbrandPOJOs.get(0).getListSumModulePOJO().size());
    }

    @Test
    public void aBrandWhoseModelsFailShowsATryAgainLater() {
        start();
        // Opens the third brand, whose models request fails at the server.
        openHomeItem(0, 2);
        Wait.until(() -> "Please try again after some time".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aDesignListPagesToItsEndAndHandsOnTheChosenDesign() {
        start();
        // Baseline count of design fetches for this test.
        long before = requests("fetchDesignData");
        openHomeItem(1, 0);
        // A height of 300 binds only the first rows, so later ones need a scroll and a layout
        // first.
        RecyclerView designs = list(R.id.sdk_prodesc_recycler_view, 6, 300);
        SDKDesignFragment fragment = (SDKDesignFragment) top();
        List<String> names = new ArrayList<>();
        fragment.getMList().forEach(design -> names.add(design.getName()));
        assertEquals("[Roses, Glass waves, Stripes, Leaves, Sunset, Night sky]", names.toString());

        row(designs, 0).performClick();
        // The first design is handed on as a parcel whose name joins the category and the design
        // name as "Floral - Roses".
        assertEquals(new EditorFDDataParcel("PHONE_CASE", "Floral - Roses", IMG + "red.png", "apiUrl", IMG + "red.png",
                false, true, IMG + "mask.png"), host.design);
        row(designs, 1).performClick();
        assertEquals("PHONE_CASE_GLASS", host.design.getProductType());
        designs.scrollToPosition(2);
        // Lays the list out again after the scroll, so the holder for position 2 is bound.
        layout(designs, 300);
        row(designs, 2).performClick();
        assertEquals(IMG + "overlay.png", host.design.getOverlayMask());
        // Clicking designs fetched nothing, so the first page is still the only request.
        assertEquals(before + 1, requests("fetchDesignData"));

        // Reaching the last of the six designs loads the next page, which brings the list to
        // eight.
        designs.scrollToPosition(5);
        layout(designs, 300);
        Wait.until(() -> fragment.getMList().size() == 8);
        // Lets work posted with delays on the main looper run before the adapter count is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(8, designs.getAdapter().getItemCount());
        designs.scrollToPosition(7);
        layout(designs, 300);
        // Reaching row 7 triggers a third fetch, and the wait ends only once loading has finished.
        Wait.until(() -> requests("fetchDesignData") == before + 3 && !fragment.isLoading());
        // Scrolling away and back to the end must not fetch again, so the count stays at three.
        designs.scrollToPosition(0);
        layout(designs, 300);
        designs.scrollToPosition(7);
        layout(designs, 300);
        shadowOf(getMainLooper()).idle();
        assertEquals(before + 3, requests("fetchDesignData"));
    }

    @Test
    public void aDesignListShownAgainPagesOnFromItsSecondPage() {
        start();
        openHomeItem(1, 0);
        SDKDesignFragment fragment = (SDKDesignFragment) top();
        RoboMenuItem support = new RoboMenuItem();
        support.setTitle("Support");
        // The same fragment is used on both passes. After Support is opened and closed, the list
        // shown again must still end with Confetti, the last design reached by paging.
        for (int shown = 0; shown < 2; shown++) {
            RecyclerView designs = list(R.id.sdk_prodesc_recycler_view, 6, 300);
            designs.scrollToPosition(5);
            layout(designs, 300);
            Wait.until(() -> !fragment.isLoading() || fragment.getMList().size() == 8);
            assertEquals("Confetti", fragment.getMList().get(fragment.getMList().size() - 1).getName());
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
            host.onOptionsItemSelected(support);
            shadowOf(getMainLooper()).idle();
            host.onBackPressed();
            shadowOf(getMainLooper()).idle();
        }
    }

    @Test
    public void anInAppMessageOpensTheDesignListOfItsCategory() {
        // Launches with extras instead of start(), so the design list for the named category opens
        // directly, without the home screen and without resetting the brand list.
        host = Robolectric.buildActivity(Host.class, new Intent().putExtra("callerType", "fcmInAppMsg")
                .putExtra("category", "PHONE_CASE").putExtra("name", "Floral")).setup().get();
        list(R.id.sdk_prodesc_recycler_view, 6, 300);
        assertEquals("Floral", ((SDKDesignFragment) top()).inputData.getProductName());
    }

    @Test
    public void aDesignListWithoutDesignsShowsTryAgainAndCloses() {
        start();
        // The fourth design item has no designs: a toast is shown and the screen returns to home.
        openHomeItem(1, 3);
        Wait.until(() -> "Please try again".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(getMainLooper()).idle();
        assertTrue(top() instanceof SDKHomeFragment);
    }

    /** The T-shirt range's dialog of types, laid out. */
    private RecyclerView types() {
        // Waits until the T-shirt fragment exists, has a view and is showing its dialog of types.
        Wait.until(() -> top() instanceof GenericTShirtFragment && top().getView() != null
                && ((GenericTShirtFragment) top()).getSubCategoryDialog().isShowing());
        Dialog dialog = ((GenericTShirtFragment) top()).getSubCategoryDialog();
        // The types list is the first child of the dialog's content view.
        RecyclerView types = (RecyclerView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        return layout(types, 4000);
    }

    private static void buyNow(View row) {
        // Each click is preceded by setting isTimerGPDI to true and followed by idling the main
        // looper, so work posted by the click has run.
        GenericTSTypeProDescAdapter.isTimerGPDI = true;
        row.findViewById(R.id.buyNowBtn).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void aTShirtTypeListsItsProductsAndAProductIsHandedOn() {
        start();
        openHomeItem(2, 0);
        RecyclerView types = types();
        // The range offers four types, and each one labels its size or volume differently.
        assertEquals(4, types.getAdapter().getItemCount());
        assertEquals("Size: S, M, L, XL", text(row(types, 0), R.id.genericSizeTxt));
        assertEquals("Volume: 330 ml", text(row(types, 1), R.id.genericSizeTxt));
        assertEquals("Size: Pack of 1", text(row(types, 2), R.id.genericSizeTxt));
        // The first type's price is shown in rupees with " + GST" appended.
        assertEquals("\u20B9 499 + GST", text(row(types, 0), R.id.genericPrice));
        buyNow(row(types, 0));
        // Buying the first type closes the dialog of types.
        assertFalse(((GenericTShirtFragment) host.getSupportFragmentManager().findFragmentByTag(
                "GenericTShirtFragment")).getSubCategoryDialog().isShowing());

        RecyclerView products = list(R.id.sdk_gts_prodesc_recycler_view, 2, 2000);
        assertEquals("Black", text(row(products, 0), R.id.genericProName));
        // Clicking a product's size label starts an ACTION_VIEW intent for the video page.
        row(products, 0).findViewById(R.id.genericSizeTxt).performClick();
        Intent video = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("http://app.example/media/video/t_shirt.html", video.getDataString());
        assertEquals(View.GONE, row(products, 1).findViewById(R.id.genericSizeTxt).getVisibility());
        row(products, 1).findViewById(R.id.buyNowBtn).performClick();
        // White uses the mask as its cover, and its seller price differs from the price.
        assertEquals(Arrays.asList("Round neck T-shirt:White", "T_SHIRT", IMG + "mask.png", IMG + "mask.png",
                IMG + "overlay.png", PRICE, "{\"R\":349,\"D\":6}", "T_SHIRT:30x40x0"), host.products.get(0));
        row(products, 0).findViewById(R.id.buyNowBtn).performClick();
        // Black's cover is the overlay image.
        assertEquals(IMG + "overlay.png", host.products.get(1).get(3));

        host.onBackPressed();
        // Going back shows the dialog again, still with four types.
        assertEquals(4, types().getAdapter().getItemCount());
    }

    @Test
    public void aSingleProductIsPickedAndAPhoneCaseTypeIsRefused() {
        start();
        openHomeItem(2, 0);
        // Buying the second type, a mug, hands on a single product at once, with MUGS dimensions
        // and no product list in between.
        buyNow(row(types(), 1));
        Wait.until(() -> host.products.size() == 1);
        shadowOf(getMainLooper()).idle();
        assertEquals("Coffee mug:White mug", host.products.get(0).get(0));
        assertEquals("MUGS:20x9x0", host.products.get(0).get(7));
        assertTrue(top() instanceof GenericTShirtFragment);

        // Clicking the fragment's root view reopens the dialog of types.
        top().getView().performClick();
        // The fourth type is refused with a toast, and nothing further is handed on.
        buyNow(row(types(), 3));
        Wait.until(() -> "Please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, host.products.size());
    }

    /** The range's types in a list of their own, under the stored preferences. */
    private RecyclerView typesFor(String country, String group, String sellerTag, boolean active, List<Object> chosen)
            throws Exception {
        // commit() writes synchronously, so the adapter built below reads these values.
        PreferenceManager.getDefaultSharedPreferences(host).edit().putString("COUNTRY_CODE", country)
                .putString("GROUP_ID", group).putString("show_whole_seller_price_tag", sellerTag)
                .putString("editor_display_price_tag", "1").putBoolean("accountstatus_tag", active).commit();
        // The path is relative to the working directory the tests run in.
        String json = new String(Files.readAllBytes(Paths.get(
                "stubs/server/data/app.example/media/json/mobileapp/tshirt/range.json")));
        List<ListSubProduct> range = Arrays.asList(new Gson().fromJson(
                new JSONObject(json).getJSONArray("ListSubProduct").toString(), ListSubProduct[].class));
        RecyclerView list = new RecyclerView(host);
        // Attaches the list as the host's content; the adapter gets a new Dialog of its own.
        host.setContentView(list);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(new GenericTSTypeProDescAdapter(host, range, 1280, 720,
                (selected, type) -> chosen.add(selected), "T-shirts", new Dialog(host), false));
        return layout(list, 4000);
    }

    @Test
    public void typePricesFollowCountryGroupAndAccount() throws Exception {
        start();
        List<Object> chosen = new ArrayList<>();
        // Group 0 in the US shows the dollar price of 9.
        RecyclerView types = typesFor("US", "0", "0", true, chosen);
        assertEquals("$ 9", text(row(types, 0), R.id.genericPrice));
        assertEquals("Size: Pack of 2", text(row(types, 2), R.id.genericSizeTxt));
        assertEquals(View.VISIBLE, row(types, 0).findViewById(R.id.genericPrice).getVisibility());

        types = typesFor("US", "2", "0", true, chosen);
        // Group 2 with the seller tag 0 shows 6 and hides the price. The seller tag 1 brings back
        // 9, and country IN switches to rupees.
        assertEquals("$ 6", text(row(types, 0), R.id.genericPrice));
        assertEquals(View.INVISIBLE, row(types, 0).findViewById(R.id.genericPrice).getVisibility());
        assertEquals("$ 9", text(row(typesFor("US", "2", "1", true, chosen), 0), R.id.genericPrice));
        assertEquals("\u20B9 349", text(row(typesFor("IN", "2", "0", true, chosen), 0), R.id.genericPrice));

        types = typesFor("IN", "0", "0", false, chosen);
        // An inactive account shows only the word "Price". Non-breaking spaces are replaced before
        // trimming.
        assertEquals("Price", text(row(types, 0), R.id.genericPrice).replace('\u00a0', ' ').trim());
        // Buying is refused with an Account Info alert, and the callback never runs.
        buyNow(row(types, 0));
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Account Info", shadowOf(refused).getTitle().toString());
        assertTrue(chosen.isEmpty());

        View description = row(types, 0).findViewById(R.id.descGroup);
        row(types, 0).findViewById(R.id.genericArrow).performClick();
        // Waits 400 ms of main-looper time before the description's visibility is checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.VISIBLE, description.getVisibility());
        // Sets setTimerViewDesc(true) before the label click that must collapse the description.
        SDKProductDescRecyclerViewAdapterBackup.Companion.setTimerViewDesc(true);
        row(types, 0).findViewById(R.id.desicLabel).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, description.getVisibility());
    }
}
