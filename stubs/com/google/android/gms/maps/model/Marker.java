/*
 * Stand-in for Google Maps' Marker: a marker on the GoogleMap stand-in, with its position and icon.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;
    private BitmapDescriptor icon;

    public Marker(LatLng position) {
        this.position = position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }
}
