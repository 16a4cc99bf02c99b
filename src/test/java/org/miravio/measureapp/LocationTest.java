/*
 * Tests LocationFinder on its own and through the map screen, using shadowed location services. A
 * finder runs on a thread of its own and answers once through a LocationCallback. recorder pushes
 * each answer into a blocking queue that the test thread polls, and notes the calling thread so
 * tests can check that it ended. Error replies are compared by the code the finder gives for each
 * missing precondition and for a timeout.
 */
package org.miravio.measureapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.miravio.measureapp.location.LocationCallback;
import org.miravio.measureapp.location.LocationFinder;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    final AppRun run = new AppRun();
    /**
     * The shared location manager's shadow, through which tests switch providers, watch for
     * requests and inject fixes.
     */
    final ShadowLocationManager locations = shadowOf((LocationManager) run.app.getSystemService(LocationManager.class));

    /**
     * Records what LocationFinder reports: a fix as its latitude, an error as "error N", and the
     * thread that reported it.
     */
    final BlockingQueue<Object> replies = new LinkedBlockingQueue<>();
    /**
     * Volatile because the finder's thread writes it and the test thread reads it.
     */
    volatile Thread replyThread;
    final LocationCallback recorder = new LocationCallback() {
        @Override
        public void onLocation(Location location, int requestId) {
            replyThread = Thread.currentThread();
            replies.add(location.getLatitude());
        }

        @Override
        public void onError(int errorCode, int requestId) {
            replyThread = Thread.currentThread();
            replies.add("error " + errorCode);
        }
    };

    void deviceCanLocate() {
        // The location feature and the granted permissions are the preconditions whose absence the
        // error test takes away one at a time.
        shadowOf(run.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION, true);
        run.grantPermissions();
    }

    /** A fix that only the passive request hears, so no second copy reaches a finished finder. */
    static Location fix(double lat, double lng) {
        Location location = new Location(LocationManager.PASSIVE_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    void awaitRequest() throws InterruptedException {
        // The finder registers its request from its own thread. This waits up to 200 rounds of 10
        // ms, about two seconds, for the passive request, since a fix injected before it exists
        // reaches no listener.
        for (int i = 0; i < 200 && locations.getLocationRequests(LocationManager.PASSIVE_PROVIDER).isEmpty(); i++) {
            Thread.sleep(10);
        }
    }

    Object reply() throws InterruptedException {
        // Waits at most five seconds; null means no reply arrived in time.
        return replies.poll(5, TimeUnit.SECONDS);
    }

    /** The finder's thread ends once it has given its final reply. */
    void assertFinderThreadEnded() throws InterruptedException {
        // replyThread is set only by a reply, so call this only after reply() has returned one.
        replyThread.join(5000);
        assertFalse(replyThread.isAlive());
    }

    @Test
    public void currentLocationButtonCentresTheMapOnTheFix() throws Exception {
        deviceCanLocate();
        main_drawer drawer = run.launch();
        MeasureMapFragment screen = AppRun.mapScreen(drawer);
        GoogleMap map = AppRun.map(screen);
        awaitRequest();
        locations.simulateLocation(fix(51.5, -0.12));
        // The map screen keeps the fix in the static lastLocation. It arrives from the finder's
        // thread, so the loop waits up to two seconds for it.
        for (int i = 0; i < 200 && (MeasureMapFragment.lastLocation == null || MeasureMapFragment.lastLocation.getLatitude() != 51.5); i++) {
            Thread.sleep(10);
        }

        // Gives the camera work the map screen posted half a second of looper time.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(new LatLng(51.5, -0.12), map.getCameraPosition().target);
        assertEquals(18f, map.getCameraPosition().zoom, 0);

        // Moves far away and zooms out, so the button's effect shows in both target and zoom.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(10, 10), 3));
        AppRun.click(screen, R.id.lay_current_loc);
        assertEquals(new LatLng(51.5, -0.12), map.getCameraPosition().target);
        assertEquals(18f, map.getCameraPosition().zoom, 0);
    }

    @Test
    public void eachMissingPreconditionReportsItsErrorCode() throws Exception {
        // On a fresh app there is neither the location feature nor a permission, which is reported
        // as error 1.
        new LocationFinder(recorder, run.app, 1).start();
        assertEquals("error 1", reply());
        assertFinderThreadEnded();

        shadowOf(run.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION, true);
        // With the feature present but only the coarse permission granted, the reply is error 3.
        shadowOf(run.app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        new LocationFinder(recorder, run.app, 1).start();
        assertEquals("error 3", reply());

        run.grantPermissions();
        // With all permissions granted but GPS and network providers both off, the reply is error
        // 2.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        new LocationFinder(recorder, run.app, 1).start();
        assertEquals("error 2", reply());
    }

    @Test
    public void noFixWithinTheListenerTimeoutReportsTwelve() throws Exception {
        deviceCanLocate();
        LocationFinder finder = new LocationFinder(recorder, run.app, 1);
        // Shortened to one second, and set before start so it is in place when the finder begins
        // waiting.
        finder.listenerTimeout = 1000;
        finder.start();
        awaitRequest();
        // Advancing the main looper's clock one second, rather than sleeping, is what makes the
        // timeout fire with error 12.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals("error 12", reply());
        assertFinderThreadEnded();
    }

    @Test
    public void onlyTheFirstFixIsReported() throws Exception {
        deviceCanLocate();
        new LocationFinder(recorder, run.app, 1).start();
        awaitRequest();
        locations.simulateLocation(fix(1, 1));
        assertEquals(1.0, reply());
        assertFinderThreadEnded();
        // A second fix comes after the thread ended. 45 s of looper time would also fire any
        // leftover timeout, and the 500 ms poll confirms that no second reply of either kind
        // arrives.
        locations.simulateLocation(fix(2, 2));
        ShadowLooper.idleMainLooper(45000, TimeUnit.MILLISECONDS);
        assertNull(replies.poll(500, TimeUnit.MILLISECONDS));
    }
}
