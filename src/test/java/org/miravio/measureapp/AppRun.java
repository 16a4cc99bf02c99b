/*
 * Test helper that sets up device state and stands in for the user under Robolectric. A new AppRun
 * switches GPS on at once. Tests call grantPermissions before launch, so the permissions are in
 * place when the launched screens start. launch returns the map-screen activity, and the static
 * helpers reach into its fragments. Each helper idles the main looper after acting, so posted work
 * has run before the test looks.
 */
package org.miravio.measureapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** Plays the device's and the user's part in a run of the app, from the launcher activity on. */
class AppRun {

    final Application app = RuntimeEnvironment.getApplication();
    Splash splash;
    /**
     * Kept so a test can move an activity through later lifecycle steps, such as destroy.
     */
    ActivityController<Splash> splashController;
    ActivityController<main_drawer> drawerController;

    AppRun() {
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    void grantPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE);
    }

    /** Answers the permission request that the system shows, for every permission alike. */
    void answerPermissionRequest(Activity activity, int answer) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The reply lists the same permission names in the request's order. Every entry gets the
        // one answer, so mixed grants cannot be expressed.
        String[] names = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        Arrays.fill(results, answer);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        // The permission result is delivered through the main looper; idling makes it land before
        // returning.
        ShadowLooper.idleMainLooper();
    }

    Splash startSplash() {
        // setup runs create, start and resume and makes the window visible, so Splash's start-up
        // code has run on return.
        splashController = Robolectric.buildActivity(Splash.class).setup();
        splash = splashController.get();
        return splash;
    }

    /**
     * Starts Splash, lets its delay pass and opens the activity it starts from a thread of its
     * own.
     */
    main_drawer launch() throws InterruptedException {
        startSplash();
        // Advances the main looper's clock two seconds so Splash's delayed step can run.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        Intent next = nextStartedActivity();
        drawerController = Robolectric.buildActivity(main_drawer.class, next).setup();
        return drawerController.get();
    }

    Intent nextStartedActivity() throws InterruptedException {
        // Polls 200 times at 10 ms, about two seconds, because the activity is started off the
        // main thread and may arrive after the looper went idle. Returns null if nothing arrived
        // in that time.
        for (int i = 0; i < 200; i++) {
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(10);
        }
        return null;
    }

    static MeasureMapFragment mapScreen(main_drawer drawer) {
        return (MeasureMapFragment) drawer.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /** The map that the map screen's SupportMapFragment hands out. */
    static GoogleMap map(MeasureMapFragment screen) {
        // A one-slot array lets the lambda hand the map back, since a local that a lambda captures
        // must be effectively final.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // The map callback may be posted rather than run at once; idling makes sure map[0] is set
        // before it is read.
        ShadowLooper.idleMainLooper();
        return map[0];
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T view(Fragment fragment, int id) {
        // The cast is unchecked here; a wrong target type throws ClassCastException where the
        // result is assigned.
        return (T) fragment.getView().findViewById(id);
    }

    static void click(Fragment fragment, int id) {
        view(fragment, id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Pans the map so that its centre is on the point, then taps the add-point button. */
    static void addPoint(MeasureMapFragment screen, GoogleMap map, double lat, double lng) {
        // moveCamera takes effect at once, unlike an animated move, so the centre is in place
        // before the click.
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(lat, lng)));
        click(screen, R.id.btn_addpoint);
    }
}
