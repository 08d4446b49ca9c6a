package com.alnoza.master.library.utility;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Remote Config keys and the local notifications file: a JSON array of the notification payloads
 * the app was launched with, kept in the app's files folder.
 */
public class FireBaseUtility {

    public static final String SHOW_GST_PRICE = "show_gst_price";

    public static final String LOCAL_NOTIFICATION_FILE = "local_notifications.json";

    /**
     * The file's text, or "" when there is no file yet.
     */
    public static String readLocalNotificationFile(Context context) {
        File file = new File(context.getFilesDir(), LOCAL_NOTIFICATION_FILE);
        if (!file.exists()) {
            return "";
        }
        try (FileInputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Replaces the file's text with json.
     */
    public static void createLocalJSon(Context context, String json) {
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), LOCAL_NOTIFICATION_FILE))) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
