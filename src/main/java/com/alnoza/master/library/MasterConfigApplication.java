package com.alnoza.master.library;

import android.app.Application;
import android.util.Log;

import com.alnoza.master.library.utility.FireBaseUtility;
import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * The application. It sets up Firebase and Facebook for the launch screen, the Remote Config
 * defaults, and loads the global price list (per product type its "metadata" option rows and its
 * "offer" rows) from the server in the background.
 */
public class MasterConfigApplication extends Application {

    private static final String TAG = "MasterConfigApp";
    public static final String GLOBAL_PRICE_LIST_URL = "http://app.example/media/json/global_price_list.json";

    /**
     * Empty until the background load has finished; it stays empty when the load fails.
     */
    private static volatile JSONObject globalPriceList = new JSONObject();

    public FirebaseRemoteConfig remoteConfig;

    @Override
    public void onCreate() {
        super.onCreate();
        // Firebase reads these from google-services.json in a Gradle build; the ids have the real
        // formats, or FirebaseInstanceId refuses them.
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this, new FirebaseOptions.Builder()
                    .setApplicationId("1:123456789012:android:0123456789abcdef")
                    .setApiKey("AIzaSyA-alnoza-phone-case-maker-key0000")
                    .setProjectId("alnoza-phonecasemaker")
                    .setGcmSenderId("123456789012")
                    .build());
        }
        // The SDK screens use FacebookSdk.getApplicationContext() before the launch screen has
        // initialised the SDK (its own init provider is not merged into the manifest).
        FacebookSdk.sdkInitialize(this);

        remoteConfig = FirebaseRemoteConfig.getInstance();
        Map<String, Object> defaults = new HashMap<>();
        defaults.put(FireBaseUtility.SHOW_GST_PRICE, true);
        remoteConfig.setDefaultsAsync(defaults);

        new Thread(MasterConfigApplication::loadGlobalPriceList).start();
    }

    /**
     * Fetches the global price list and keeps it; blocks, so it runs off the main thread.
     */
    public static void loadGlobalPriceList() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(GLOBAL_PRICE_LIST_URL).openConnection();
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                globalPriceList = new JSONObject(out.toString("UTF-8"));
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.e(TAG, "global price list: " + e);
        }
    }

    public static JSONObject getGlobalPriceListFromServer() {
        return globalPriceList;
    }
}
