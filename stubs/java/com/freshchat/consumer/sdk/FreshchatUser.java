// Stand-in for the Freshchat SDK's user, which is not served here. It holds only what the app calls.
package com.freshchat.consumer.sdk;

import android.content.SharedPreferences;

public class FreshchatUser {

    static final String FIRST_NAME = "firstName", LAST_NAME = "lastName", EMAIL = "email",
            PHONE_COUNTRY_CODE = "phoneCountryCode", PHONE = "phone", EXTERNAL_ID = "externalId",
            RESTORE_ID = "restoreId";
    static final String[] KEYS = {FIRST_NAME, LAST_NAME, EMAIL, PHONE_COUNTRY_CODE, PHONE, EXTERNAL_ID, RESTORE_ID};

    private String firstName, lastName, email, phoneCountryCode, phone, externalId, restoreId;

    static FreshchatUser load(SharedPreferences prefs) {
        FreshchatUser user = new FreshchatUser();
        user.firstName = prefs.getString(FIRST_NAME, null);
        user.lastName = prefs.getString(LAST_NAME, null);
        user.email = prefs.getString(EMAIL, null);
        user.phoneCountryCode = prefs.getString(PHONE_COUNTRY_CODE, null);
        user.phone = prefs.getString(PHONE, null);
        user.externalId = prefs.getString(EXTERNAL_ID, null);
        user.restoreId = prefs.getString(RESTORE_ID, "");
        return user;
    }

    void saveProfile(SharedPreferences prefs) {
        prefs.edit()
                .putString(FIRST_NAME, firstName)
                .putString(LAST_NAME, lastName)
                .putString(EMAIL, email)
                .putString(PHONE_COUNTRY_CODE, phoneCountryCode)
                .putString(PHONE, phone)
                .apply();
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String countryCode, String phone) {
        this.phoneCountryCode = countryCode;
        this.phone = phone;
    }

    /**
     * "" until the user has been identified.
     */
    public String getRestoreId() {
        return restoreId;
    }

    String describe() {
        return firstName + " " + lastName + "\n" + email + "\n" + (phone == null ? "" : phoneCountryCode + phone)
                + "\nUser: " + externalId + "\nRestore id: " + restoreId;
    }
}
