/*
 * Covers PhoneCaseActivity's first start without image read access. askForPermission signs the
 * app, builds the activity, accepts the explaining dialog and checks that the read permission was
 * requested. Each test then feeds onRequestPermissionsResult either a grant or a denial. It checks
 * the launch slider in one case, and the toast and exit in the other. StandInServer is started
 * once for the class and serves the slide images, whose requests the grant test watches.
 */
package com.alnoza.phonecasemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.alnoza.Wait;
import com.alnoza.TestDevice;
import com.alnoza.standin.StandInServer;
import com.daimajia.slider.library.SliderLayout;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @After
    public void stopSliders() {
        TestDevice.stopSliders();
    }

    /**
     * One array serves both for the grant on the application and for the result callback.
     */
    private static final String[] READ = {Manifest.permission.READ_MEDIA_IMAGES};

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    private PhoneCaseActivity askForPermission() {
        TestDevice.signApp();
        PhoneCaseActivity activity = Robolectric.buildActivity(PhoneCaseActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("You need to grant access to read", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits because the request may come after the click returns rather than inside it.
        Wait.until(() -> shadowOf(activity).getLastRequestedPermission() != null);
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        return activity;
    }

    @Test
    public void grantShowsTheFourSlidesWithTheirImages() {
        PhoneCaseActivity activity = askForPermission();
        // Grants on the application as well as reporting it in the callback, as happens when a
        // user allows the request.
        shadowOf(activity.getApplication()).grantPermissions(READ);
        activity.onRequestPermissionsResult(123, READ, new int[]{PackageManager.PERMISSION_GRANTED});
        Wait.until(() -> activity.findViewById(R.id.slider) != null);
        SliderLayout slider = activity.findViewById(R.id.slider);
        String[] titles = {"Take Selfie", "Select your phone", "Apply fileters", "Make Case"};
        for (int i = 0; i < titles.length; i++) {
            // false skips the page animation, so getCurrentSlider returns slide i at once; slide 0
            // must point at 1.jpg and slide 3 at 4.jpg.
            slider.setCurrentPosition(i, false);
            MasterCustomSliderView slide = (MasterCustomSliderView) slider.getCurrentSlider();
            assertEquals(titles[i], slide.title);
            assertTrue(slide.subTitle.length() > 10);
            assertEquals("http://media.example/media/json/appimages/" + (i + 1) + ".jpg", slide.getUrl());
        }
        // REQUESTS entries read as method, space, then host and path; this one shows the first
        // image was actually fetched.
        Wait.until(() -> StandInServer.REQUESTS.contains("GET media.example/media/json/appimages/1.jpg"));
    }

    @Test
    public void denialShowsAToastAndBackLeaves() {
        PhoneCaseActivity activity = askForPermission();
        activity.onRequestPermissionsResult(123, READ, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Some Permission is Denied", ShadowToast.getTextOfLatestToast());
        // After a denial, back finishes at once, without the exit dialog LaunchScreenTest sees.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
