package org.miravio.measureapp;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stateless singleton built once in the static block. Returns the map's camera target.
 */
public final class CameraTargetHelper {
    public static final CameraTargetHelper INSTANCE;

    public final LatLng getCameraTarget(com.google.android.gms.maps.GoogleMap map) {
        return map.getCameraPosition().target;
    }

    private CameraTargetHelper() {
    }

    static {
        INSTANCE = new CameraTargetHelper();
    }
}
