/*
 * Runs the app end to end to capture its screens rather than to assert anything. It starts
 * StandInServer, opens PhoneCaseActivity with read access and saves a PNG of the launch screen. It
 * then taps start, builds the activity that the tap started and saves that screen too. NATIVE
 * graphics mode makes drawing produce real pixels. The qualifiers fix the screen at 360 by 640 dp
 * at xhdpi, which is 720 by 1280 pixels.
 */
package com.alnoza.phonecasemaker;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.alnoza.TestDevice;
import com.alnoza.sdkphonecasemaker.PhoneSDKMainActivity;
import com.alnoza.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The start command (README): the server stand-in, then the app from its launcher activity with the read
 * permission granted. Saves what the screen shows under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        TestDevice.signApp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        PhoneCaseActivity launcher = Robolectric.buildActivity(PhoneCaseActivity.class).setup().get();
        settle();
        save(launcher, "launch.png");
        launcher.findViewById(R.id.home_start_btn).performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        // Robolectric only records the started intent, so the shop activity is built from it here.
        PhoneSDKMainActivity sdk = Robolectric.buildActivity(PhoneSDKMainActivity.class, started).setup().get();
        settle();
        save(sdk, "sdk_home.png");
    }

    private static void settle() throws InterruptedException {
        // Twenty rounds of a 100 ms real sleep plus 100 ms of main-looper time give background
        // threads and posted work about two seconds each before the capture.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void save(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so a capture only makes sense after
        // setup and settle.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens", name);
        // The folder is relative to the working directory and is created if it is missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: " + file.getAbsolutePath());
    }
}
