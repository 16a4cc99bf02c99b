/*
 * Stand-in for Google's place search screen, a service of the Google Play services app that is not
 * here. build gives the intent that opens the search; the search screen answers with the chosen
 * place's coordinates in the doubles "place_latitude" and "place_longitude", or with RESULT_ERROR
 * and its Status in "status".
 */
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public class PlaceAutocomplete {

    public static final int MODE_OVERLAY = 2;
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER;

    public static Place getPlace(Context context, Intent result) {
        final LatLng point = new LatLng(result.getDoubleExtra("place_latitude", 0),
                result.getDoubleExtra("place_longitude", 0));
        return new Place() {
            @Override
            public LatLng getLatLng() {
                return point;
            }
        };
    }

    public static Status getStatus(Context context, Intent result) {
        return result.getParcelableExtra("status");
    }

    public static class IntentBuilder {

        private final int mode;

        public IntentBuilder(int mode) {
            this.mode = mode;
        }

        /**
         * Ignores the activity and never throws here, whereas Google's builder throws these
         * exceptions when Play services is missing or needs repair.
         */
        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent("com.google.android.gms.location.places.ui.AUTOCOMPLETE")
                    .setPackage("com.google.android.gms")
                    .putExtra("mode", mode);
        }
    }
}
