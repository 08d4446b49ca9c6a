package com.evnonex.imagepickerlibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The image picker's own preferences: the screen the user last saw, the reminder schedule (jsonData) and
 * the reminder progress that TimerReceiverFun keeps.
 */
public class SharedPreferenceUtils {
    private static final String PREF_NAME = "image_picker_prefs";
    private static final String VIEW_STATUS = "viewStatus";
    private static final String JSON_DATA = "jsonData";
    private static final String COUNT = "count";
    // setNotNull and getNoNull share this one key.
    private static final String NOT_NULL = "notNull";

    private final Context mContext;
    private SharedPreferenceUtils mSharedPreferenceUtils;

    public SharedPreferenceUtils(Context context) {
        mContext = context;
    }

    /** Like TimerReceiverFun.getInstance, the cached instance is a field of this object. */
    public synchronized SharedPreferenceUtils getInstance() {
        if (mSharedPreferenceUtils == null) mSharedPreferenceUtils = new SharedPreferenceUtils(mContext.getApplicationContext());
        return mSharedPreferenceUtils;
    }

    private SharedPreferences preferences() {
        return mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getViewStatus() {
        return preferences().getString(VIEW_STATUS, "");
    }

    public void setViewStatus(String viewStatus) {
        preferences().edit().putString(VIEW_STATUS, viewStatus).apply();
    }

    public String getJsonData() {
        return preferences().getString(JSON_DATA, "");
    }

    public int getCount() {
        return preferences().getInt(COUNT, 0);
    }

    public void setCount(int count) {
        preferences().edit().putInt(COUNT, count).apply();
    }

    public boolean getNoNull() {
        return preferences().getBoolean(NOT_NULL, false);
    }

    public void setNotNull(boolean notNull) {
        preferences().edit().putBoolean(NOT_NULL, notNull).apply();
    }

    public void clearPreference() {
        preferences().edit().clear().apply();
    }
}
