/*
 * Drives PhoneCaseActivity's launch screen under Robolectric. launch signs the app, grants image
 * read access and waits for the start button. The tests then tap views and read from the shadow
 * which activity each tap started. NotificationLaunchTest and StartUpTest also call the static
 * launch, so changing it changes their setup too. Taps go through tap, which waits on
 * LaunchFragment.isTimer so that a tap is not swallowed by the guard of the one before it.
 * Packages that shortcuts look for are registered on the shadow package manager before the
 * activity is built.
 */
package com.alnoza.phonecasemaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.alnoza.TestDevice;
import com.alnoza.Wait;
import com.alnoza.sdkphonecasemaker.PhoneSDKMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The launch screen's start button, its three shortcuts, and back. */
@RunWith(RobolectricTestRunner.class)
public class LaunchScreenTest {
    @After
    public void stopSliders() {
        TestDevice.stopSliders();
    }


    /** The launch screen as a user with the read permission granted sees it. */
    static PhoneCaseActivity launch(Intent intent) {
        TestDevice.signApp();
        // Granted before the activity is built, so it opens straight onto the launch screen rather
        // than the read-access dialog that LaunchTest walks through.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        PhoneCaseActivity activity = Robolectric.buildActivity(PhoneCaseActivity.class, intent).setup().get();
        // Waits because the button may not exist yet when setup returns.
        Wait.until(() -> activity.findViewById(R.id.home_start_btn) != null);
        return activity;
    }

    /** A tap once the 2 s guard of an earlier tap has run out. */
    private static Intent tap(PhoneCaseActivity activity, int id) {
        Wait.until(() -> LaunchFragment.isTimer);
        activity.findViewById(id).performClick();
        // Returns null when the tap started nothing. Each call also takes that intent off the
        // shadow's queue, so the next tap reads only its own.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void install(String pkg) {
        // Gives both the package info and its application info the same package name, so the
        // package manager reports the app as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void startOpensTheShopOnceWithinTwoSeconds() {
        PhoneCaseActivity activity = launch(null);
        Wait.until(() -> LaunchFragment.isTimer);
        View start = activity.findViewById(R.id.home_start_btn);
        // The second tap comes straight after the first, inside its guard, so it must start
        // nothing; the null check at the end proves that.
        start.performClick();
        start.performClick();
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PhoneSDKMainActivity.class.getName(), opened.intent.getComponent().getClassName());
        // The shop is opened for a result under this request code, which NotificationLaunchTest
        // checks as well.
        assertEquals(9514, opened.requestCode);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void startWithoutANetworkShowsAToast() {
        PhoneCaseActivity activity = launch(null);
        // With no active network, the start tap must open nothing and only show a toast.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(tap(activity, R.id.home_start_btn));
        assertEquals("No internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shortcutsOpenTheInstalledAppsAndTheDeveloperPage() {
        install("com.google.android.gm");
        install("com.alnoza.dailyorders");
        // The second app also needs a launcher activity, because the collage shortcut opens that
        // component; the mail shortcut only needs its package installed.
        ComponentName collageMain = new ComponentName("com.alnoza.dailyorders", "com.alnoza.dailyorders.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(collageMain);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(collageMain, launcher);
        PhoneCaseActivity activity = launch(null);

        Intent mail = tap(activity, R.id.contactusimage);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("com.google.android.gm", mail.getPackage());
        assertArrayEquals(new String[]{"support@shop.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("https://play.google.com/store/apps/details?id=com.alnoza.phonecasemaker",
                String.valueOf(mail.getCharSequenceExtra(Intent.EXTRA_TEXT)));
        // The collage tap must open exactly the launcher component registered above.
        assertEquals(collageMain, tap(activity, R.id.collageimage).getComponent());
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Studio",
                tap(activity, R.id.amazonimage).getDataString());
    }

    @Test
    public void shortcutsToAppsNotInstalledOpenTheirStorePages() {
        PhoneCaseActivity activity = launch(null);
        // With neither package installed, both shortcuts fall back to a market URI for the missing
        // package.
        assertEquals("market://details?id=com.google.android.gm", tap(activity, R.id.contactusimage).getDataString());
        assertEquals("market://details?id=com.alnoza.dailyorders", tap(activity, R.id.collageimage).getDataString());
    }

    @Test
    public void backAsksBeforeExiting() {
        PhoneCaseActivity activity = launch(null);
        activity.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Are you sure you want to exit?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling lets the dismissal, and any work the button posted, run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing());
        assertFalse(activity.isFinishing());

        // Second round: only the positive button finishes the activity.
        activity.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
