/*
 * Stand-in for Google's place search Place: the place a user chose, by its coordinates.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {
    /**
     * This stub has only getLatLng, while Google's Place also gives a name, an address and more.
     */
    LatLng getLatLng();
}
