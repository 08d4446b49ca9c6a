/*
 * Checks work that PhoneCaseActivity's launch sets going: the install record sent through
 * AppAuthService, the OnClearFromRecentService it starts, and the reminder handled by
 * SDKMasterAlarmReceiver. Robolectric only records started services, so run finds the intent the
 * launch started and drives that service's create and start command itself. StandInServer runs for
 * the whole class. ShopState is reset in the test that reads its records.
 */
package com.alnoza.phonecasemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.alnoza.TestDevice;
import com.alnoza.Wait;
import com.alnoza.sdkphonecasemaker.AppAuthService;
import com.alnoza.sdkphonecasemaker.SDKMasterAlarmReceiver;
import com.alnoza.standin.ShopState;
import com.alnoza.standin.StandInServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Map;

/** What runs when the app starts: install registration, the recents service, the reminder alarm. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    @After
    public void stopSliders() {
        TestDevice.stopSliders();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /** The service the launch screen started, run as the system runs it. */
    private <T extends android.app.Service> T run(Class<T> service) {
        // Picks the first started intent whose component class matches and creates the service
        // with that intent and start id 1; if none matches, the test fails.
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (intent.getComponent().getClassName().equals(service.getName())) {
                return Robolectric.buildService(service, intent).create().startCommand(0, 1).get();
            }
        }
        throw new AssertionError(service.getName() + " was not started");
    }

    @Test
    public void startRegistersTheInstallWithTheServer() {
        ShopState.reset();
        TestDevice.signApp();
        // The version name and ANDROID_ID are set before launch so that the record can be checked
        // against known values.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.4";
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        LaunchScreenTest.launch(null);

        run(AppAuthService.class);
        // The record arrives in the background, so the test waits for it on the server's side.
        Wait.until(() -> !ShopState.records("installs").isEmpty());
        Map<String, String> install = ShopState.records("installs").get(0);
        assertEquals("com.alnoza.phonecasemaker", install.get("packageId"));
        // imeiId carries the ANDROID_ID value, and fcmToken is sent empty here.
        assertEquals("a1b2c3d4", install.get("imeiId"));
        assertEquals("2.4", install.get("appVersion"));
        assertEquals("", install.get("fcmToken"));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The launch also keeps the package name and version in the default preferences.
        assertEquals("com.alnoza.phonecasemaker", prefs.getString("temp_app_packagename", null));
        assertEquals("2.4", prefs.getString("temp_app_version", null));
    }

    @Test
    public void theRecentsServiceStopsWhenTheTaskIsRemoved() {
        LaunchScreenTest.launch(null);
        OnClearFromRecentService service = run(OnClearFromRecentService.class);
        assertFalse(shadowOf(service).isStoppedBySelf());
        // onTaskRemoved must end in stopSelf, which the shadow records.
        service.onTaskRemoved(new Intent(app, PhoneCaseActivity.class));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void theReminderAlarmPostsItsNotificationAndCanBeCancelled() {
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(alarmManager);
        // A broadcast to the receiver, scheduled an hour ahead since 3600_000 ms is 3,600 seconds;
        // cancelPendingNotifications must remove it.
        PendingIntent reminder = PendingIntent.getBroadcast(app, 3791, new Intent(app, SDKMasterAlarmReceiver.class),
                PendingIntent.FLAG_IMMUTABLE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 3600_000L, reminder);

        // onReceive is called directly rather than by firing the alarm, and it must post the
        // notification read below.
        new SDKMasterAlarmReceiver().onReceive(app, new Intent(app, SDKMasterAlarmReceiver.class));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Your phone case is waiting. Come back and finish your design.",
                shadowOf(shadowOf(notifications).getNotification(3791)).getContentText().toString());

        LaunchScreenTest.launch(null).cancelPendingNotifications();
        // No scheduled alarm left means the launch's cancel removed the one set above.
        assertEquals(0, alarms.getScheduledAlarms().size());
    }
}
