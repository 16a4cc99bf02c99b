package org.miravio.measureapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a.a.c_2;
import com.github.aakira.expandablelayout.ExpandableRelativeLayout;

import java.util.Objects;

/**
 * Help screen with six question rows. Each row drives its own expandable panel, arrow icon and
 * image through the same pattern, so a change to one row usually needs the same change in the
 * other five.
 */
public class FaqFragment extends android.support.v4.app.Fragment {

    TextView measureAreaQuestion, measureDistanceQuestion, mapStyleQuestion,
            currentLocationQuestion, searchLocationQuestion, changeUnitsQuestion;

    ExpandableRelativeLayout measureAreaExpand, measureDistanceExpand, mapStyleExpand,
            currentLocationExpand, searchLocationExpand, changeUnitsExpand;

    ImageView measureAreaGif, measureDistanceGif, mapStyleGif;
    ImageView measureAreaArrow, measureDistanceArrow, mapStyleArrow,
            currentLocationArrow, searchLocationArrow, changeUnitsArrow;

    ImageView currentLocationGif, searchLocationGif, changeUnitsGif;

    LinearLayout measureAreaLayout, measureDistanceLayout, mapStyleLayout,
            currentLocationLayout, searchLocationLayout, changeUnitsLayout;

    /**
     * Each row has one image address. It is requested only from that row's click listener, so
     * nothing is fetched while every panel stays closed.
     */
    private static String measureAreaGifUrl =
            "http://media.example/measure_app/measure_area.gif";

    private static String measureDistanceGifUrl =
            "http://media.example/measure_app/measure_distance.gif";

    private static String mapStyleGifUrl =
            "http://media.example/measure_app/map_style.gif";

    private static String currentLocationGifUrl =
            "http://media.example/measure_app/current_location.gif";

    private static String searchLocationGifUrl =
            "http://media.example/measure_app/search_location.gif";

