// Stand-in for the Freshchat SDK, which is not served here. It holds only what the app calls and keeps
// the user, and a restore id per identified external id, in the app's preferences.
package com.freshchat.consumer.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class Freshchat {

    static final String PREFS = "freshchat_standin";
    private static final String RESTORE_ID_OF = "restoreIdOf:";

    private final SharedPreferences prefs;

    private Freshchat(Context context) {
        prefs = prefs(context);
    }

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static Freshchat getInstance(Context context) {
        return new Freshchat(context);
    }

    public FreshchatUser getUser() {
        return FreshchatUser.load(prefs);
    }

    /**
     * Stores the user's profile: names, email and phone.
     */
    public void setUser(FreshchatUser user) {
        user.saveProfile(prefs);
    }

    /**
     * Makes externalId the current user. Without a restore id, the one kept for externalId is
     * restored, or a new one is made for it.
     */
    public void identifyUser(String externalId, String restoreId) {
        if (restoreId == null || restoreId.isEmpty()) {
            restoreId = prefs.getString(RESTORE_ID_OF + externalId, UUID.randomUUID().toString());
        }
        prefs.edit()
                .putString(FreshchatUser.EXTERNAL_ID, externalId)
                .putString(FreshchatUser.RESTORE_ID, restoreId)
                .putString(RESTORE_ID_OF + externalId, restoreId)
                .apply();
    }

    /**
     * Forgets the current user; the restore ids of identified users stay.
     */
    public static void resetUser(Context context) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (String key : FreshchatUser.KEYS) {
            editor.remove(key);
        }
        editor.apply();
    }

    public static void showConversations(Context context) {
        FreshchatStandInActivity.start(context, "Conversations");
    }

    public static void showFAQs(Context context, FaqOptions faqOptions) {
        FreshchatStandInActivity.start(context, faqOptions.screenTitle());
    }
}
