package com.alnoza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;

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
}
