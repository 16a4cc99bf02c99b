/*
 * Robolectric tests of Splash's start-up checks, each driven through an AppRun that holds the app,
 * the Splash controller and the permission helpers. The GPS test answers the prompt for a disabled
 * provider both ways: refusing ends Splash with no next screen, while accepting opens the location
 * settings and, once GPS is on, a pause and resume leads to main_drawer. The permission test
 * refuses the request and then closes the denied message. Dialogs are read from Robolectric's
 * shadow list, whose latest entry is the one the last step opened.
 */
package org.miravio.measureapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * A fresh AppRun for each test, since JUnit makes a new instance of the class for every test
     * method.
     */
    final AppRun run = new AppRun();

    /**
     * Throws ClassCastException if the newest dialog is not a support AlertDialog.
     */
    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void gpsOffOffersTheLocationSettingsOrClosesTheApp() throws Exception {
        run.grantPermissions();
        // Turned off before startSplash so that the very first check already sees GPS disabled.
        shadowOf((LocationManager) run.app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);

        Splash splash = run.startSplash();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("GPS is disabled in your device. Would you like to enable it?",
                ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets queued main-looper work run before isFinishing is read.
        ShadowLooper.idleMainLooper();
        assertTrue(splash.isFinishing());
        // Moves the looper clock 2000 ms, the same wait after which the last step finds
        // main_drawer started, to show that nothing starts after a refusal.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(run.app).getNextStartedActivity());

        // A second Splash; from here on latestDialog returns this screen's new prompt.
        splash = run.startSplash();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());

        // Back from the settings with GPS on, the check runs again and opens the map screen.
        shadowOf((LocationManager) run.app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Pausing and then resuming the same controller plays the return from the settings screen.
        run.splashController.pause().resume();
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals(main_drawer.class.getName(), run.nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedPermissionsShowAToastAndCloseTheApp() {
        Splash splash = run.startSplash();
        // Without grantPermissions the request reaches the TedPermission stub's fragment, and this
        // refusal makes it show the denied message.
        run.answerPermissionRequest(splash, PackageManager.PERMISSION_DENIED);

        // The denied message's only button, Close, hands the refused permissions to the listener.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Unable to Run Application without required permission", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
    }
}
