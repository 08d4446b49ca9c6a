package com.alnoza.stylebaby.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

/**
 * Reports of the editor: app events through the Facebook SDK (which must be initialised) and
 * error reports of failed server calls.
 */
public class EditorMasterLogger {
    /** Callers log app events only while this is true. */
    public static boolean IS_MASTER_FB_LOGGER_ENABLED = true;

    public enum LoggerType {
        CompletedRegistration, AddedToCart, RemovedFromCart
    }

    /**
     * The error report of a failed server call, with the app it came from. No mail service is
     * served to the app, so the report goes to the device log under this class's name.
     */
    public void sendEMail(Context ctx, String errorTag, String message, String detail, String packageName, String appVersion) {
        Log.e("EditorMasterLogger", errorTag + " [" + packageName + " " + appVersion + "]\n" + message + "\n" + detail);
    }

    /**
     * Logs eventName with valueToSum and the other values as the event's parameters.
     */
    public static void masterLogger(Context ctx, String eventName, String contentType, String contentId, String currency,
                                    double valueToSum, String description, int numItems, String content,
                                    String searchString, boolean success) {
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);
        params.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, description);
        params.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, numItems);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, content);
        params.putString(AppEventsConstants.EVENT_PARAM_SEARCH_STRING, searchString);
        params.putString(AppEventsConstants.EVENT_PARAM_SUCCESS, success ? "1" : "0");
        AppEventsLogger.newLogger(ctx).logEvent(eventName, valueToSum, params);
    }

    /**
     * Logs an order-like eventName with valueToSum and the other values as the event's parameters.
     */
    public static void masterLoggerCustomOrder(Context ctx, String eventName, String contentType, String contentId,
                                               String currency, String description, double valueToSum, boolean success) {
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);
        params.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, description);
        params.putString(AppEventsConstants.EVENT_PARAM_SUCCESS, success ? "1" : "0");
        AppEventsLogger.newLogger(ctx).logEvent(eventName, valueToSum, params);
    }
}
