package com.alnoza.utils;

import android.content.Context;
import android.provider.Settings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small device helpers shared by the launch screen and the SDK.
 */
public class MasterLibrary {

    /**
     * Turns the system's auto-rotate setting on or off. Without the WRITE_SETTINGS grant the
     * setting is left as it is.
     */
    public static void setAutoOrientationEnabled(Context context, boolean enabled) {
        try {
            Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, enabled ? 1 : 0);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * The current time in the given SimpleDateFormat pattern, e.g. "ddMMyyyyhhmmss".
     */
    public static String getMobileDateAsString(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }
}
