package com.alnoza.sdkphonecasemaker;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Posts the reminder notification when the alarm (request code 3791) fires. A tap opens the app.
 */
public class SDKMasterAlarmReceiver extends BroadcastReceiver {
    private static final int REMINDER_ID = 3791;

    @Override
    public void onReceive(Context context, Intent intent) {
        String channelId = context.getString(R.string.notifications_admin_channel_name);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getActivity(context, REMINDER_ID, launch,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.dailyorders)
                .setContentTitle(channelId)
                .setContentText("Your phone case is waiting. Come back and finish your design.")
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        notificationManager.notify(REMINDER_ID, builder.build());
    }
}
