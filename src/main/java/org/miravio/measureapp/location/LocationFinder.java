/*
 * Gets one device location on a dedicated looper thread and reports it, or a numeric error code,
 * to the LocationCallback, tagged with the request id given at construction. start creates a
 * HandlerThread and runs locate on it. locate checks for location hardware, fine-location
 * permission and an enabled GPS or network provider, then uses the fused provider when Play
 * services are available and the LocationManager providers otherwise. If the fused request gets no
 * fix within fusedTimeout it falls back to the LocationManager path, which reports error 12 after
 * listenerTimeout. The shared requesting flag is true while a request is pending and is checked by
 * both timeouts.
 */
package org.miravio.measureapp.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

public class LocationFinder {

    private LocationCallback callback;
    private boolean active = false;
    /**
     * Set when a request goes out and cleared by the first fix, so later fixes and the pending
     * timeout do nothing.
     */
    private boolean requesting = false;
    private int requestId;

    /**
     * Used in milliseconds as the interval of the fused request.
     */
    public int updateInterval = 100;
    private int retryCount = 0;
    private int maxRetries = 3;
    private int errorCount = 0;

    public int providerTimeout = 20000;

    // Timeout for waiting for fused location
    public int fusedTimeout = 20000;

    // Timeout for location
    public int listenerTimeout = 45000;

    private Context context;
    private FusedLocationProviderClient fusedClient;

    public LocationFinder(LocationCallback callback, Context context, int requestID) {
        this.callback = callback;
        this.context = context;
        this.requestId = requestID;
    }

    /**
     * Looks up the LocationManager on each call, so it reflects the provider's current setting.
     */
    private boolean isProviderEnabled(String provider) {
        LocationManager locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        assert locationManager != null;
        return locationManager.isProviderEnabled(provider);
    }

    /**
     * Checks run in a fixed order and the first failure wins: no location feature gives 1, no
     * fine-location permission gives 3, and both GPS and network disabled gives 2. On any of
     * these, requesting stays false, so start quits the looper.
     */
    private void locate() {

        if (!this.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION)) {
            this.callback.onError(1, requestId);
            return;
        }

        if (android.support.v4.content.ContextCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            this.callback.onError(3, requestId);
            return;
        }

        // GPS and network providers disabled
        if (!this.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                !this.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            this.callback.onError(2, requestId);
            return;
        }

        // Play services
        if (this.isPlayServicesAvailable()) {
            this.requestFusedLocation();
            return;
        }

        this.requestLegacyLocation();
    }

    /**
     * new Handler() binds to the current thread's looper, which is the HandlerThread from start,
     * and requesting is set before returning so start keeps that looper running.
     */
    @SuppressLint("MissingPermission")
    private void requestFusedLocation() {

        this.fusedClient = LocationServices.getFusedLocationProviderClient(this.context);
        this.requesting = true;

        final Handler handler = new Handler();

        final com.google.android.gms.location.LocationCallback fusedCallback = new com.google.android.gms.location.LocationCallback() {

            @Override
            public void onLocationResult(LocationResult result) {
                super.onLocationResult(result);

                // A null result hands over to the LocationManager path instead of reporting
                // anything.
                if (result == null) {
                    LocationFinder.this.requestLegacyLocation();
                    return;
                }

                LocationFinder.this.requesting = false;
                // Drops the pending timeout so it cannot cancel the request or start the fallback
                // after a fix.
                handler.removeCallbacksAndMessages(null);

                Location location = result.getLastLocation();

                LocationFinder.this.callback.onLocation(location, requestId);
                // Callbacks arrive on the looper thread because the request passed no looper, so
                // this stops the HandlerThread.
                Looper.myLooper().quitSafely();

            }
        };

        final LocationRequest locationRequest = LocationRequest.create();
        // One fix at most, so the callback runs once per request.
        locationRequest.setNumUpdates(1);
        locationRequest.setInterval(this.updateInterval);

        this.fusedClient.requestLocationUpdates(locationRequest, fusedCallback, null);

        // With the defaults, a device without a fused fix waits 20000 ms here and then 45000 ms in
        // the fallback, about 65 seconds before error 12.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // False means a fix was already delivered.
                if (!LocationFinder.this.requesting) {
                    return;
                }

                LocationFinder.this.fusedClient.removeLocationUpdates(fusedCallback);
                LocationFinder.this.requestLegacyLocation();
            }
        }, this.fusedTimeout);
    }

    /**
     * Asks GPS and network for one update each if they are enabled, and always asks the passive
     * provider. All three share one listener, and the requesting check lets only the first
     * non-null fix through.
     */
    @SuppressLint("MissingPermission")
    private void requestLegacyLocation() {

        this.requesting = true;

        final Handler handler = new Handler();
        final LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(final Location location) {

                if (location == null) {
                    // A null location reports error 4 but leaves requesting set, so the timeout
                    // still runs.
                    LocationFinder.this.callback.onError(4, requestId);
                } else if (LocationFinder.this.requesting) {

                    LocationFinder.this.requesting = false;
                    handler.removeCallbacksAndMessages(null);
                    // The other providers' requests go too, as their looper quits below.
                    ((LocationManager) LocationFinder.this.context.getSystemService(Context.LOCATION_SERVICE))
                            .removeUpdates(this);

                    LocationFinder.this.callback.onLocation(location, requestId);
                    Looper.myLooper().quitSafely();
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }
        };

        LocationManager locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);

        if (this.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, listener, null);
        }

        if (this.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, listener, null);
        }

        // Requested even when both other providers are off.
        locationManager.requestSingleUpdate(LocationManager.PASSIVE_PROVIDER, listener, null);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (!LocationFinder.this.requesting) {
                    return;
                }

                // Removing the shared listener cancels the requests of all three providers at
                // once.
                locationManager.removeUpdates(listener);

                LocationFinder.this.callback.onError(12, requestId);
                Looper.myLooper().quitSafely();
            }
        }, this.listenerTimeout);
    }

    /**
     * Only SUCCESS counts; any other Play services state falls back to the LocationManager path.
     */
    private boolean isPlayServicesAvailable() {
        return com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this.context) == ConnectionResult.SUCCESS;
    }

    /**
     * Returns at once; results and errors are delivered on the HandlerThread, not on the caller's
     * thread.
     */
    public void start() {
        // The Handlers and location requests in locate use the current thread's looper, so they
        // need a looper thread. It quits once the request has reported a fix or a final error.
        final HandlerThread handlerThread = new HandlerThread("MyHandlerThread");
        handlerThread.start();

        final Looper looper = handlerThread.getLooper();
        final Handler handler = new Handler(looper);
        handler.post(new Runnable() {
            @Override
            public void run() {

                try {
                    LocationFinder.this.locate();
                    // If locate already reported an error, no callback or timeout would quit the
                    // looper, so it is quit here.
                    if (!LocationFinder.this.requesting) {
                        looper.quitSafely();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LocationFinder.this.callback.onError(4, requestId);
                    looper.quitSafely();
                }
            }
        });

    }
}
