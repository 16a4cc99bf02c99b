/*
 * Shows a help screen of six collapsible rows, each made of a tappable row layout, a question
 * text, an expandable panel, an arrow icon and an image. onCreateView inflates frag_faq, then
 * bindViews fills the per-row fields and collapses every panel, and only then does
 * setupClickListeners attach one listener per row layout. Each listener reads its panel's own
 * expanded state, flips it and swaps the arrow. When it expands a panel, it also asks Glide to
 * fetch that row's animated image from a static URL into the row's ImageView. No expansion state
 * is kept in fields, because the panels themselves hold it.
 */
package org.miravio.measureapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.aakira.expandablelayout.ExpandableRelativeLayout;

import java.util.Objects;

/**
 * Extends the support-library Fragment, so it has to be shown through a support FragmentManager
 * such as the one main_drawer uses.
 */
public class FaqFragment extends android.support.v4.app.Fragment {

    /**
     * The six names in each field group below line up row by row, so adding a row needs one field
     * in every group, matching ids in frag_faq, and a lookup in bindViews.
     */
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
     * One address per row, read only inside that row's listener. Being static, the same addresses
     * serve every instance of this fragment.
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


    /**
     * Passes false for attachToRoot because the fragment manager attaches the returned view to the
     * container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View layout = inflater.inflate(R.layout.frag_faq, container, false);
        // bindViews has to come before setupClickListeners: the listeners are attached to the row
        // layout fields, which are still null until bindViews assigns them, and setOnClickListener
        // on null would throw.
        bindViews(layout);
        setupClickListeners();
        return layout;
    }

    /**
     * All six listeners follow one rule: the result of isExpanded() picks the branch. When it is
     * true, collapse() runs and the arrow shows ic_arrow_down. Otherwise expand() runs, the arrow
     * shows ic_up_arrow and the image is requested.
     */
    private void setupClickListeners() {

        // The listener sits on the whole row layout, so a tap anywhere in the row toggles it, not
        // only a tap on the arrow.
        measureAreaLayout.setOnClickListener(new View.OnClickListener() {

            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public void onClick(View v) {
                // Trace: bindViews leaves the panel collapsed, so the first tap sees false,
                // expands, shows the up arrow and starts a load. The second tap sees true and
                // collapses with no load. The third tap expands and loads again.
                if (measureAreaExpand.isExpanded()) {
                    measureAreaExpand.collapse();
                    measureAreaArrow.setImageResource(R.drawable.ic_arrow_down);
                } else {
                    measureAreaExpand.expand();
                    measureAreaArrow.setImageResource(R.drawable.ic_up_arrow);
                    // This request is issued on every pass through this branch, not once per
                    // screen. Objects.requireNonNull throws NullPointerException here when
                    // getContext() returns null, instead of passing null on to Glide.with.
                    Glide.with(Objects.requireNonNull(getContext()))
                            .applyDefaultRequestOptions(new RequestOptions()
                                    .placeholder(R.drawable.loading)
                                    .error(R.drawable.image_not_find))
                            .load(measureAreaGifUrl)
                            .into(measureAreaGif);
                }
            }
        });

        // Same toggle as the first row, applied to the measure-distance panel, arrow, image and
        // URL. A change to the toggle rule has to be copied into all six listeners.
        measureDistanceLayout.setOnClickListener(new View.OnClickListener() {

            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public void onClick(View v) {
                if (measureDistanceExpand.isExpanded()) {
                    measureDistanceExpand.collapse();
                    measureDistanceArrow.setImageResource(R.drawable.ic_arrow_down);
                } else {
                    measureDistanceExpand.expand();
                    measureDistanceArrow.setImageResource(R.drawable.ic_up_arrow);
                    // While the fetch runs the ImageView shows R.drawable.loading, and if the
                    // fetch fails image_not_find takes its place.
                    Glide.with(Objects.requireNonNull(getContext()))
                            .applyDefaultRequestOptions(new RequestOptions()
                                    .placeholder(R.drawable.loading)
                                    .error(R.drawable.image_not_find))
                            .load(measureDistanceGifUrl)
                            .into(measureDistanceGif);
                }
            }
        });

        // Rows are independent: no listener touches another row's panel, so several panels can be
        // open at the same time.
        mapStyleLayout.setOnClickListener(new View.OnClickListener() {

            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public void onClick(View v) {
                if (mapStyleExpand.isExpanded()) {
                    mapStyleExpand.collapse();
                    mapStyleArrow.setImageResource(R.drawable.ic_arrow_down);
                } else {
                    mapStyleExpand.expand();
                    mapStyleArrow.setImageResource(R.drawable.ic_up_arrow);
                    Glide.with(Objects.requireNonNull(getContext()))
                            .applyDefaultRequestOptions(new RequestOptions()
                                    .placeholder(R.drawable.loading)
                                    .error(R.drawable.image_not_find))
                            .load(mapStyleGifUrl)
                            .into(mapStyleGif);
                }
            }
        });

        // Current-location row, built on the same collapse/expand rule and the same request
        // options as the rows above.
        currentLocationLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (currentLocationExpand.isExpanded()) {
                    currentLocationExpand.collapse();
                    currentLocationArrow.setImageResource(R.drawable.ic_arrow_down);
                } else {
                    currentLocationExpand.expand();
                    currentLocationArrow.setImageResource(R.drawable.ic_up_arrow);
                    Glide.with(Objects.requireNonNull(getContext()))
                            .applyDefaultRequestOptions(new RequestOptions()
                                    .placeholder(R.drawable.loading)
                                    .error(R.drawable.image_not_find))
                            .load(currentLocationGifUrl)
                            .into(currentLocationGif);

                }
            }
        });

        // Search-location row. The blank line inside onClick changes nothing, and the logic
        // matches every other row.
        searchLocationLayout.setOnClickListener(new View.OnClickListener() {

            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public void onClick(View v) {

                if (searchLocationExpand.isExpanded()) {
                    searchLocationExpand.collapse();
                    searchLocationArrow.setImageResource(R.drawable.ic_arrow_down);
                } else {
                    searchLocationExpand.expand();
                    searchLocationArrow.setImageResource(R.drawable.ic_up_arrow);
                    Glide.with(Objects.requireNonNull(getContext()))
                            .applyDefaultRequestOptions(new RequestOptions()
                                    .placeholder(R.drawable.loading)
                                    .error(R.drawable.image_not_find))
                            .load(searchLocationGifUrl)
                            .into(searchLocationGif);
                }
            }
        });

        // Change-units row, the last of the six. Its layout, panel, arrow and image all come from
        // the lay_, ex_, iv_arrow_ and iv_gif_ change_units ids.
        changeUnitsLayout.setOnClickListener(new View.OnClickListener() {

            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public void onClick(View v) {
                if (changeUnitsExpand.isExpanded()) {
                    changeUnitsExpand.collapse();
                    changeUnitsArrow.setImageResource(R.drawable.ic_arrow_down);
                } else {
                    changeUnitsExpand.expand();
                    changeUnitsArrow.setImageResource(R.drawable.ic_up_arrow);
                    Glide.with(Objects.requireNonNull(getContext()))
                            .applyDefaultRequestOptions(new RequestOptions()
                                    .placeholder(R.drawable.loading)
                                    .error(R.drawable.image_not_find))
                            .load(changeUnitsGifUrl)
                            .into(changeUnitsGif);
                }
            }
        });
    }

    /**
     * Looks up every view of the six rows by id. findViewById returns null for an id missing from
     * frag_faq, and the first use of that field then throws NullPointerException, either at the
     * collapse() calls below or when the listeners are attached.
     */
    private void bindViews(View layout) {
        // Four lookups per row, in the order image, question, panel, arrow. findViewById's generic
        // return is cast to each field's type at assignment, so an id that points at a view of
        // another type throws ClassCastException here.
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

        // The row layouts are the click targets setupClickListeners needs, so they must all be
        // assigned before it runs.
        measureAreaLayout = layout.findViewById(R.id.lay_measure_area);
        measureDistanceLayout = layout.findViewById(R.id.lay_measure_distance);
        mapStyleLayout = layout.findViewById(R.id.lay_map_style);
        currentLocationLayout = layout.findViewById(R.id.lay_current_location);
        searchLocationLayout = layout.findViewById(R.id.lay_search_location);
        changeUnitsLayout = layout.findViewById(R.id.lay_change_units);

        // These calls must stay after the Expand lookups above. Every panel starts with collapse(),
        // the same call each listener pairs with ic_arrow_down.
        measureAreaExpand.collapse();
        measureDistanceExpand.collapse();
        mapStyleExpand.collapse();
        currentLocationExpand.collapse();
        searchLocationExpand.collapse();
        changeUnitsExpand.collapse();

    }
}
