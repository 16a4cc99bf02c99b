package org.miravio.measureapp.location;

import android.location.Location;

/**
 * Every reply carries the requestId given to LocationFinder, so callers can tell requests apart.
 */
public interface LocationCallback {
    /**
     * Callback for successful location
     * @param location - The location object
     */
    void onLocation(Location location, int requestId);

    /**
     * Callback for error
     * @param errorCode - An integer that represents the error
     */
    void onError(int errorCode, int requestId);
}
