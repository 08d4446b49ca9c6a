package com.alnoza.stylebaby.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Patterns;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shared helpers of the editor: preferences, the country table, prices and parsing.
 *
 * The country table is the asset country_states_list.json:
 * <pre>
 * {
 *   "Countries":    [ { "&lt;country name&gt;": [ { "State": "&lt;state name&gt;", "code": "&lt;state code&gt;" }, ... ], ... } ],
 *   "CountryCodes": [ { "name": "&lt;country name&gt;", "code": "&lt;ISO code&gt;", "isd": "&lt;dialling code&gt;" }, ... ]
 * }
 * </pre>
 * for example "Countries": [{"India": [{"State": "Kerala", "code": "KL"}]}] and
 * "CountryCodes": [{"name": "India", "code": "IN", "isd": "91"}]. Only the first object of
 * "Countries" is read; a country name there is the same text as in "CountryCodes".
 */
public class EditorConstant {
    public static final String EDITOR_SERVER_GALLERY_IMAGE_URL = "EDITOR_SERVER_GALLERY_IMAGE_URL";
    private static final String COUNTRY_FILE = "country_states_list.json";

    public enum Type {
        T_SHIRT, MOUSE_PAD, COASTERS, KEY_CHAIN
    }

    public static void saveMyValue(String key, String value, Context ctx) {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString(key, value).apply();
    }

    public static void saveMyValue(String key, boolean value, Context ctx) {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean(key, value).apply();
    }

    /**
     * The device's id (Settings.Secure.ANDROID_ID), or "NA" when the platform gives none.
     */
    public static String getIMEI(Context ctx) {
        String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "NA";
    }

    public static String readAsset(AssetManager assets, String fileName) {
        try (InputStream in = assets.open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** The "CountryCodes" entry whose field key equals value, or null. */
    private static JSONObject findCountry(AssetManager assets, String key, String value) {
        try {
            JSONArray countries = new JSONObject(readAsset(assets, COUNTRY_FILE)).getJSONArray("CountryCodes");
            for (int i = 0; i < countries.length(); i++) {
                JSONObject country = countries.getJSONObject(i);
                if (country.getString(key).equalsIgnoreCase(value)) {
                    return country;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** The country name of an ISO code, or "" for an unknown code. */
    public static String getCountryName(AssetManager assets, String code) {
        JSONObject country = findCountry(assets, "code", code);
        return country != null ? country.optString("name") : "";
    }

    /** The ISO code of a country name, or "" for an unknown name. */
    public static String getCountryCode(AssetManager assets, String countryName) {
        JSONObject country = findCountry(assets, "name", countryName);
        return country != null ? country.optString("code") : "";
    }

    /** The dialling code of an ISO code without "+", e.g. "91", or "" for an unknown code. */
    public static String getCountryISDCode(Context ctx, String countryCode) {
        JSONObject country = findCountry(ctx.getAssets(), "code", countryCode);
        return country != null ? country.optString("isd") : "";
    }

    /** The state name of a state code in a country, or the code itself when it is not listed. */
    public static String getStateFromCode(Context ctx, String country, String region) {
        try {
            JSONArray states = new JSONObject(readAsset(ctx.getAssets(), COUNTRY_FILE))
                    .getJSONArray("Countries").getJSONObject(0).getJSONArray(country);
            for (int i = 0; i < states.length(); i++) {
                if (states.getJSONObject(i).getString("code").equalsIgnoreCase(region)) {
                    return states.getJSONObject(i).getString("State");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return region;
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static double getDouble(String value) {
        return Double.parseDouble(value);
    }

    public static int getInt(String value) {
        return Integer.parseInt(value);
    }

    public static int getInt(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** date, written in inFormat, rewritten in outFormat; null when it is missing or unreadable. */
    public static String getorderDateAsString(String date, String outFormat, String inFormat) {
        if (date == null) {
            return null;
        }
        try {
            Date parsed = new SimpleDateFormat(inFormat).parse(date);
            return new SimpleDateFormat(outFormat).format(parsed);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The rupee price to show, e.g. "₹ 499 + GST". Retail users (group "0") see price, other
     * groups the seller price unless show_whole_seller_price_tag is set to something other than
     * "0". A price is JSON such as {"R": "499", "D": "9.99"}, of which "R" is shown; a price that
     * is not such JSON is shown as it is.
     */
    public String getPriceForDisplay(String price, String sellerPrice, SharedPreferences prefs, boolean showGstPrice) {
        String shown = price;
        if (!"0".equals(prefs.getString("GROUP_ID", "0")) && "0".equals(prefs.getString("show_whole_seller_price_tag", "0"))) {
            shown = sellerPrice;
        }
        try {
            shown = new JSONObject(shown).getString("R");
        } catch (JSONException plainPrice) {
            // shown as it is
        }
        return "\u20B9 " + shown + (showGstPrice ? " + GST" : "");
    }
}
