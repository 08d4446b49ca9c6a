package com.alnoza.sdkphonecasemaker;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Registers this app install with the server, on the IntentService worker thread.
 */
public class AppAuthService extends IntentService {
    private static final String TAG = "AppAuthService";
    private static final String ACTION_FOO = "com.alnoza.sdkphonecasemaker.action.FOO";
    private static final String EXTRA_TOKEN = "com.alnoza.sdkphonecasemaker.extra.TOKEN";
    private static final String EXTRA_PACKAGE = "com.alnoza.sdkphonecasemaker.extra.PACKAGE";
    private static final String EXTRA_IMEI = "com.alnoza.sdkphonecasemaker.extra.IMEI";
    private static final String EXTRA_VERSION = "com.alnoza.sdkphonecasemaker.extra.VERSION";
    private static final String REGISTER_URL = "http://app.example/api/app/register";

    public AppAuthService() {
        super("AppAuthService");
    }

    /**
     * The token may be null, for example when the push service has none yet. A null value is sent
     * empty.
     */
    public static void startActionFoo(Context context, String fcmToken, String packageName, String imei,
                                      String appVersion) {
        Intent intent = new Intent(context, AppAuthService.class);
        intent.setAction(ACTION_FOO);
        intent.putExtra(EXTRA_TOKEN, fcmToken);
        intent.putExtra(EXTRA_PACKAGE, packageName);
        intent.putExtra(EXTRA_IMEI, imei);
        intent.putExtra(EXTRA_VERSION, appVersion);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && ACTION_FOO.equals(intent.getAction())) {
            handleActionFoo(intent.getStringExtra(EXTRA_TOKEN), intent.getStringExtra(EXTRA_PACKAGE),
                    intent.getStringExtra(EXTRA_IMEI), intent.getStringExtra(EXTRA_VERSION));
        }
    }

    /**
     * The package name and version are stored first, because the design and upload requests send
     * them whether or not the registration gets through.
     */
    private void handleActionFoo(String fcmToken, String packageName, String imei, String appVersion) {
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString("temp_app_packagename", packageName)
                .putString("temp_app_version", appVersion)
                .apply();
        try {
            String form = "fcmToken=" + encode(fcmToken) + "&packageId=" + encode(packageName)
                    + "&imeiId=" + encode(imei) + "&appVersion=" + encode(appVersion);
            HttpURLConnection connection = (HttpURLConnection) new URL(REGISTER_URL).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
            Log.d(TAG, "register: " + connection.getResponseCode());
            connection.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String encode(String value) throws IOException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }
}
