package com.alnoza.stylebaby.masterutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

/**
 * The app's and the signed-in user's settings, read from the default preferences that the
 * sign-in and address screens write.
 */
public class MEditorLibrary {
    /** The distributor app; its users buy through an account that must be activated first. */
    private static final String DISTRIBUTOR_APP_PACKAGE = "com.alnoza.dailyorders";
    private final Context context;
    private final SharedPreferences preferences;

    public MEditorLibrary(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** 2 for the distributor app, 1 for the shop apps. */
    public int getAppType() {
        return DISTRIBUTOR_APP_PACKAGE.equals(context.getPackageName()) ? 2 : 1;
    }

    /** True once a sign-in or an address upload has saved the user. */
    public boolean isUserLoggedIn() {
        return "1".equals(preferences.getString("userStatus", "0"));
    }

    /** The user's price group, "0" for retail. */
    public String getUserGroupID() {
        return preferences.getString("GROUP_ID", "0");
    }

    /** The market country code. */
    public String userCountry() {
        return preferences.getString("COUNTRY_CODE", "IN");
    }

    /** False only when the server has said at sign-in that the account is not active. */
    public boolean isAccountActive() {
        return preferences.getBoolean("accountstatus_tag", true);
    }
}
