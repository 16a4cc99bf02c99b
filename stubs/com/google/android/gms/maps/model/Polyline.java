/*
 * Stand-in for Google Maps' Polyline: a line on the GoogleMap stand-in, with its points and colour.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final List<LatLng> points;
    private int color;

    public Polyline(List<LatLng> points, int color) {
        this.points = new ArrayList<>(points);
        this.color = color;
    }

    /** A new list of the points each call. */
    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setColor(int color) {
        this.color = color;
    }
}
