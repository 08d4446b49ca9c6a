/*
 * Launches PhoneCaseActivity through LaunchScreenTest.launch, with intents shaped like
 * notification payloads. It checks two results: the JSON list the launch writes to the local
 * notification file, read back with FireBaseUtility, and the intent the launch starts next.
 * payload fixes the coupon and details extras and varies the rest. Launches within one test share
 * the application and so the same file, and each test reads only the last activity's started
 * intent.
 */
package com.alnoza.phonecasemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alnoza.TestDevice;
import com.alnoza.master.library.utility.FireBaseUtility;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The app launched from a notification. */
@RunWith(RobolectricTestRunner.class)
public class NotificationLaunchTest {
    @After
    public void stopSliders() {
        TestDevice.stopSliders();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private static Intent payload(String callerType, String id, String name, String hasCoupon) {
        return new Intent().putExtra("callerType", callerType).putExtra("id", id).putExtra("name", name)
                .putExtra("coupon", "CASE10").putExtra("hasCoupon", hasCoupon).putExtra("details", "10% off cases");
    }

    @Test
    public void notificationsAreSavedByIdThenTheShopOpensOnNotifications() throws Exception {
        // Three launches, N1, N2 and then n1. n1 must replace N1, so ids are matched ignoring
        // case, which leaves two entries with n1's newer name first.
        LaunchScreenTest.launch(payload("Notification", "N1", "Ten off", "true"));
        LaunchScreenTest.launch(payload("Notification", "N2", "Free ship", "yes"));
        PhoneCaseActivity activity = LaunchScreenTest.launch(payload("Notification", "n1", "Ten off again", "true"));

        JSONArray saved = new JSONArray(FireBaseUtility.readLocalNotificationFile(app));
        assertEquals(2, saved.length());
        assertEquals("n1", saved.getJSONObject(0).getString("id"));
        assertEquals("Ten off again", saved.getJSONObject(0).getString("name"));
        // Only the string true gives a true hasCoupon; N2 sent yes and is stored as false.
        assertTrue(saved.getJSONObject(0).getBoolean("hasCoupon"));
        assertEquals("N2", saved.getJSONObject(1).getString("id"));
        assertFalse(saved.getJSONObject(1).getBoolean("hasCoupon"));

        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9514, opened.requestCode);
        assertEquals("Notification", opened.intent.getStringExtra("callerType"));
        // For notification callers the shop is opened for a result and receives callerType but not
        // the id.
        assertFalse(opened.intent.hasExtra("id"));
    }

    @Test
    public void otherCallersForwardTheirExtrasAndShortFilesCountAsEmpty() throws Exception {
        // A one-entry file is in place before the launch; afterwards only the new entry remains,
        // so that content was not kept.
        FireBaseUtility.createLocalJSon(app, "[{\"id\":1}]");
        PhoneCaseActivity activity = LaunchScreenTest.launch(payload("Offer", "7", "Ten off", "true"));

        JSONArray saved = new JSONArray(FireBaseUtility.readLocalNotificationFile(app));
        assertEquals(1, saved.length());
        assertEquals("Ten off", saved.getJSONObject(0).getString("name"));

        // Other callers start the next activity without a result and have their extras forwarded,
        // details included.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("Offer", opened.getStringExtra("callerType"));
        assertEquals("10% off cases", opened.getStringExtra("details"));
    }
}
