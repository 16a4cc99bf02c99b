/*
 * Builds a bottom sheet that shows the chosen area, perimeter and distance units and switches the
 * map between normal and satellite view. newInstance stores the map and context in static fields
 * and opens four SharedPreferences files, so it has to run before the view is created.
 * onCreateView then restores the saved unit labels and map type and wires the buttons. Tapping a
 * unit row opens an AlertDialog whose list is a UnitAdapter. The adapter writes the chosen unit
 * back through this class's static TextViews and closes the static dialog, so both classes share
 * that state.
 */
package org.miravio.measureapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;

public class InfoSheetFragment extends android.support.design.widget.BottomSheetDialogFragment {

    /**
     * Each file holds a single key of the same name, such as "Area" in the "Area" file.
     * UnitAdapter opens the same three unit files and writes the keys read here.
     */
    static SharedPreferences areaPrefs;
    static SharedPreferences perimeterPrefs;
    static SharedPreferences distancePrefs;
    static SharedPreferences mapTypePrefs;

    /**
     * These are static so newInstance can set them before any instance exists, so every instance
     * shares the last map and context passed in.
     */
    private static GoogleMap map;
    private static Context context;
    /**
     * These are public and static so UnitAdapter's save handler can set the label text directly.
     * They point at the views of the most recently created sheet.
     */
    public static TextView areaText;
    public static TextView perimeterText;
    public static TextView distanceText;
    public static TextView normalMapButton;
    public static TextView satelliteMapButton;
    LinearLayout areaLayout;
    LinearLayout perimeterLayout;
    LinearLayout distanceLayout;
    SelectionListener listener;
    /**
     * Holds the dialog from the latest showUnitPicker call; UnitAdapter's cancel and save handlers
     * dismiss it through this field.
     */
    public static android.support.v7.app.AlertDialog dialog;

    /**
     * These lists stay null until onCreateView fills them, so showUnitPicker relies on the view
     * having been created first.
     */
    ArrayList<String> areaUnits = null;
    ArrayList<String> distanceUnits = null;
    ArrayList<String> perimeterUnits = null;

    /**
     * The returned fragment carries no arguments; everything it needs arrives through the static
     * fields set here, which onCreateView and the click handlers read later.
     */
    public static InfoSheetFragment newInstance(GoogleMap passedMap, Context passedContext) {
        map = passedMap;
        context = passedContext;

        areaPrefs = context.getSharedPreferences("Area", Context.MODE_PRIVATE);
        perimeterPrefs = context.getSharedPreferences("Perimeter", Context.MODE_PRIVATE);
        distancePrefs = context.getSharedPreferences("Distance", Context.MODE_PRIVATE);
        mapTypePrefs = context.getSharedPreferences("Map_type", Context.MODE_PRIVATE);

        return new InfoSheetFragment();
    }

    /**
     * This order sets the row order in the picker. UnitAdapter saves the label string rather than
     * its index, so reordering only changes how the list looks.
     */
    private void populateAreaUnits() {
        areaUnits = new ArrayList<>();
        areaUnits.add("Square Meters");
        areaUnits.add("Hectares");
        areaUnits.add("Square Feet");
        areaUnits.add("Square kilometer");
        areaUnits.add("Acres");
        areaUnits.add("Square Miles");
        areaUnits.add("Square Yards");
    }

    /**
     * Distance and perimeter offer the same five labels in the same order.
     */
    private void populateDistanceUnits() {
        distanceUnits = new ArrayList<>();
        distanceUnits.add("Meters");
        distanceUnits.add("Feet");
        distanceUnits.add("kilometer");
        distanceUnits.add("Miles");
        distanceUnits.add("Yards");
    }

    private void populatePerimeterUnits() {
        perimeterUnits = new ArrayList<>();
        perimeterUnits.add("Meters");
        perimeterUnits.add("Feet");
        perimeterUnits.add("kilometer");
        perimeterUnits.add("Miles");
        perimeterUnits.add("Yards");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.bottom_sheet_info, container, false);

        ImageView normalButton = root.findViewById(R.id.iv_normal_view);
        ImageView satelliteButton = root.findViewById(R.id.iv_satellite_view);

        // These assignments overwrite the static fields, so UnitAdapter always updates the labels
        // of this newest sheet.
        areaText = root.findViewById(R.id.tv_area);
        perimeterText = root.findViewById(R.id.tv_perimeter);
        distanceText = root.findViewById(R.id.tv_distance);

        normalMapButton = root.findViewById(R.id.tv_normal);
        satelliteMapButton = root.findViewById(R.id.tv_satellite);

        areaLayout = root.findViewById(R.id.lay_area);
        perimeterLayout = root.findViewById(R.id.lay_perimeter);
        distanceLayout = root.findViewById(R.id.lay_distance);


        populateAreaUnits();
        populateDistanceUnits();
        populatePerimeterUnits();

        // A saved label replaces the layout's default text only when its key exists; otherwise the
        // layout text stays.
        if (areaPrefs.contains("Area")) {
            String area= areaPrefs.getString("Area", "");
            areaText.setText(area);
        }

