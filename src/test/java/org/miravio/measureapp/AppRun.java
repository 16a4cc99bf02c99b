package org.miravio.measureapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Plays the device's and the user's part in a run of the app, from the launcher activity on. */
class AppRun {

    final Application app = RuntimeEnvironment.getApplication();
    Splash splash;

    AppRun() {
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    void grantPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE);
    }

    Splash startSplash() {
        splash = Robolectric.buildActivity(Splash.class).setup().get();
        return splash;
    }

    /** Starts Splash, lets its delay pass and opens the activity it starts. */
    main_drawer launch() throws InterruptedException {
        startSplash();
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        Intent next = nextStartedActivity();
        return Robolectric.buildActivity(main_drawer.class, next).setup().get();
    }

    /** Splash starts the next screen from a thread of its own, so this waits for it. */
    Intent nextStartedActivity() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(10);
        }
        return null;
    }
}
