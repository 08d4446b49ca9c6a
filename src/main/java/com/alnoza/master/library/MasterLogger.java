package com.alnoza.master.library;

import android.content.Context;
import android.util.Log;

import java.text.MessageFormat;

/**
 * Logcat logger under one tag. Messages with arguments are MessageFormat patterns ("{0}", ...).
 */
public class MasterLogger {

    private final String tag;

    private MasterLogger(String tag) {
        this.tag = tag;
    }

    public static MasterLogger getInstance(Context context, String tag) {
        return new MasterLogger(tag);
    }

    public void info(String message) {
        Log.i(tag, message);
    }

    public void info(String pattern, Object... args) {
        Log.i(tag, MessageFormat.format(pattern, args));
    }

    public void error(String pattern, Object... args) {
        Log.e(tag, MessageFormat.format(pattern, args));
    }
}