        if (perimeterPrefs.contains("Perimeter")) {
            String perimeter = perimeterPrefs.getString("Perimeter", "");
            perimeterText.setText(perimeter);
        }

        if (distancePrefs.contains("Distance")) {
            String distance = distancePrefs.getString("Distance", "");
            distanceText.setText(distance);
        }

        if (mapTypePrefs.contains("Map_type")) {
            // Any stored value other than "normal" or "satellite", ignoring case, falls back to
            // the normal type with the normal button highlighted. With no stored value, neither
            // the map nor the buttons are touched here.
            String type =  mapTypePrefs.getString("Map_type", "");

            if(type.equalsIgnoreCase("normal")) {
                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                normalMapButton.setBackgroundColor(getResources().getColor(R.color.app_main_color));
                normalMapButton.setTextColor(getResources().getColor(R.color.white));

                satelliteMapButton.setBackgroundColor(getResources().getColor(R.color.white));
                satelliteMapButton.setTextColor(getResources().getColor(R.color.black));

            } else if(type.equalsIgnoreCase("satellite")) {
                map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);

                normalMapButton.setBackgroundColor(getResources().getColor(R.color.white));
                normalMapButton.setTextColor(getResources().getColor(R.color.black));

                satelliteMapButton.setBackgroundColor(getResources().getColor(R.color.app_main_color));
                satelliteMapButton.setTextColor(getResources().getColor(R.color.white));

            } else {
                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                normalMapButton.setBackgroundColor(getResources().getColor(R.color.app_main_color));
                normalMapButton.setTextColor(getResources().getColor(R.color.white));

                satelliteMapButton.setBackgroundColor(getResources().getColor(R.color.white));
                satelliteMapButton.setTextColor(getResources().getColor(R.color.black));

            }
        }

        // Applies the normal type, highlights its button and stores "normal" with apply(), which
        // writes in the background. The restore branch above reads that value the next time the
        // view is created.
        normalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                normalMapButton.setBackgroundColor(getResources().getColor(R.color.app_main_color));
                normalMapButton.setTextColor(getResources().getColor(R.color.white));

                satelliteMapButton.setBackgroundColor(getResources().getColor(R.color.white));
                satelliteMapButton.setTextColor(getResources().getColor(R.color.black));

                SharedPreferences.Editor normalTypeEdit = mapTypePrefs.edit();
                normalTypeEdit.putString("Map_type", "normal");
                normalTypeEdit.apply();
            }
        });

        satelliteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);

                normalMapButton.setBackgroundColor(getResources().getColor(R.color.white));
                normalMapButton.setTextColor(getResources().getColor(R.color.black));

                satelliteMapButton.setBackgroundColor(getResources().getColor(R.color.app_main_color));
                satelliteMapButton.setTextColor(getResources().getColor(R.color.white));

                SharedPreferences.Editor satelliteTypeEdit = mapTypePrefs.edit();
                satelliteTypeEdit.putString("Map_type", "satellite");
                satelliteTypeEdit.apply();
            }
        });

        // The codes 1, 2 and 3 pick the area, perimeter and distance lists. UnitAdapter uses the
        // same codes to choose which label and preference key to save.
        areaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUnitPicker(1);
            }
        });

        perimeterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUnitPicker(2);
            }
        });

        distanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUnitPicker(3);
            }
        });

        return root;
    }

    /**
     * The host must implement SelectionListener; otherwise this cast throws ClassCastException
     * when the fragment is attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        listener = (SelectionListener)context;
    }

    /**
     * Builds a new dialog on each call, using the static context. A type other than 1 to 3 leaves
     * the RecyclerView without an adapter, so the dialog opens with an empty list. The cancel and
     * save buttons are passed to the adapter, which sets their click handlers.
     */
    public void showUnitPicker(int type) {

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);

        LayoutInflater inflater = getLayoutInflater();
        // Inflates with a null parent because the dialog supplies the container once setView is
        // called.
        View laySheetLayout = inflater.inflate(R.layout.unit_drop_down, null);

        builder.setView(laySheetLayout);
        builder.setCancelable(true);
        final TextView cancelBtn = laySheetLayout.findViewById(R.id.tv_cancel);
        final TextView saveBtn = laySheetLayout.findViewById(R.id.tv_save);


        RecyclerView rvData = laySheetLayout.findViewById(R.id.rv_units);

        rvData.setLayoutManager(new LinearLayoutManager(context));
        UnitAdapter adapter;

        if(type == 1) {
            
            adapter = new UnitAdapter(areaUnits, context, type, listener, cancelBtn, saveBtn);
            rvData.setAdapter(adapter);

        } else if(type == 2) {

            adapter = new UnitAdapter(perimeterUnits, context, type, listener, cancelBtn, saveBtn);
            rvData.setAdapter(adapter);

        } else if(type == 3) {

            adapter = new UnitAdapter(distanceUnits, context, type, listener, cancelBtn, saveBtn);
            rvData.setAdapter(adapter);

        }

        // The dialog is stored in the static field before it is shown, so the adapter's cancel and
        // save handlers can dismiss it.
        dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference taken in onAttach(Context), so this fragment stops holding the host.
        listener = null;
    }
}
