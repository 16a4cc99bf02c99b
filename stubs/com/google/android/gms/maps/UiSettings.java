/*
 * Stand-in for Google Maps' UiSettings: keeps the map toolbar setting of the GoogleMap stand-in.
 */
package com.google.android.gms.maps;

public class UiSettings {

    private boolean mapToolbarEnabled = true;

    /**
     * This stub has only this setter, while Google's UiSettings has many more.
     */
    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }
}
