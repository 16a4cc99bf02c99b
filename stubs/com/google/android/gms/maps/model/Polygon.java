/*
 * Stand-in for Google Maps' Polygon: a polygon on the GoogleMap stand-in. Its points are kept as a
 * closed ring, the first point again at the end.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {

    private final List<LatLng> ring;
    private int strokeColor;
    private int fillColor;
    private boolean geodesic;

    public Polygon(List<LatLng> points) {
        ring = new ArrayList<>(points);
        if (!ring.isEmpty() && !ring.get(0).equals(ring.get(ring.size() - 1))) {
            ring.add(ring.get(0));
        }
    }

    /** A new list of the closed ring each call. */
    public List<LatLng> getPoints() {
        return new ArrayList<>(ring);
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public void setGeodesic(boolean geodesic) {
        this.geodesic = geodesic;
    }
}
