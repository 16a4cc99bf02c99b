/*
 * Stand-in for Google Maps' LatLng: a point in degrees, equal to another when both coordinates are.
 */
package com.google.android.gms.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    /**
     * This stub stores the coordinates as given, while Google's LatLng clamps latitude to -90..90
     * and wraps longitude into -180..180.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof LatLng)) {
            return false;
        }
        LatLng point = (LatLng) other;
        return Double.compare(latitude, point.latitude) == 0 && Double.compare(longitude, point.longitude) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(latitude) * 31 + Double.hashCode(longitude);
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