    private static String changeUnitsGifUrl =
            "http://media.example/measure_app/change_units.gif";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View layout = inflater.inflate(R.layout.frag_faq, container, false);
        // bindViews must run before setupClickListeners because the listeners are attached to the
        // row layouts that bindViews looks up. In the other order, the first setOnClickListener
        // call hits a null field.
        bindViews(layout);
        setupClickListeners();
        return layout;
    }

    /**
     * All six listeners follow one rule: the result of c() picks the branch. When it is true, b()
     * runs and the arrow shows ic_arrow_down. Otherwise a() runs, the arrow shows ic_up_arrow and
     * the image is requested.
     */
    private void setupClickListeners() {

        measureAreaLayout.setOnClickListener(new View.OnClickListener() {

            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public void onClick(View v) {
                if (measureAreaExpand.c()) {
                    measureAreaExpand.b();
                    measureAreaArrow.setImageResource(R.drawable.ic_arrow_down);
                } else {
                    measureAreaExpand.a();
                    measureAreaArrow.setImageResource(R.drawable.ic_up_arrow);
                    // This request is issued on every pass through this branch, not once per
                    // screen. Objects.requireNonNull throws NullPointerException here when m()
                    // returns null, instead of passing null on to c_2.a.
                    c_2.a(Objects.requireNonNull(m()))
                            .b(new com.a.a.g.e()
                                    .a(R.drawable.loading)
                                    .b(R.drawable.image_not_find))
                            .a(measureAreaGifUrl)
                            .a(measureAreaGif);
                }
            }
        });

        measureDistanceLayout.setOnClickListener(new View.OnClickListener() {

            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public void onClick(View v) {
                if (measureDistanceExpand.c()) {
                    measureDistanceExpand.b();
                    measureDistanceArrow.setImageResource(R.drawable.ic_arrow_down);
                } else {
                    measureDistanceExpand.a();
                    measureDistanceArrow.setImageResource(R.drawable.ic_up_arrow);
                    c_2.a(Objects.requireNonNull(m()))
                            .b(new com.a.a.g.e()
                                    .a(R.drawable.loading)
                                    .b(R.drawable.image_not_find))
                            .a(measureDistanceGifUrl)
                            .a(measureDistanceGif);
                }
            }
        });

        mapStyleLayout.setOnClickListener(new View.OnClickListener() {

            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public void onClick(View v) {
                if (mapStyleExpand.c()) {
                    mapStyleExpand.b();
                    mapStyleArrow.setImageResource(R.drawable.ic_arrow_down);
                } else {
                    mapStyleExpand.a();
                    mapStyleArrow.setImageResource(R.drawable.ic_up_arrow);
                    c_2.a(Objects.requireNonNull(m()))
                            .b(new com.a.a.g.e()
                                    .a(R.drawable.loading)
                                    .b(R.drawable.image_not_find))
                            .a(mapStyleGifUrl)
                            .a(mapStyleGif);
                }
            }
        });

        currentLocationLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (currentLocationExpand.c()) {
                    currentLocationExpand.b();
                    currentLocationArrow.setImageResource(R.drawable.ic_arrow_down);
                } else {
                    currentLocationExpand.a();
                    currentLocationArrow.setImageResource(R.drawable.ic_up_arrow);
                    c_2.a(Objects.requireNonNull(m()))
                            .b(new com.a.a.g.e()
                                    .a(R.drawable.loading)
                                    .b(R.drawable.image_not_find))
                            .a(currentLocationGifUrl)
                            .a(currentLocationGif);

                }
            }
        });

        searchLocationLayout.setOnClickListener(new View.OnClickListener() {

            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public void onClick(View v) {

                if (searchLocationExpand.c()) {
                    searchLocationExpand.b();
                    searchLocationArrow.setImageResource(R.drawable.ic_arrow_down);
                } else {
                    searchLocationExpand.a();
                    searchLocationArrow.setImageResource(R.drawable.ic_up_arrow);
                    c_2.a(Objects.requireNonNull(m()))
                            .b(new com.a.a.g.e()
                                    .a(R.drawable.loading)
                                    .b(R.drawable.image_not_find))
                            .a(searchLocationGifUrl)
                            .a(searchLocationGif);
                }
            }
        });

        changeUnitsLayout.setOnClickListener(new View.OnClickListener() {

            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public void onClick(View v) {
                if (changeUnitsExpand.c()) {
                    changeUnitsExpand.b();
                    changeUnitsArrow.setImageResource(R.drawable.ic_arrow_down);
                } else {
                    changeUnitsExpand.a();
                    changeUnitsArrow.setImageResource(R.drawable.ic_up_arrow);
                    c_2.a(Objects.requireNonNull(m()))
                            .b(new com.a.a.g.e()
                                    .a(R.drawable.loading)
                                    .b(R.drawable.image_not_find))
                            .a(changeUnitsGifUrl)
                            .a(changeUnitsGif);
                }
            }
        });
    }

    /**
     * Looks up every view of the six rows by id. findViewById returns null for an id missing from
     * frag_faq, and the first use of that field then throws NullPointerException, either at the
     * b() calls below or when the listeners are attached.
     */
    private void bindViews(View layout) {
        measureAreaGif = layout.findViewById(R.id.iv_gif_measure_area);
        measureAreaQuestion = layout.findViewById(R.id.tv_ques_measure_area);
        measureAreaExpand = layout.findViewById(R.id.ex_measure_area);
        measureAreaArrow = layout.findViewById(R.id.iv_arrow_measure_area);

        measureDistanceGif = layout.findViewById(R.id.iv_gif_measure_distance);
        measureDistanceQuestion = layout.findViewById(R.id.tv_ques_measure_distance);
        measureDistanceExpand = layout.findViewById(R.id.ex_measure_distance);
        measureDistanceArrow = layout.findViewById(R.id.iv_arrow_measure_distance);

        mapStyleGif = layout.findViewById(R.id.iv_gif_map_style);
        mapStyleQuestion = layout.findViewById(R.id.tv_ques_map_style);
        mapStyleExpand = layout.findViewById(R.id.ex_map_style);
        mapStyleArrow = layout.findViewById(R.id.iv_arrow_map_style);

        currentLocationGif = layout.findViewById(R.id.iv_gif_current_location);
        currentLocationQuestion = layout.findViewById(R.id.tv_ques_current_location);
        currentLocationExpand = layout.findViewById(R.id.ex_current_location);
        currentLocationArrow = layout.findViewById(R.id.iv_arrow_current_location);

        searchLocationGif = layout.findViewById(R.id.iv_gif_search_location);
        searchLocationQuestion = layout.findViewById(R.id.tv_ques_search_location);
        searchLocationExpand = layout.findViewById(R.id.ex_search_location);
        searchLocationArrow = layout.findViewById(R.id.iv_arrow_search_location);

        changeUnitsGif = layout.findViewById(R.id.iv_gif_change_units);
        changeUnitsQuestion = layout.findViewById(R.id.tv_ques_change_units);
        changeUnitsExpand = layout.findViewById(R.id.ex_change_units);
        changeUnitsArrow = layout.findViewById(R.id.iv_arrow_change_units);

        measureAreaLayout = layout.findViewById(R.id.lay_measure_area);
        measureDistanceLayout = layout.findViewById(R.id.lay_measure_distance);
        mapStyleLayout = layout.findViewById(R.id.lay_map_style);
        currentLocationLayout = layout.findViewById(R.id.lay_current_location);
        searchLocationLayout = layout.findViewById(R.id.lay_search_location);
        changeUnitsLayout = layout.findViewById(R.id.lay_change_units);

        // These calls must stay after the Expand lookups above. Every panel starts with b(), the
        // same call each listener pairs with ic_arrow_down.
        measureAreaExpand.b();
        measureDistanceExpand.b();
        mapStyleExpand.b();
        currentLocationExpand.b();
        searchLocationExpand.b();
        changeUnitsExpand.b();

    }
}
