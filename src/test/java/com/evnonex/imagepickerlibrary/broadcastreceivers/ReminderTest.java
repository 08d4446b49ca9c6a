/*
 * Robolectric tests of the reminder schedule. `schedule` writes a JSON list of states with their
 * reminders into "image_picker_prefs" and sets the current view status.
 * TimerReceiverFun.startAlarmManager sets one alarm for the first reminder of the matching state.
 * Each call to TimerBroadCastReceiver.onReceive posts a notification, then either sets the alarm
 * for the next reminder or cancels the alarm and clears the JSON once the state has no reminders
 * left.
 */
package com.evnonex.imagepickerlibrary.broadcastreceivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.evnonex.imagepickerlibrary.utils.SharedPreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    /**
     * JUnit builds a new instance for each test, so these handles are fetched again for every
     * test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private void schedule(String viewStatus) {
        SharedPreferences prefs = app.getSharedPreferences("image_picker_prefs", Context.MODE_PRIVATE);
        // "view" has one reminder; "localCart" has two, 2 HH then 30 MM, which the first test
        // walks through in order.
        prefs.edit().putString("jsonData", "[{\"state\":\"view\",\"notification\":[{\"id\":1,\"time_num\":5,\"time_type\":\"SS\"}]},"
                + "{\"state\":\"localCart\",\"notification\":[{\"id\":1,\"time_num\":2,\"time_type\":\"HH\"},"
                + "{\"id\":2,\"time_num\":30,\"time_type\":\"MM\"}]}]").apply();
        new SharedPreferenceUtils(app).setViewStatus(viewStatus);
    }

    private long nextAlarmIn() {
        // Measured against the wall clock, so the assertions allow up to a minute of slack.
        return alarms.peekNextScheduledAlarm().getTriggerAtMs() - System.currentTimeMillis();
    }

    @Test
    public void eachReminderPostsAndSchedulesTheNextUntilTheStateRunsOut() {
        schedule("localCart");
        new TimerReceiverFun(app).startAlarmManager();
        assertEquals(1, alarms.getScheduledAlarms().size());
        // 2 HH is expected as 2 × 3,600,000 = 7,200,000 ms.
        assertTrue(Math.abs(nextAlarmIn() - 2 * 3600_000L) < 60_000);

        TimerBroadCastReceiver receiver = new TimerBroadCastReceiver();
        receiver.onReceive(app, new Intent(app, TimerBroadCastReceiver.class));
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertEquals(1, alarms.getScheduledAlarms().size());
        // The second reminder, 30 MM, is expected as 30 × 60,000 = 1,800,000 ms.
        assertTrue(Math.abs(nextAlarmIn() - 30 * 60_000L) < 60_000);
        // The counter reads 2 after the first reminder has fired.
        assertEquals(2, new SharedPreferenceUtils(app).getCount());

        // past the state's last reminder: the alarm is cancelled and the schedule forgotten
        receiver.onReceive(app, new Intent(app, TimerBroadCastReceiver.class));
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals("", new SharedPreferenceUtils(app).getJsonData());

        // Removes the one notification posted by the first onReceive.
        new TimerReceiverFun(app).clearAllNotifications();
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void aViewWithoutRemindersSchedulesNothing() {
        // "home" matches no state in the JSON, so nothing is scheduled and the stored schedule is
        // emptied.
        schedule("home");
        new TimerReceiverFun(app).startAlarmManager();
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals("", new SharedPreferenceUtils(app).getJsonData());
    }
}
