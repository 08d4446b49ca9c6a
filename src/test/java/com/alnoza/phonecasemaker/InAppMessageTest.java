/*
 * Robolectric tests that start the launch screen and send an in-app message through
 * MasterInAppMsgService. Each then checks whether PhoneSDKMainActivity was started for a result,
 * carrying the message's fields. The three cases are a live launch screen, one paused and resumed,
 * and one destroyed before the message.
 */
package com.alnoza.phonecasemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alnoza.TestDevice;
import com.alnoza.Wait;
import com.alnoza.sdkphonecasemaker.PhoneSDKMainActivity;
import com.alnoza.stylebaby.masterServiceImp.MasterInAppMsgService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** An in-app message opens the shop's design list while the launch screen is in front, and only then. */
@RunWith(RobolectricTestRunner.class)
public class InAppMessageTest {
    /**
     * Runs after each test so that sliders left running post nothing into the next one.
     */
    @After
    public void stopSliders() {
        TestDevice.stopSliders();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<PhoneCaseActivity> launchScreen() {
        // Gives the package signatures and grants READ_MEDIA_IMAGES before setup, as a device
        // would, since setup takes the activity through create, start and resume.
        TestDevice.signApp();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        return Robolectric.buildActivity(PhoneCaseActivity.class).setup();
    }

    /** Sends the message the way the app does, and lets the service run it. */
    private void message(String category, String subType, String name) {
        // Clears earlier starts, so getNextStartedService returns the intent startActionProduct
        // just sent.
        shadowOf(app).clearStartedServices();
        MasterInAppMsgService.startActionProduct(app, category, subType, name);
        // Robolectric only records startService, so the service is built from that intent and
        // startCommand runs it.
        Robolectric.buildService(MasterInAppMsgService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    @Test
    public void aMessageOpensTheShopOnItsDesigns() {
        PhoneCaseActivity activity = launchScreen().get();
        message("PHONE_CASE", "Designs", "Flowers");
        // Polls with Wait instead of idling once, because the start may be posted only after other
        // threads finish.
        Wait.until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PhoneSDKMainActivity.class.getName(), opened.intent.getComponent().getClassName());
        // The request code and every extra are pinned, so any change in how the launch screen
        // forwards the message fails here.
        assertEquals(9514, opened.requestCode);
        assertEquals("fcmInAppMsg", opened.intent.getStringExtra("callerType"));
        assertEquals("PHONE_CASE", opened.intent.getStringExtra("category"));
        assertEquals("Designs", opened.intent.getStringExtra("subType"));
        assertEquals("Flowers", opened.intent.getStringExtra("name"));
    }

    @Test
    public void aMessageAfterAPauseAndResumeOpensTheShopOnce() {
        // A pause lets the receiver go and the resume takes it back, once.
        PhoneCaseActivity activity = launchScreen().pause().resume().get();
        message("T_SHIRT", "Round neck", "Cotton");
        Wait.until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        // Takes the first start off the queue; the idle below lets any second delivery run before
        // the check.
        shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(Looper.getMainLooper()).idle();
        // A second start here would mean the message was handled twice.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void aMessageOpensNothingOnceTheLaunchScreenIsGone() throws InterruptedException {
        PhoneCaseActivity activity = launchScreen().pause().stop().destroy().get();
        message("PHONE_CASE", "Designs", "Flowers");
        // Nothing can be awaited in this case, so a fixed 1.5 s sleep gives background work time
        // to post before the looper is drained.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
