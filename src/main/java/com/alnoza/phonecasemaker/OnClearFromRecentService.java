package com.alnoza.phonecasemaker;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs while the app's task exists and stops itself when the user removes the task from recents.
 */
public class OnClearFromRecentService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        stopSelf();
    }
}
