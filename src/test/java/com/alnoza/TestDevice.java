package com.alnoza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.Signature;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.daimajia.slider.library.SliderLayout;

import org.robolectric.RuntimeEnvironment;

/** What a device gives an installed app and Robolectric leaves out. */
public final class TestDevice {
    private TestDevice() {
    }

    /** An installed app is signed; PhoneCaseActivity logs the hash of its signatures. */
    public static void signApp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("3082010a0282010100c3")};
    }

    /**
     * A slider cycles on a timer thread of its own, which a device stops with the process. A test stops
     * those it showed, so that they post nothing into the next test.
     */
    public static void stopSliders() {
        for (Stage stage : Stage.values()) {
            for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage)) {
                stopSliders(activity.getWindow().getDecorView());
            }
        }
    }

    private static void stopSliders(View view) {
        if (view instanceof SliderLayout) {
            ((SliderLayout) view).stopAutoCycle();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                stopSliders(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
