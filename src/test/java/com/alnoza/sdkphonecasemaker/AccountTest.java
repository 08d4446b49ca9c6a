/*
 * Tests the SDK's sign-in, bulk enquiry and support flows. Each test picks an entry from
 * PhoneSDKMainActivity's options menu, fills its fields and taps its buttons, while StandInServer
 * answers from the users and records in ShopState. Every test starts from a reset ShopState
 * holding one registered user. Results are read from default preferences, toasts, alert dialogs,
 * field errors and the fragments left on screen. Request counts are compared with a baseline taken
 * earlier. Buttons ignore taps that come within a lock after the last accepted one, which is why
 * tapWhenFree exists.
 */
package com.alnoza.sdkphonecasemaker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alnoza.Wait;
import com.alnoza.standin.ShopState;
import com.alnoza.standin.StandInServer;
import com.alnoza.stylebaby.AddressFragmentNew;
import com.alnoza.stylebaby.EditorLoginRegFragment;
import com.alnoza.stylebaby.api.ApiClient;
import com.alnoza.stylebaby.view.EditorUserFeedDialogFragment;
import com.facebook.FacebookSdk;
import com.freshchat.consumer.sdk.Freshchat;
import com.freshchat.consumer.sdk.FreshchatStandInActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/** Sign in, bulk enquiry and support, from the SDK menu. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * MOBILE serves as the password too: sign-in types it into the second field, whose error reads
     * Enter Password, and it is saved under user_password_tag.
     */
    private static final String EMAIL = "ann@mail.example", MOBILE = "9876543210";
    /**
     * Requests are matched as the exact strings StandInServer records: method, space, then host
     * and path.
     */
    private static final String LOGIN = "POST app.example/api/user/login";
    private static final String FORGOT = "POST app.example/api/user/forgotPassword";
    private SharedPreferences prefs;
    /**
     * Login requests already on record when the test began.
     */
    private long logins;

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /** Ann registered through the address upload (Karnataka, India). */
    @Before
    public void registeredUser() {
        ShopState.reset();
        Map<String, String> user = new HashMap<>();
        // Key and value pairs read two at a time below, so emailId maps to EMAIL, fName to Ann,
        // and so on.
        String[] fields = {"emailId", EMAIL, "fName", "Ann", "lName", "Lee", "street0", "1 Main Road", "street1", "Block B",
                "postcode", "560001", "mobileNo", MOBILE, "country", "IN", "region", "Karnataka", "city", "Bengaluru",
                "landmark", "Park", "altmobileNo", "9000000000", "addressType", "HOME", "groupId", "0", "userId", "17"};
        for (int i = 0; i < fields.length; i += 2) {
            user.put(fields[i], fields[i + 1]);
        }
        ShopState.USERS.put(EMAIL, user);
        Application app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // A device has one application; Robolectric makes one per test, and Facebook keeps the first.
        ReflectionHelpers.setStaticField(FacebookSdk.class, "applicationContext", app);
        // Baseline for counting new login requests.
        logins = count(LOGIN);
    }

    private PhoneSDKMainActivity menu(String entry) {
        PhoneSDKMainActivity activity = Robolectric.buildActivity(PhoneSDKMainActivity.class).setup().get();
        return menu(activity, entry);
    }

    private static PhoneSDKMainActivity menu(PhoneSDKMainActivity activity, String entry) {
        // The item carries only a title, so the entry is chosen by that title; idling then lets
        // the fragment transaction commit.
        RoboMenuItem item = new RoboMenuItem();
        item.setTitle(entry);
        activity.onOptionsItemSelected(item);
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static void type(PhoneSDKMainActivity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        field.setText(text);
        // Clears any error from an earlier check, so an error seen later comes only from the next
        // tap.
        field.setError(null);
    }

    private static CharSequence error(PhoneSDKMainActivity activity, int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }

    /** Taps until the tap is taken: taps within the lock of the last taken one are ignored. */
    private static void tapWhenFree(PhoneSDKMainActivity activity, int id, BooleanSupplier taken) {
        // Each poll clicks again, so taken should turn true on the first accepted tap; a check for
        // an exact count would never pass if two taps got through.
        Wait.until(() -> {
            activity.findViewById(id).performClick();
            return taken.getAsBoolean();
        });
    }

    private static long count(String request) {
        // Counts a copy of REQUESTS, so the server can keep adding to it during the count.
        return new ArrayList<>(StandInServer.REQUESTS).stream().filter(request::equals).count();
    }

    private static void waitForAlert(String message) {
        // The null check comes first because no alert may have appeared yet; the message must
        // match in full.
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
    }

    private static Fragment shown(PhoneSDKMainActivity activity, String tag) {
        // Idles first so pending fragment transactions are done; null means no fragment with that
        // tag is on screen.
        shadowOf(getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void signInSavesTheUserAndBillingDetailsAndClosesTheForm() {
        PhoneSDKMainActivity activity = menu("Sign in");
        type(activity, R.id.editorEmailETLOG, EMAIL);
        type(activity, R.id.editor_MobileNoETLOG, MOBILE);
        activity.findViewById(R.id.btnSignInDOD).performClick();
        // Success shows as a toast, and the form must be gone.
        Wait.until(() -> "Login Successful".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shown(activity, EditorLoginRegFragment.NAME_TAG));
        // Pairs of key and expected value taken from the user seeded in registeredUser: USER_ID is
        // its userId 17, and the _BILLING keys copy the address.
        String[] saved = {"USER_ID", "17", "userStatus", "1", "userEmailID", EMAIL, "userName", "Ann", "street", "1 Main Road",
                "state", "Karnataka", "countryCode", "IN", "telephone_2", "9000000000", "user_password_tag", MOBILE,
                "GROUP_ID", "0", "lastName_BILLING", "Lee", "state_BILLING", "Karnataka", "countryCode_BILLING", "IN",
                "addresstype_BILLING", "HOME"};
        for (int i = 0; i < saved.length; i += 2) {
            // The key is the failure message, so a failure names the key at fault.
            assertEquals(saved[i], saved[i + 1], prefs.getString(saved[i], null));
        }
        assertTrue(prefs.getBoolean("accountstatus_tag", false));
    }

    @Test
    public void signInChecksTheFormAndShowsTheServersRefusal() {
        PhoneSDKMainActivity activity = menu("Sign in");
        type(activity, R.id.editorEmailETLOG, "ann@mail");
        type(activity, R.id.editor_MobileNoETLOG, MOBILE);
        activity.findViewById(R.id.btnSignInDOD).performClick();
        // ann@mail is refused before anything is sent, raising both an alert and the field error.
        waitForAlert("Enter valid Email Id");
        assertEquals("Invalid Email Id", error(activity, R.id.editorEmailETLOG).toString());

        type(activity, R.id.editorEmailETLOG, EMAIL);
        type(activity, R.id.editor_MobileNoETLOG, "12345");
        activity.findViewById(R.id.btnSignInDOD).performClick();
        // This tap follows the previous one at once, so no error appears yet.
        assertNull("a tap within the lock is ignored", error(activity, R.id.editor_MobileNoETLOG));
        tapWhenFree(activity, R.id.btnSignInDOD, () -> error(activity, R.id.editor_MobileNoETLOG) != null);
        assertEquals("Enter Password", error(activity, R.id.editor_MobileNoETLOG).toString());
        // A five-digit password is refused locally, so no login request was sent.
        assertEquals(logins, count(LOGIN));

        type(activity, R.id.editor_MobileNoETLOG, "123456");
        // Six digits pass the local check and reach the server, which refuses them; the test waits
        // for exactly one new login request.
        tapWhenFree(activity, R.id.btnSignInDOD, () -> count(LOGIN) == logins + 1);
        waitForAlert("Wrong password");
        type(activity, R.id.editorEmailETLOG, "bob@mail.example");
        type(activity, R.id.editor_MobileNoETLOG, MOBILE);
        tapWhenFree(activity, R.id.btnSignInDOD, () -> count(LOGIN) == logins + 2);
        // An unknown email gets the server's sign-up hint, the form stays open and no user status
        // is saved.
        waitForAlert("No account for bob@mail.example. Please sign up.");
        assertNotNull(shown(activity, EditorLoginRegFragment.NAME_TAG));
        assertFalse(prefs.contains("userStatus"));
    }

    @Test
    public void autoSignInUsesTheStoredCredentialsAndFallsBackToTheForm() {
        // A stored email and password make opening Sign in log in with no typing.
        prefs.edit().putString("userEmailID", EMAIL).putString("user_password_tag", MOBILE).commit();
        PhoneSDKMainActivity activity = menu("Sign in");
        Wait.until(() -> "Login Successful".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shown(activity, EditorLoginRegFragment.NAME_TAG));

        prefs.edit().putString("user_password_tag", "000000").commit();
        menu(activity, "Sign in");
        waitForAlert("Wrong password");
        // The fragment left by the failed auto sign-in; OK on the alert must replace it with a new
        // one whose loginType_tag is manual.
        Fragment auto = shown(activity, EditorLoginRegFragment.NAME_TAG);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Fragment form = shown(activity, EditorLoginRegFragment.NAME_TAG);
        assertTrue(form != auto && "manual".equals(form.getArguments().getString("loginType_tag")));
        // Two logins in total: the accepted one and the refused one.
        assertEquals(logins + 2, count(LOGIN));
    }

    @Test
    public void forgotPasswordShowsTheServersMessage() {
        PhoneSDKMainActivity activity = menu("Sign in");
        type(activity, R.id.editorEmailETLOG, EMAIL);
        activity.findViewById(R.id.txtBtnForgot).performClick();
        // Tapped right after forgot password, so it lands within the lock and leaves no password
        // error.
        activity.findViewById(R.id.btnSignInDOD).performClick();
        assertNull("a tap within the lock is ignored", error(activity, R.id.editor_MobileNoETLOG));
        waitForAlert("Your password has been sent to " + EMAIL);
        // The form still works: a later sign-in tap with the password empty flags that field.
        tapWhenFree(activity, R.id.btnSignInDOD, () -> error(activity, R.id.editor_MobileNoETLOG) != null);
        type(activity, R.id.editorEmailETLOG, "bob@mail.example");
        long sent = count(FORGOT);
        // An unknown email on forgot password draws the server's no-account message.
        tapWhenFree(activity, R.id.txtBtnForgot, () -> count(FORGOT) > sent);
        waitForAlert("No account for bob@mail.example");
    }

    @Test
    public void forgotPasswordFailingAfterTheFormIsLeftShowsNothing() {
        // The shop's server can't be reached.
        Retrofit shop = ApiClient.getDApiClient();
        // Port 1 on loopback is not expected to answer, so the call fails; finally puts the shared
        // static client back for the other tests.
        ReflectionHelpers.setStaticField(ApiClient.class, "retrofit", shop.newBuilder().baseUrl("http://127.0.0.1:1/").build());
        try {
            PhoneSDKMainActivity activity = menu("Sign in");
            type(activity, R.id.editorEmailETLOG, EMAIL);
            activity.findViewById(R.id.txtBtnForgot).performClick();
            // The form is left while the call is still pending; the test passes once the latest
            // dialog is hidden after the failure.
            activity.getSupportFragmentManager().popBackStackImmediate();
            Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            ReflectionHelpers.setStaticField(ApiClient.class, "retrofit", shop);
        }
    }

    @Test
    public void signUpClearsTheStoredUserAndOpensRegistration() {
        PhoneSDKMainActivity activity = menu("Sign in");
        String[] keys = {"USER_ID", "userStatus", "userEmailID", "userName", "lastName", "street", "pincode", "city",
                "state", "telephone", "countryCode", "street2", "telephone_2", "landmark", "addresstype", "store_name_tag",
                "store_tin_tag", "store_gst_tin_tag", "store_image_url_tag", "GROUP_ID", "accountstatus_tag",
                "user_password_tag", "userName_BILLING", "lastName_BILLING", "street_BILLING", "pincode_BILLING",
                "city_BILLING", "state_BILLING", "telephone_BILLING", "countryCode_BILLING", "street2_BILLING",
                "telephone_2_BILLING", "landmark_BILLING", "addresstype_BILLING"};
        // COUNTRY_CODE is set alongside the user keys to check that sign-up keeps it.
        SharedPreferences.Editor editor = prefs.edit().putString("COUNTRY_CODE", "IN");
        for (String key : keys) {
            editor.putString(key, "x");
        }
        editor.commit();
        activity.findViewById(R.id.txtBtnSignUp).performClick();
        activity.findViewById(R.id.btnSignInDOD).performClick();
        assertNull("a tap within the lock is ignored", error(activity, R.id.editorEmailETLOG));
        // Every user and billing key must be removed while COUNTRY_CODE stays.
        for (String key : keys) {
            assertFalse(key, prefs.contains(key));
        }
        assertEquals("IN", prefs.getString("COUNTRY_CODE", null));
        Fragment address = shown(activity, AddressFragmentNew.NAME_TAG);
        // Registration opens the address form in UPDATE mode.
        assertEquals("UPDATE", address.getArguments().getString("arg_type_of_req"));

        activity.getSupportFragmentManager().popBackStackImmediate();
        // Back on the sign-in form, a tap with the email still empty flags the email field.
        tapWhenFree(activity, R.id.btnSignInDOD, () -> error(activity, R.id.editorEmailETLOG) != null);
    }

    @Test
    public void bulkEnquiryIsSentWithTheStoredUserGroupAndCountry() {
        // The enquiry takes name, contact, group and country from preferences; only the quantity
        // and note are typed.
        prefs.edit().putString("userEmailID", EMAIL).putString("userName", "Ann").putString("lastName", "Lee")
                .putString("telephone", MOBILE).putString("GROUP_ID", "3").putString("COUNTRY_CODE", "US").commit();
        PhoneSDKMainActivity activity = menu("Bulk enquiry");
        type(activity, R.id.editorUserQtyERemarkET, "50");
        type(activity, R.id.editorUserFeedERemarkET, "Cases for our team");
        activity.findViewById(R.id.btnMoveToAddress).performClick();
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Thank you".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNull(shown(activity, EditorUserFeedDialogFragment.NAME_TAG));
        Map<String, String> sent = ShopState.records("feedback").get(0);
        // name joins the stored first and last names with a space, so Ann and Lee give Ann Lee.
        String[] expected = {"emailId", EMAIL, "name", "Ann Lee", "mobileNo", MOBILE, "note", "Cases for our team",
                "qty", "50", "groupId", "3", "country", "US"};
        for (int i = 0; i < expected.length; i += 2) {
            assertEquals(expected[i + 1], sent.get(expected[i]));
        }
    }

    @Test
    public void bulkEnquiryFlagsEachBadFieldAndShowsTheServersError() {
        PhoneSDKMainActivity activity = menu("Bulk enquiry");
        // An empty submit must flag all five fields.
        activity.findViewById(R.id.btnMoveToAddress).performClick();
        for (int id : new int[]{R.id.editorUserFeedERemarkET, R.id.editorEmailET, R.id.editorFNameET, R.id.editor_MobileNoET,
                R.id.editorUserQtyERemarkET}) {
            assertNotNull(error(activity, id));
        }
        type(activity, R.id.editorUserFeedERemarkET, "Mugs");
        type(activity, R.id.editorEmailET, "ann@mail");
        type(activity, R.id.editorFNameET, "Ann");
        // Nine digits, one short of the ten required.
        type(activity, R.id.editor_MobileNoET, "987654321");
        // A quantity of 0 passes the local checks and is refused only by the server, further down.
        type(activity, R.id.editorUserQtyERemarkET, "0");
        tapWhenFree(activity, R.id.btnMoveToAddress, () -> error(activity, R.id.editor_MobileNoET) != null);
        assertEquals("Enter 10 Digit Mobile No", error(activity, R.id.editor_MobileNoET).toString());
        waitForAlert("Enter valid Email Id");
        // Local errors send nothing, so no feedback is recorded.
        assertTrue(ShopState.records("feedback").isEmpty());

        type(activity, R.id.editorEmailET, EMAIL);
        type(activity, R.id.editor_MobileNoET, MOBILE);
        long sent = count("POST app.example/api/user/feedback");
        tapWhenFree(activity, R.id.btnMoveToAddress, () -> count("POST app.example/api/user/feedback") > sent);
        waitForAlert("Please enter a quantity of at least 1");
        // The server's refusal arrives in an alert titled Error, and the enquiry form stays open.
        assertEquals("Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNotNull(shown(activity, EditorUserFeedDialogFragment.NAME_TAG));
    }

    @Test
    public void bulkEnquiryFailingAfterARotationIsDropped() {
        prefs.edit().putString("userEmailID", EMAIL).putString("userName", "Ann").putString("telephone", MOBILE).commit();
        ActivityController<PhoneSDKMainActivity> screen = Robolectric.buildActivity(PhoneSDKMainActivity.class).setup();
        PhoneSDKMainActivity activity = menu(screen.get(), "Bulk enquiry");
        type(activity, R.id.editorUserQtyERemarkET, "50");
        type(activity, R.id.editorUserFeedERemarkET, "Mugs");
        long sent = count("POST app.example/api/user/feedback");
        synchronized (ShopState.class) { // the stand-in holds its answer until the connection drops
            activity.findViewById(R.id.btnMoveToAddress).performClick();
            Wait.until(() -> count("POST app.example/api/user/feedback") > sent);
            // The activity is recreated, as a rotation does, while the answer is held; every call
            // is then cancelled, so the request fails only after the first activity is gone.
            screen.recreate();
            ((OkHttpClient) ApiClient.getDApiClient().callFactory()).dispatcher().cancelAll();
        }
        // Once released, the server still stores the record; the failure leaves the progress
        // dialog hidden and shows nothing more.
        Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing() && !ShopState.records("feedback").isEmpty());
        assertNotNull(shown(screen.get(), EditorUserFeedDialogFragment.NAME_TAG));
    }

    /** The screen the chat stand-in opened, as its user sees it. */
    private static String chatScreen() {
        // Takes the next started activity off the application's queue and shows it; its text is
        // the first child of the content view.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FreshchatStandInActivity.class.getName(), started.getComponent().getClassName());
        View view = Robolectric.buildActivity(FreshchatStandInActivity.class, started).setup().get()
                .findViewById(android.R.id.content);
        return ((TextView) ((android.view.ViewGroup) view).getChildAt(0)).getText().toString();
    }

    @Test
    public void supportChatsWithTheStoredUserAndRestoreId() {
        prefs.edit().putString("userEmailID", EMAIL).putString("USER_ID", "17").putString("userName", "Ann")
                .putString("lastName", "Lee").putString("telephone", MOBILE).putString(EMAIL + "restoreId", "r-42").commit();
        PhoneSDKMainActivity activity = menu("Support");
        activity.findViewById(R.id.contactUs).performClick();
        // The chat opens with the stored name, email and mobile with a plus sign, a user id made
        // of email and USER_ID joined, and the restore id stored under the email plus restoreId.
        assertEquals("Conversations\n\nAnn Lee\n" + EMAIL + "\n+" + MOBILE + "\nUser: " + EMAIL + "17\nRestore id: r-42",
                chatScreen());

        activity.findViewById(R.id.FAQs).performClick();
        assertTrue(chatScreen().startsWith("FAQs"));
        activity.findViewById(R.id.callUs).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Call us dials a fixed number.
        assertEquals("tel:000-0000-0000", dial.getDataString());
    }

    @Test
    public void aNewRestoreIdIsSavedUnderTheEmailKey() {
        prefs.edit().putString("userEmailID", EMAIL).putString("USER_ID", "17").commit();
        Freshchat chat = Freshchat.getInstance(RuntimeEnvironment.getApplication());
        // Identifying with no restore id lets the chat library assign one, which is read back on
        // the next line.
        chat.identifyUser(EMAIL + "17", null);
        String restoreId = chat.getUser().getRestoreId();
        menu("Support").findViewById(R.id.contactUs).performClick();
        // Opening the chat must save that id under the email plus restoreId.
        assertEquals(restoreId, prefs.getString(EMAIL + "restoreId", null));
        assertTrue(chatScreen().endsWith("Restore id: " + restoreId));
    }
}
