/*
 * Checks offers in two forms: the server's offers shown in a slider, and saved notification offers
 * shown in a list. It also tests how Offer.parasJson filters offers by location. menu() stores a
 * country code, launches the activity and selects a menu item by its title. The slider helpers
 * read the slider's private adapter and auto-cycle flag through reflection, because the tests wait
 * on the page count and check cycling.
 */
package com.alnoza.sdkphonecasemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.TestDevice;
import com.alnoza.Wait;
import com.alnoza.master.library.utility.FireBaseUtility;
import com.alnoza.modelpojo.Offer;
import com.alnoza.standin.StandInServer;
import com.alnoza.viewadapter.MasterSdkOfferView;
import com.daimajia.slider.library.SliderAdapter;
import com.daimajia.slider.library.SliderLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Offers from the server and offers from the saved notifications. */
@RunWith(RobolectricTestRunner.class)
public class OffersTest {
    @After
    public void stopSliders() {
        TestDevice.stopSliders();
    }

    /**
     * The same application context holds the preferences and the clipboard that the tests read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    private PhoneSDKMainActivity menu(String country, String title) {
        // The country is committed before launch so that the activity reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("COUNTRY_CODE", country).commit();
        PhoneSDKMainActivity activity = Robolectric.buildActivity(PhoneSDKMainActivity.class).setup().get();
        // A RoboMenuItem carrying only a title is enough for onOptionsItemSelected here.
        RoboMenuItem item = new RoboMenuItem();
        item.setTitle(title);
        activity.onOptionsItemSelected(item);
        return activity;
    }

    private static SliderLayout slider(PhoneSDKMainActivity activity, int count) {
        // Polls until the slider exists and its adapter holds exactly count pages.
        Wait.until(() -> {
            SliderLayout slider = activity.findViewById(R.id.sdk_offer_slider);
            return slider != null && ReflectionHelpers.getField(slider, "mSliderAdapter") != null
                    && ((SliderAdapter) ReflectionHelpers.getField(slider, "mSliderAdapter")).getCount() == count;
        });
        return activity.findViewById(R.id.sdk_offer_slider);
    }

    private static View slide(SliderLayout slider, int position) {
        // Moves to the slide without animation, so getCurrentSlider returns it straight away.
        slider.setCurrentPosition(position, false);
        return ((MasterSdkOfferView) slider.getCurrentSlider()).getView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private String clipboard() {
        // Reads the text of the first item in the primary clip.
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0)
                .getText().toString();
    }

    @Test
    public void offersOfTheStoredCountrySlideAndTheirCouponIsCopied() {
        // Country IN receives two offers from the V2 offer file.
        SliderLayout slider = slider(menu("IN", "Offers"), 2);
        assertTrue(StandInServer.REQUESTS.contains("GET app.example/media/json/mobileapp/jsonsource/offer_details_V2.json"));
        View first = slide(slider, 0);
        assertEquals("10% off phone cases", text(first, R.id.offerName));
        View free = slide(slider, 1);
        assertEquals("Free shipping", text(free, R.id.offerName));
        // Free shipping has no coupon, so its button is hidden.
        assertEquals(View.GONE, free.findViewById(R.id.offerCouponBtn).getVisibility());
        // With two offers the slider cycles automatically; with the single US offer below, it does
        // not.
        assertTrue((Boolean) ReflectionHelpers.getField(slider, "mAutoCycle"));

        first.findViewById(R.id.offerCouponBtn).performClick();
        assertEquals("CASE10", clipboard());
        assertEquals("Coupon Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oneOfferStopsCyclingAndNoOfferShowsTryAgain() {
        SliderLayout slider = slider(menu("US", "Offers"), 1);
        assertEquals("20% off T-shirts", text(slide(slider, 0), R.id.offerName));
        assertFalse((Boolean) ReflectionHelpers.getField(slider, "mAutoCycle"));

        // FR has no offers, which gives the try-again toast.
        menu("FR", "Offers");
        Wait.until(() -> "Please try again".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void parasJsonKeepsTheCountrysOffersAndLocalOnesWithoutLocation() throws Exception {
        // Holds four offers: a (IN, position 3), b (in, position 1), c (US, no position) and d (no
        // location, position 2).
        JSONObject json = new JSONObject("{\"offer_head\":[{\"name\":\"a\",\"location\":\"IN\",\"position\":3},"
                + "{\"name\":\"b\",\"location\":\"in\",\"position\":1},{\"name\":\"c\",\"location\":\"US\"},"
                + "{\"name\":\"d\",\"position\":2}]}");
        // Locations match regardless of case, so "in" matches IN. Without the local flag, d, which
        // has no location, is dropped.
        assertEquals("[a, b]", names(Offer.parasJson(json, "IN", false)));
        List<Offer> local = Offer.parasJson(json, "IN", true);
        Collections.sort(local);
        // With the local flag, d is kept. Sorting by position gives 1, 2, 3, which is b, d, a.
        assertEquals("[b, d, a]", names(local));
        // A lowercase country code also matches "US".
        assertEquals("[c]", names(Offer.parasJson(json, "us", false)));
    }

    private static String names(List<Offer> offers) {
        List<String> names = new ArrayList<>();
        offers.forEach(offer -> names.add(offer.getName()));
        return names.toString();
    }

    @Test
    public void aNotificationLaunchListsTheSavedOffersSortedAndCopiesACoupon() {
        // Saves three notification offers. Only two are listed below, because the US-only one is
        // left out.
        FireBaseUtility.createLocalJSon(app, "[{\"id\":\"1\",\"name\":\"Ten off\",\"coupon\":\"CASE10\",\"hasCoupon\":true,"
                + "\"details\":\"On cases\",\"location\":\"IN\",\"position\":2},"
                + "{\"id\":\"2\",\"name\":\"US only\",\"location\":\"US\",\"position\":1},"
                + "{\"id\":\"3\",\"name\":\"Free ship\",\"hasCoupon\":false,\"position\":1}]");
        PhoneSDKMainActivity activity = Robolectric.buildActivity(PhoneSDKMainActivity.class,
                new Intent().putExtra("callerType", "Notification")).setup().get();
        // A Notification launch opens the offer list directly; the wait ends when it holds two
        // rows.
        Wait.until(() -> {
            RecyclerView list = activity.findViewById(R.id.sdkOfferRecyclerView);
            return list != null && list.getAdapter().getItemCount() == 2;
        });
        RecyclerView list = activity.findViewById(R.id.sdkOfferRecyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        // Free ship (position 1) comes before Ten off (position 2).
        View free = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Free ship", text(free, R.id.offerName));
        assertEquals(View.GONE, free.findViewById(R.id.offerCouponBtn).getVisibility());
        View ten = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Ten off", text(ten, R.id.offerName));
        ten.findViewById(R.id.offerCouponBtn).performClick();
        assertEquals("CASE10", clipboard());
        // This list's toast starts with the coupon code, while the slider's toast reads just
        // "Coupon Copied".
        assertEquals("CASE10 Coupon Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aShortOrUnreadableNotificationsFileShowsTryAgain() {
        // Tries an empty array, then truncated JSON; each must give the try-again toast.
        for (String file : new String[]{"[]", "[{\"name\":\"cut off"}) {
            FireBaseUtility.createLocalJSon(app, file);
            // Clears earlier toasts so that a toast from the previous pass cannot satisfy the
            // wait.
            ShadowToast.reset();
            menu("IN", "Notifications");
            Wait.until(() -> "Please try again".equals(ShadowToast.getTextOfLatestToast()));
        }
    }
}
