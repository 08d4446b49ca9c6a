/*
 * Receives the reminder alarm, makes sure the notification channel exists, and posts a
 * notification whose tap opens the app's launch screen. It then has TimerReceiverFun set the next
 * alarm, so reminders keep coming.
 */
package com.evnonex.imagepickerlibrary.broadcastreceivers

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat

/**
 * Fired by the alarm that TimerReceiverFun sets: posts the reminder, which opens the app, and schedules
 * the next one.
 */
class TimerBroadCastReceiver : BroadcastReceiver() {
    /**
     * The builder below must use this same id, or the notification has no channel from Android O
     * on.
     */
    private val channelId = "image_picker_reminder"

    override fun onReceive(context: Context, intent: Intent) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from Android O; creating one that already exists changes nothing, so
        // repeating this on every alarm is fine.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                NotificationChannel(channelId, "Reminders", NotificationManager.IMPORTANCE_DEFAULT))
        }
        val openApp = context.packageManager.getLaunchIntentForPackage(context.packageName)
        val notification = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(android.R.drawable.ic_popup_reminder)
            .setContentTitle(context.applicationInfo.loadLabel(context.packageManager))
            .setContentText("Your design is waiting. Come back and finish it.")
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(context, 0, openApp, PendingIntent.FLAG_IMMUTABLE))
            .build()
        // One id: each reminder replaces the one before.
        notificationManager.notify(1, notification)
        TimerReceiverFun(context).startAlarmManager()
    }
}
