package org.miravio.measureapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

// Shows the about page

public class AboutFragment extends android.support.v4.app.Fragment {

    /**
     * Inflates about_us with attachToRoot false; the fragment manager attaches the returned view
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
         return inflater.inflate(R.layout.about_us, container, false);
    }
}
