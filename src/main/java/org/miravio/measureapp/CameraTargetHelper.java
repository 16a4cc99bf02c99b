package org.miravio.measureapp;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stateless singleton built once in the static block. Returns field a of the value map.a() gives.
 */
public final class CameraTargetHelper {
    public static final CameraTargetHelper INSTANCE;

    public final LatLng getCameraTarget(com.google.android.gms.maps.c map) {
        LatLng target = map.a().a;
        return target;
    }

    private CameraTargetHelper() {
    }

    static {
        CameraTargetHelper helper = new CameraTargetHelper();
        INSTANCE = helper;
    }
}
