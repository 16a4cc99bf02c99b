/*
 * Lets the user measure distances and areas on a Google map by dropping points at the camera
 * centre, finishing them into shapes, tapping a shape to select it and deleting one shape or all
 * of them. New points go into distancePoints or areaPoints, depending on mode. finishShape moves
 * that list into distancePolylines or areaPolygons and records the map object in polylineObjects
 * or polygonObjects, which the map tap handler uses for hit tests. Each redraw starts with
 * map.clear(), so each operation repaints every finished shape from the stored point lists before
 * drawing the current one. Labels use unit names read from SharedPreferences, and the selected
 * shape's raw metres sit in static fields so updateMeasurementText can show them again in another
 * unit.
 */
package org.miravio.measureapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;

import org.miravio.measureapp.location.LocationCallback;
import org.miravio.measureapp.location.LocationFinder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Acts as the map-ready callback, which configures the map and its tap selection, and as the
 * location callback, which records each fix.
 */
public class MeasureMapFragment extends Fragment implements OnMapReadyCallback, LocationCallback
{
    private static String TAG = "MapsActivity";
    private static String mapType = "NORMAL";

    View divider;

    LinearLayout baseLayout;
    LinearLayout infoLayout;
    LinearLayout currentLocLayout;
    LinearLayout areaDistLayout;
    LinearLayout searchLayout;

    ImageView infoImage;
    ImageView normalViewImage;
    ImageView satelliteViewImage;
    ImageView currentLocationImage;
    ImageView markerImage;

    RelativeLayout toolbarLayout;
    ImageView backImage;
    ImageView undoImage;
    ImageView doneImage;
    TextView areaText;
    /**
     * Square metres of the polygon last picked by a map tap. It is static, so every instance of
     * this class shares it, and updateMeasurementText reads it to show the area in a new unit.
     */
    private static double selectedArea;
    /**
     * Metres along the polyline last picked by a map tap. It is reset to 0 when a tap hits no
     * shape.
     */
    private static double selectedDistance;
    /**
     * Perimeter in metres of the polygon last picked by a map tap. It is not reset on an empty
     * tap, unlike the two fields above.
     */
    private static double selectedPerimeter;
    TextView parameterText;
    ImageView deleteAllImage;
    TextView titleText;

    /**
     * Points of the line being drawn in distance mode. finishShape replaces it with a new list
     * rather than clearing it, because distancePolylines keeps the old reference as the finished
     * line.
     */
    private ArrayList<LatLng> distancePoints;
    /**
     * Points of the polygon being drawn in area mode. It is replaced, not cleared, on finish for
     * the same reason as distancePoints.
     */
    private ArrayList<LatLng> areaPoints;
    /**
     * Finished polygons as point lists. Every redraw after map.clear() repaints polygons from this
     * list, and deletePolygon removes entries by list equality.
     */
    private ArrayList<ArrayList<LatLng>> areaPolygons;
    /**
     * Finished lines as point lists, the source for every polyline repaint. deletePolyline finds
     * entries here with indexOf, so two lines with equal points match the first one.
     */
    private ArrayList<ArrayList<LatLng>> distancePolylines;
    /**
     * Map objects for finished polygons, kept only so map taps can be hit-tested with their
     * points. They are recorded before map.clear() and kept after it.
     */
    private ArrayList<Polygon> polygonObjects;
    /**
     * Map objects for finished lines, used the same way as polygonObjects for tap hit tests.
     */
    private ArrayList<Polyline> polylineObjects;

    /**
     * Preference stores holding the chosen unit names. Each store is read under a key equal to its
     * own name: "Distance", "Perimeter" or "Area".
     */
    SharedPreferences distancePrefs;
    SharedPreferences perimeterPrefs;
    SharedPreferences areaPrefs;

    Button distanceButton;
    Button areaButton;
    FloatingActionButton addPointButton;
    DrawerHost drawerHost;
    /**
     * Receives location fixes. It is a separate instance of this class, but onLocation writes the
     * static lastLocation, so the fixes it gets are visible here too.
     */
    LocationCallback locationListener;
    private main_drawer drawerActivity;

    private int mode = 0;//1 is distance, 2 is area and 0 is idle
    /**
     * True while points are being placed. While it is set, mode switches are refused and map taps
     * do not select shapes.
     */
    Boolean drawing = false;
    /**
     * Most recent location fix. It stays null until the first onLocation call, and both
     * camera-centring paths skip their work while it is null.
     */
    static Location lastLocation;
    UnitConverter converter;

    /**
     * Line width passed to PolylineOptions, which the maps library takes in screen pixels.
     */
    float lineWidth = 20;
    /**
     * Finished shape picked by the last map tap. At most one of selectedPolyline and
     * selectedPolygon is set, and deleteSelection checks the polygon first.
     */
    Polyline selectedPolyline= null;
    Polygon selectedPolygon = null;

    /**
     * Kept in a field so the confirm dialog's button handlers, built before the dialog exists, can
     * dismiss it.
     */
    private AlertDialog dialog;
    /**
     * Created only in onMapReady, so the info button's handler depends on the map having loaded.
     */
    private InfoSheetFragment infoSheet;
    private GoogleMap map;

    public MeasureMapFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_maps, container, false);

        // A missing connection only shows a warning. Setup still goes on and the map loads
        // whenever it can.
        if (!NetworkUtils.isConnected(Objects.requireNonNull(getActivity()))) {
            Toast.makeText(getActivity(), "Please Connect to internet....", Toast.LENGTH_SHORT).show();
        }


        // The map lives in a child fragment, so it is looked up through the child manager.
        // getMapAsync calls onMapReady later, and map stays null until that call.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        assert mapFragment != null;
        mapFragment.getMapAsync(this);

        // Passing 1 sets the status bar to the main app colour, the idle look.
        setStatusBarColor(getActivity(), getActivity(), 1);

        // Views must be bound before setClickListeners and the UI updates below, since those
        // dereference the bound fields.
        bindViews(view);

        // The screen opens in area mode, and the listeners below can switch it only while not
        // drawing.
        mode = 2;
        setClickListeners();

        locationListener = new MeasureMapFragment();

        drawerActivity = new main_drawer();
        drawerHost = drawerActivity;

        // Starts location updates delivered to locationListener. Each fix lands in lastLocation
        // through onLocation.
        LocationFinder finder = new LocationFinder(locationListener, getActivity(), 1);
        finder.start();

        // With drawing false this shows the idle toolbar state. hideActionButtons then hides
        // delete, done and undo again, because nothing has been measured yet.
        updateDrawingUi();
        hideActionButtons();

        // Runs once, 500 ms after creation. If no fix has arrived or the map is not ready by then,
        // the camera is not centred. Else the camera ends centred on the fix at zoom 18.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run()
            {
                // Both the fix and the map must exist, since either may arrive after the 500 ms
                // delay.
                if (lastLocation != null && map != null) {

                    LatLng latlang = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                    map.animateCamera(CameraUpdateFactory.newLatLng(latlang));
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(latlang, 18.0f));
                }
            }
        }, 500);

        return view;
    }

    /**
     * Location errors are ignored, and lastLocation keeps its previous value, which may still be
     * null.
     */
    @Override
    public void onError(int errorCode, int requestId)
    {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request code 1 matches the one used by startPlacePicker. Other codes are ignored.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // A chosen place moves the camera there at zoom 15, farther out than the zoom of
                // 18 used for the user's own location.
                Place place = PlaceAutocomplete.getPlace(Objects.requireNonNull(getActivity()), data);
                map.animateCamera(CameraUpdateFactory.newLatLng(place.getLatLng()));
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(place.getLatLng(), 15.0f));

            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                PlaceAutocomplete.getStatus(Objects.requireNonNull(getActivity()), data);
            }
        }
    }

    /**
     * Formats square metres in the unit named by name, matched ignoring case. A name that matches
     * no branch returns an empty string. For example, 1234.567 with "Square Meters" gives "Area :
     * 1234.57 sq mtr".
     */
    private String buildAreaText(double areaMetersSquare, String name)
    {
        // A new converter is created on every call and also stored in the shared field.
        converter = new UnitConverter();
        String areaWithName = "";
        if (name.equalsIgnoreCase("Hectares")) {
            areaWithName = "Area : " + formatNumber(converter.squareMetersToHectares
                    (areaMetersSquare)) + " hec";
        } else if (name.equalsIgnoreCase("Square Feet")) {
            areaWithName = "Area : " + formatNumber(converter.squareMetersToSquareFeet
                    (areaMetersSquare)) + " sq ft";
        } else if (name.equalsIgnoreCase("Square kilometer")) {
            areaWithName = "Area : " + formatNumber(converter.squareMetersToSquareKilometers
                    (areaMetersSquare)) + " sq km";
        } else if (name.equalsIgnoreCase("Acres")) {
            areaWithName = "Area : " + formatNumber(converter.squareMetersToAcres
                    (areaMetersSquare)) + " acres";
        } else if (name.equalsIgnoreCase("Square Miles")) {
            areaWithName = "Area : " + formatNumber(converter.squareMetersToSquareMiles
                    (areaMetersSquare)) + " sq miles";
        } else if (name.equalsIgnoreCase("Square Yards")) {
            areaWithName = "Area : " + formatNumber(converter.squareMetersToSquareYards
                    (areaMetersSquare)) + " sq yard";
        } else if (name.equalsIgnoreCase("Square Meters")) {
            areaWithName = "Area : " + formatNumber(areaMetersSquare)
                    + " sq mtr";
        }
        return areaWithName;
    }

    /**
     * Returns a copy of the points with the first point appended, so a length computed over it
     * includes the closing edge. For A, B, C the result is A, B, C, A. A list with fewer than 3
     * points comes back as the same object, unchanged.
     */
    private ArrayList<LatLng> closeRing(ArrayList<LatLng> points)
    {
        if (points.size() > 2) {
            ArrayList<LatLng> closedRing = new ArrayList<LatLng>(points);

            closedRing.add(points.get(0));

            // For more than 3 points the appended point is taken off and added again, so the list
            // still ends with the first point.
            if (points.size() > 3) {
                closedRing.remove(closedRing.size() - 1);
                closedRing.add(points.get(0));
            }

            return closedRing;
        } else {
            return points;
        }
    }

    /**
     * When showIt is 1 the given title is shown. Otherwise the title follows the current mode, and
     * any mode other than 1 or 2 shows the app name.
     */
    private void updateToolbarTitle(int showIt, String title)
    {
        if (showIt == 1) {
            titleText.setText(title);
        } else {

            if (mode == 2) {
                titleText.setText("Measure Area");
            } else if (mode == 1) {
                titleText.setText("Measure Distance");
            } else {
                titleText.setText("Measure App");
            }
        }
    }

    /**
     * Adds every stored line to the map in black at lineWidth. When waypoint is true, each vertex
     * also gets a centred marker icon.
     */
    private void drawPolylines(ArrayList<ArrayList<LatLng>> polylines, Boolean waypoint)
    {
        if (polylines.size() > 0) {
            for (int i = 0; i < polylines.size(); i++) {
                List<LatLng> plines = polylines.get(i);

                // A single MarkerOptions is reused for every vertex, so after the loop it still
                // holds the last vertex's position.
                MarkerOptions markerOptions = new MarkerOptions();

                PolylineOptions options = new PolylineOptions()
                        .addAll(plines)
                        .width(lineWidth)
                        .color(getResources().getColor(R.color.black));

                // The loop sets a position for each vertex even when waypoint is false, but a
                // marker is added only when waypoint is true.
                for (int j = 0; j < plines.size(); j++) {
                    markerOptions.anchor(0.5f, 0.5f);
                    markerOptions.position(plines.get(j));
                    if (waypoint) {
                        map.addMarker(markerOptions)
                                .setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_24dp));
                    }

                }
                // This adds one more marker at the last vertex, the position left over from the
                // loop.
                markerOptions.anchor(0.5f, 0.5f);
                if (waypoint) {
                    map.addMarker(markerOptions).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_24dp));
                }

                // The colour is set again on the returned object, after the options already set
                // it.
                Polyline polyline = map.addPolyline(options);
                polyline.setColor(getResources().getColor(R.color.black));
            }

        }
    }

    /**
     * Wires every toolbar and overlay control. It needs bindViews to have run, because each
     * handler is attached to a bound view.
     */
    private void setClickListeners()
    {
        distanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Switching mode mid-shape is refused, so the in-progress points always belong to
                // the current mode.
                if (drawing) {
                    Toast.makeText(getContext(), "while drawing you can't change mode...!!!", Toast.LENGTH_SHORT).show();
                } else {
                    mode = 1;
                    updateModeButtons();
                }
            }
        });

        areaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (drawing) {
                    Toast.makeText(getContext(), "while drawing you can't change mode...!!!", Toast.LENGTH_SHORT).show();
                } else {
                    mode = 2;
                    updateModeButtons();
                }
            }
        });

        currentLocLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("MissingPermission")
            @Override
            public void onClick(View v)
            {
                // With no fix yet the tap does nothing. Otherwise the camera centres on the fix at
                // zoom 18, the same view as at startup.
                if (lastLocation != null) {
                    LatLng latlang = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                    map.animateCamera(CameraUpdateFactory.newLatLng(latlang));
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(latlang, 18.0f));
                }
            }
        });

        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Throws if onMapReady has not run yet, since infoSheet is only created there.
                infoSheet.show(getChildFragmentManager(), "bottom_sheet_info");
            }
        });

        addPointButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The point is added first, and then the drawing toolbar is shown over the action
                // bar.
                addPoint();
                showToolbar();
            }
        });

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Back hides the toolbar and throws away the unfinished shape, keeping every
                // finished one.
                hideToolbar();
                resetMeasurement();
            }
        });

        undoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                undoPoint();
            }
        });

        doneImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finishShape();
            }
        });

        deleteAllImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                deleteSelection();
            }
        });

        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                startPlacePicker();
            }
        });
    }

    /**
     * Highlights the button for the current mode, sets the matching empty label and hides the
     * perimeter line. Mode 0 changes nothing.
     */
    private void updateModeButtons()
    {
        if (mode == 1) {
            distanceButton.setBackgroundResource(R.drawable.map_button_layout_right_selected);
            areaButton.setBackgroundResource(R.drawable.map_button_layout_left);
            areaButton.setTextColor(Color.parseColor("#000000"));
            distanceButton.setTextColor(Color.parseColor("#FFFFFF"));
            areaText.setText(R.string.textview_distance);
            parameterText.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);

        } else if (mode == 2) {
            distanceButton.setBackgroundResource(R.drawable.map_button_layout_right);
            areaButton.setBackgroundResource(R.drawable.map_button_layout_left_selected);
            areaButton.setTextColor(Color.parseColor("#FFFFFF"));
            distanceButton.setTextColor(Color.parseColor("#000000"));
            areaText.setText(R.string.textview_area);
            parameterText.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }

    /**
     * Deletes the selected polygon or polyline if there is one. Otherwise it asks for confirmation
     * before deleting everything.
     */
    private void deleteSelection()
    {
        if (selectedPolygon != null) {
            // The size checks make a stale selection do nothing when no finished shapes of that
            // kind are left.
            if (areaPolygons.size() > 0) {

                deletePolygon();
                selectedPolygon = null;
                hideToolbar();

            }
        } else if (selectedPolyline != null) {
            if (distancePolylines.size() > 0) {
                deletePolyline();
                selectedPolyline = null;
                hideToolbar();

            }
        } else {

            // Everything is deleted only later, in the dialog's yes handler. hideIfEmpty below
            // runs straight away, before any answer.
            showConfirmDialog(getActivity(), getActivity(), "Do you want to delete all?");
        }

        // Hides the toolbar and delete icon once no finished shapes remain.
        hideIfEmpty();
    }

    /**
     * Switches the toolbar between its drawing look (done and undo shown, mode buttons hidden,
     * drawing colours) and its idle look, based on drawing.
     */
    private void updateDrawingUi()
    {
        if (drawing) {
            doneImage.setVisibility(View.VISIBLE);
            undoImage.setVisibility(View.VISIBLE);
            deleteAllImage.setVisibility(View.GONE);
            areaDistLayout.setVisibility(View.GONE);

            toolbarLayout.setBackgroundColor(getResources().getColor(R.color.while_drawing));
            // Passing 0 selects the drawing status bar colour. Any value other than 1 does the
            // same.
            setStatusBarColor(getActivity(), getActivity(), 0);
        } else {

            doneImage.setVisibility(View.GONE);
            undoImage.setVisibility(View.GONE);
            deleteAllImage.setVisibility(View.VISIBLE);
            areaDistLayout.setVisibility(View.VISIBLE);

            toolbarLayout.setBackgroundColor(getResources().getColor(R.color.app_main_color));
            setStatusBarColor(getActivity(), getActivity(), 1);
        }
    }

    private void hideActionButtons()
    {
        deleteAllImage.setVisibility(View.GONE);
        doneImage.setVisibility(View.GONE);
        undoImage.setVisibility(View.GONE);
    }

    /**
     * Adds the camera's current target as a new vertex for the active mode, then redraws the whole
     * map with the in-progress shape and its updated label. In mode 0 it only shows a toast.
     */
    private void addPoint()
    {
        updateToolbarTitle(0, "");

        if (mode == 2) {

            drawing = true;
            updateDrawingUi();
            // Done is hidden first and shown again below only once the shape has enough points to
            // finish.
            doneImage.setVisibility(View.GONE);

            // The new vertex is the map centre, where the fixed marker image sits over the map,
            // not a tapped point.
            LatLng cameraTarget = CameraTargetHelper.INSTANCE.getCameraTarget(map);
            areaPoints.add(cameraTarget);

            MarkerOptions markerOptions = new MarkerOptions();

            // A polygon can be finished from its third point on. With 1 or 2 points done stays
            // hidden.
            if (areaPoints.size() > 2) {
                doneImage.setVisibility(View.VISIBLE);
            }

            PolygonOptions rectOptions = new PolygonOptions()
                    .strokeWidth(5)
                    .addAll(areaPoints);

            // computeArea treats the path as closed, so the open list is enough for the area. The
            // perimeter goes through closeRing because computeLength only follows the given
            // points. For A, B, C it adds the edge from C back to A.
            areaText.setText(getAreaText(SphericalUtil.computeArea(areaPoints)));
            parameterText.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            parameterText.setText(getPerimeterText(SphericalUtil.computeLength(closeRing(areaPoints))));

            // Clearing wipes every marker and shape, so all finished shapes must be repainted
            // below, or they would vanish while drawing.
            map.clear();

            for (int i = 0; i < areaPoints.size(); i++) {
                markerOptions.anchor(0.5f, 0.5f);
                markerOptions.position(areaPoints.get(i));
                map.addMarker(markerOptions).setIcon(BitmapDescriptorFactory
                        .fromResource(R.drawable.ic_marker_24dp));
            }

            // Adds one more marker at the last vertex, using the position left in markerOptions by
            // the loop.
            markerOptions.anchor(0.5f, 0.5f);
            map.addMarker(markerOptions).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_24dp));

            // Finished polygons are repainted in the unselected colour, and finished lines without
            // vertex markers.
            drawPolygons(areaPolygons);
            if (distancePolylines.size() > 0) {
                drawPolylines(distancePolylines, false);
            }

            // The in-progress polygon gets an accent fill, a black stroke and geodesic edges,
            // which set it apart from finished polygons.
            Polygon innerPolygon = map.addPolygon(rectOptions);
            innerPolygon.setStrokeColor(Color.parseColor("#000000"));
            innerPolygon.setFillColor(getResources().getColor(R.color.colorAccent));
            innerPolygon.setGeodesic(true);

        } else if (mode == 1) {

            drawing = true;
            updateDrawingUi();
            doneImage.setVisibility(View.GONE);
            LatLng cameraTarget = CameraTargetHelper.INSTANCE.getCameraTarget(map);
            distancePoints.add(cameraTarget);
            MarkerOptions markerOptions = new MarkerOptions();

            // A line can be finished from its second point on.
            if (distancePoints.size() > 1) {
                doneImage.setVisibility(View.VISIBLE);
            }

            // The distance is the geodesic length along the open path. A single point gives 0.
            areaText.setText(getDistanceText(SphericalUtil.computeLength(distancePoints)));
            parameterText.setText("");
            parameterText.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);

            PolylineOptions options = new PolylineOptions()
                    .addAll(distancePoints)
                    .width(lineWidth)
                    .color(Color.parseColor("#000000"));

            map.clear();

            for (int j = 0; j < distancePoints.size(); j++) {
                markerOptions.anchor(0.5f, 0.5f);
                markerOptions.position(distancePoints.get(j));
                map.addMarker(markerOptions).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_24dp));
            }
            markerOptions.anchor(0.5f, 0.5f);
            map.addMarker(markerOptions).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_24dp));

            // In distance mode, finished lines are repainted with their vertex markers.
            drawPolylines(distancePolylines, true);
            if (areaPolygons.size() > 0) {
                drawPolygons(areaPolygons);
            }

            map.addPolyline(options);
        } else {
            // Mode 0 is idle, so no point is stored and the map stays unchanged.
            Toast.makeText(getActivity(), "Please Select what you want to measure???", Toast.LENGTH_SHORT).show();
        }

    }

    /*
     * clears the stored unit selections
     */

    private void clearPreferences()
    {
        // Each store is cleared only when its key exists. clear() removes every key in that store,
        // not just the unit name.
        if (areaPrefs.contains("Area")) {
            areaPrefs.edit().clear().apply();
        }

        if (perimeterPrefs.contains("Perimeter")) {
            perimeterPrefs.edit().clear().apply();
        }

        if (distancePrefs.contains("Distance")) {
            distancePrefs.edit().clear().apply();
        }
    }

    /**
     * Removes the selected line from the hit-test list and from the stored point lists, then
     * repaints the remaining shapes and resets the label.
     */
    private void deletePolyline()
    {
        polylineObjects.remove(selectedPolyline);
        ArrayList<LatLng> points = (ArrayList<LatLng>) selectedPolyline.getPoints();
        // indexOf compares LatLng lists by equality, so the line found is the first stored list
        // with the same points in the same order.
        distancePolylines.remove(distancePolylines.indexOf(points));
        map.clear();
        drawPolylines(distancePolylines, true);
        drawPolygons(areaPolygons);

        areaText.setText(R.string.textview_distance);
        parameterText.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
    }

    /**
     * Removes the selected polygon from the stored point lists and the hit-test list, then
     * repaints what is left and resets the labels.
     */
    private void deletePolygon()
    {
        ArrayList<LatLng> points = (ArrayList<LatLng>) selectedPolygon.getPoints();
        // The last point of the outline is dropped before the lookup, so the list must then equal
        // the stored point list for the remove to match.
        points.remove(points.size() - 1);
        areaPolygons.remove(points);
        // The polygon object is removed by its index in polygonObjects.
        polygonObjects.remove(polygonObjects.indexOf(selectedPolygon));
        map.clear();
        drawPolygons(areaPolygons);
        drawPolylines(distancePolylines, false);

        areaText.setText(R.string.textview_area);
        divider.setVisibility(View.GONE);
        parameterText.setVisibility(View.GONE);
    }

    /**
     * When no finished polygon or line remains, the delete icon and toolbar are hidden.
     */
    private void hideIfEmpty()
    {
        if (areaPolygons.size() <= 0 && distancePolylines.size() <= 0) {
            deleteAllImage.setVisibility(View.GONE);
            hideToolbar();
        }
    }

    /**
     * Removes the last vertex of the shape being drawn and redraws. Undoing the only remaining
     * vertex ends drawing. In mode 0 it only shows a toast.
     */
    private void undoPoint()
    {
        updateToolbarTitle(0, "");

        if (mode == 2) {
            // With 2 or more points, one is removed and drawing goes on. For example, 3 points
            // become 2, and done is hidden because a polygon needs 3.
            if (areaPoints.size() > 1) {

                areaPoints.remove(areaPoints.size() - 1);

                if (areaPoints.size() < 3) {
                    doneImage.setVisibility(View.GONE);
                }

                PolygonOptions rectOptions = new PolygonOptions()
                        .strokeWidth(5)
                        .addAll(areaPoints);

                areaText.setText(getAreaText(SphericalUtil.computeArea(areaPoints)));
                parameterText.setText(getPerimeterText(SphericalUtil.computeLength(closeRing(areaPoints))));
                MarkerOptions markerOptions = new MarkerOptions();

                map.clear();

                for (int i = 0; i < areaPoints.size(); i++) {
                    markerOptions.anchor(0.5f, 0.5f);
                    markerOptions.position(areaPoints.get(i));
                    map.addMarker(markerOptions).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_24dp));
                }

                markerOptions.anchor(0.5f, 0.5f);
                map.addMarker(markerOptions).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_24dp));

                drawPolygons(areaPolygons);
                if (distancePolylines.size() > 0) {
                    drawPolylines(distancePolylines, false);
                }

                Polygon innerPolygon = map.addPolygon(rectOptions);
                innerPolygon.setStrokeColor(Color.parseColor("#000000"));
                innerPolygon.setFillColor(getResources().getColor(R.color.colorAccent));
                // Returning here skips the empty-state checks at the end, because drawing is still
                // in progress.
                return;

            } else {
                // Reached with 0 or 1 points. The shape is dropped, finished shapes are repainted
                // and the screen goes back to its idle state.
                areaPoints.clear();
                map.clear();
                drawPolygons(areaPolygons);
                if (distancePolylines.size() > 0) {
                    drawPolylines(distancePolylines, false);
                }

                undoImage.setVisibility(View.GONE);
                doneImage.setVisibility(View.GONE);
                drawing = false;
                updateDrawingUi();
                hideToolbar();
                setStatusBarColor(getActivity(), getActivity(), 1);
                areaDistLayout.setVisibility(View.VISIBLE);

                areaText.setText(R.string.textview_area);
                divider.setVisibility(View.GONE);
                parameterText.setVisibility(View.GONE);
            }

        } else if (mode == 1) {
            // A line needs 2 points to finish, so done is hidden again once the count falls below
            // 2.
            if (distancePoints.size() > 1) {
                distancePoints.remove(distancePoints.size() - 1);

                if (distancePoints.size() < 2) {
                    doneImage.setVisibility(View.GONE);
                }
                areaText.setText(getDistanceText(SphericalUtil.computeLength(distancePoints)));
                parameterText.setText("");

                MarkerOptions markerOptions = new MarkerOptions();
                map.clear();

                PolylineOptions options = new PolylineOptions()
                        .addAll(distancePoints)
                        .width(lineWidth)
                        .color(Color.parseColor("#000000"));

                for (int j = 0; j < distancePoints.size(); j++) {
                    markerOptions.anchor(0.5f, 0.5f);
                    markerOptions.position(distancePoints.get(j));
                    map.addMarker(markerOptions).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_24dp));
                }
                markerOptions.anchor(0.5f, 0.5f);
                map.addMarker(markerOptions).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_24dp));

                drawPolylines(distancePolylines, true);
                if (areaPolygons.size() > 0) {
                    drawPolygons(areaPolygons);
                }
                map.addPolyline(options);
                return;

            } else {
                distancePoints.clear();
                map.clear();
                drawPolylines(distancePolylines, true);
                if (areaPolygons.size() > 0) {
                    drawPolygons(areaPolygons);
                }

                undoImage.setVisibility(View.GONE);
                doneImage.setVisibility(View.GONE);
                drawing = false;
                updateDrawingUi();
                hideToolbar();
                setStatusBarColor(getActivity(), getActivity(), 1);
                areaDistLayout.setVisibility(View.VISIBLE);

                areaText.setText(R.string.textview_distance);
                parameterText.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }

        } else {
            Toast.makeText(getActivity(), "Nothing on screen...!!!", Toast.LENGTH_SHORT).show();
            return;
        }

        // Reached only after drawing ended, so the toolbar can hide when no finished shapes exist.
        resetIfEmpty();
        hideIfEmpty();
    }

    /**
     * Commits the in-progress points as a finished shape for the active mode, records a map object
     * for hit tests and repaints. In mode 0 only the toolbar is hidden.
     */
    private void finishShape()
    {
        if (mode == 2) {
            drawing = false;
            updateDrawingUi();

            // The list object itself is stored, so areaPoints must be reassigned below rather than
            // cleared, or the stored polygon would be emptied.
            areaPolygons.add(areaPoints);

            PolygonOptions rectOptions = new PolygonOptions()
                    .addAll(areaPoints);

            // The object is added to the map only to get a Polygon for hit tests. The map.clear()
            // below removes it from view, and drawPolygons repaints the shape.
            Polygon polygon = map.addPolygon(rectOptions);
            polygonObjects.add(polygon);
            areaPoints = new ArrayList<>();

            map.clear();
            drawPolygons(areaPolygons);
            if (distancePolylines.size() > 0) {
                drawPolylines(distancePolylines, false);
            }

        } else if (mode == 1) {
            drawing = false;
            updateDrawingUi();

            // As in area mode, the list is stored by reference, and a new list takes its place.
            distancePolylines.add(distancePoints);

            PolylineOptions options = new PolylineOptions()
                    .addAll(distancePoints)
                    .width(lineWidth)
                    .color(Color.parseColor("#000000"));

            Polyline polyline = map.addPolyline(options);
            polylineObjects.add(polyline);
            distancePoints = new ArrayList<>();
            map.clear();
            // After finishing, lines are repainted without vertex markers, unlike the redraws done
            // while in distance mode.
            drawPolylines(distancePolylines, false);
            if (areaPolygons.size() > 0) {
                drawPolygons(areaPolygons);
            }

        }
        hideToolbar();
    }

    /**
     * Showing the drawing toolbar hides the host activity's action bar, so the two never show at
     * once.
     */
    private void showToolbar()
    {
        toolbarLayout.setVisibility(View.VISIBLE);
        main_drawer.hideActionBar();
    }

    private void hideToolbar()
    {
        toolbarLayout.setVisibility(View.GONE);
        main_drawer.showActionBar();
    }


    /**
     * Discards the unfinished shape of either mode, repaints the finished shapes and sets the mode
     * buttons and status bar back to idle.
     */
    private void resetMeasurement()
    {
        map.clear();
        drawPolylines(distancePolylines, false);
        drawPolygons(areaPolygons);
        distancePoints.clear();
        areaPoints.clear();
        setStatusBarColor(getActivity(), getActivity(), 1);
        updateModeButtons();

        // The drawing UI is torn down only if a shape was in progress. The toolbar's hiding is
        // left to the caller.
        if (drawing) {
            areaDistLayout.setVisibility(View.VISIBLE);
            drawing = false;
            updateDrawingUi();
            hideIfEmpty();
        }
    }

    /**
     * True when no finished lines or polygons exist. Points still being drawn are not counted.
     */
    private Boolean isMeasurementEmpty()
    {
        return distancePolylines.size() <= 0 && areaPolygons.size() <= 0;
    }

    /**
     * Restores the idle status bar and mode buttons when nothing has been finished.
     */
    private void resetIfEmpty()
    {
        if (isMeasurementEmpty()) {
            hideToolbar();
            setStatusBarColor(getActivity(), getActivity(), 1);
            areaDistLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Formats metres in the named unit, matched ignoring case. An unknown name returns an empty
     * string. For example, 12.0 with "Meters" gives "Distance : 12 mtr".
     */
    private String buildDistanceText(double meters, String name)
    {
        converter = new UnitConverter();

        String distanceWithName = "";
        if (name.equalsIgnoreCase("Feet")) {
            distanceWithName = "Distance : " + formatNumber(converter.metersToFeet(meters)) + " feet";
        } else if (name.equalsIgnoreCase("kilometer")) {
            distanceWithName = "Distance : " + formatNumber(converter.metersToKilometers(meters)) + " km";
        } else if (name.equalsIgnoreCase("Miles")) {
            distanceWithName = "Distance : " + formatNumber(converter.metersToMiles(meters)) + " miles";
        } else if (name.equalsIgnoreCase("Yards")) {
            distanceWithName = "Distance : " + formatNumber(converter.metersToYards(meters)) + " yard";
        } else if (name.equalsIgnoreCase("Meters")) {
            distanceWithName = "Distance : " + formatNumber(meters) + " mtr";
        }
        return distanceWithName;
    }

    /**
     * Looks up every view, creates empty point and shape lists, opens the three unit stores and
     * clears them, so each new view starts with labels in metres.
     */
    private void bindViews(View view)
    {
        areaButton = (Button) view.findViewById(R.id.btn_area);
        distanceButton = (Button) view.findViewById(R.id.btn_distance);
        addPointButton = (FloatingActionButton) view.findViewById(R.id.btn_addpoint);
        markerImage = (ImageView) view.findViewById(R.id.iv_marker);

        areaText = (TextView) view.findViewById(R.id.tv_area);
        parameterText = (TextView) view.findViewById(R.id.tv_parameter);

        backImage = (ImageView) view.findViewById(R.id.iv_back);
        backImage.setVisibility(View.VISIBLE);
        undoImage = (ImageView) view.findViewById(R.id.iv_undo);
        doneImage = (ImageView) view.findViewById(R.id.iv_done);
        deleteAllImage = (ImageView) view.findViewById(R.id.iv_delete_All);

        infoImage = (ImageView) view.findViewById(R.id.iv_info);
        normalViewImage = (ImageView) view.findViewById(R.id.iv_normal_view);
        satelliteViewImage = (ImageView) view.findViewById(R.id.iv_satellite_view);
        baseLayout = (LinearLayout) view.findViewById(R.id.lay_base);
        currentLocationImage = (ImageView) view.findViewById(R.id.iv_current_location);

        infoLayout = (LinearLayout) view.findViewById(R.id.lay_info);
        currentLocLayout = (LinearLayout) view.findViewById(R.id.lay_current_loc);

        divider = view.findViewById(R.id.divider);
        toolbarLayout = (RelativeLayout) view.findViewById(R.id.toolbar);

        areaDistLayout = (LinearLayout) view.findViewById(R.id.lay_area_dist);
        searchLayout = (LinearLayout) view.findViewById(R.id.lay_search);
        titleText = (TextView) view.findViewById(R.id.tv_toolbar_title);

        // New lists on every bind, so shapes from an earlier view are not carried over.
        areaPoints = new ArrayList<LatLng>();
        distancePoints = new ArrayList<LatLng>();
        areaPolygons = new ArrayList<ArrayList<LatLng>>();
        distancePolylines = new ArrayList<ArrayList<LatLng>>();
        polygonObjects = new ArrayList<Polygon>();
        polylineObjects = new ArrayList<Polyline>();

        areaPrefs = Objects.requireNonNull(getActivity()).getSharedPreferences("Area", Context.MODE_PRIVATE);
        distancePrefs = Objects.requireNonNull(getActivity()).getSharedPreferences("Distance", Context.MODE_PRIVATE);
        perimeterPrefs = Objects.requireNonNull(getActivity()).getSharedPreferences("Perimeter", Context.MODE_PRIVATE);

        areaText.setText(R.string.textview_area);
        parameterText.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);

        // Runs after the stores are opened, since clearPreferences reads all three.
        clearPreferences();
    }

    /**
     * Adds every stored polygon with a 5 px stroke, using the unselected colour for both stroke
     * and fill. An empty list adds nothing.
     */
    private void drawPolygons(ArrayList<ArrayList<LatLng>> polygons)
    {
        if (polygons.size() > 0) {
            for (int i = 0; i < polygons.size(); i++) {
                ArrayList<LatLng> plgns = polygons.get(i);

                PolygonOptions polygonoptions = new PolygonOptions()
                        .strokeWidth(5)
                        .addAll(plgns);

                Polygon polygon = map.addPolygon(polygonoptions);
                polygon.setStrokeColor(getResources().getColor(R.color.without_selected));
                polygon.setFillColor(getResources().getColor(R.color.without_selected));
            }

        }
    }

    /**
     * Formats metres as a perimeter label in the named unit. It takes the same names as
     * buildDistanceText, and an unknown name returns an empty string.
     */
    private String buildPerimeterText(double meters, String name)
    {
        converter = new UnitConverter();

        String perimeterText = "";
        if (name.equalsIgnoreCase("Feet")) {
            perimeterText = "Perimeter : " + formatNumber(converter.metersToFeet(meters)) + " feet";
        } else if (name.equalsIgnoreCase("kilometer")) {
            perimeterText = "Perimeter : " + formatNumber(converter.metersToKilometers(meters)) + " km";
        } else if (name.equalsIgnoreCase("Miles")) {
            perimeterText = "Perimeter : " + formatNumber(converter.metersToMiles(meters)) + " miles";
        } else if (name.equalsIgnoreCase("Yards")) {
            perimeterText = "Perimeter : " + formatNumber(converter.metersToYards(meters)) + " yard";
        } else if (name.equalsIgnoreCase("Meters")) {
            perimeterText = "Perimeter : " + formatNumber(meters) + " mtr";
        }
        return perimeterText;
    }

    /**
     * Opens the place search as an overlay. The result comes back to onActivityResult under
     * request code 1.
     */
    public void startPlacePicker()
    {
        try {
            Intent i = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
                    .build(Objects.requireNonNull(getActivity()));
            startActivityForResult(i, 1);
        } catch (GooglePlayServicesRepairableException e) {
        } catch (GooglePlayServicesNotAvailableException e) {
        }
    }

    /**
     * Builds the area label using the unit stored under "Area". With no stored unit it shows
     * square metres. A stored name that matches no branch gives an empty label.
     */
    private String getAreaText(double meters)
    {
        converter = new UnitConverter();

        // When the key is absent the raw value is shown in square metres, without going through
        // the converter.
        if (!areaPrefs.contains("Area")) {
            return "Area : " + formatNumber(meters) + " sq mtr";

        } else {
            String name = areaPrefs.getString("Area", "");
            String areaText = "";

            if (name.equalsIgnoreCase("Hectares")) {
                areaText = "Area : " + formatNumber(converter.squareMetersToHectares(meters)) + " hec";
            } else if (name.equalsIgnoreCase("Square Feet")) {
                areaText = "Area : " + formatNumber(converter.squareMetersToSquareFeet(meters)) + " sq ft";
            } else if (name.equalsIgnoreCase("Square kilometer")) {
                areaText = "Area : " + formatNumber(converter.squareMetersToSquareKilometers
                        (meters)) + " sq km";
            } else if (name.equalsIgnoreCase("Acres")) {
                areaText = "Area : " + formatNumber(converter.squareMetersToAcres(meters)) + " acres";
            } else if (name.equalsIgnoreCase("Square Miles")) {
                areaText = "Area : " + formatNumber(converter.squareMetersToSquareMiles(meters)) + " sq miles";
            } else if (name.equalsIgnoreCase("Square Yards")) {
                areaText = "Area : " + formatNumber(converter.squareMetersToSquareYards(meters)) + " sq yard";
            } else if (name.equalsIgnoreCase("Square Meters")) {
                areaText = "Area : " + formatNumber(meters) + " sq mtr";
            }
            return areaText;
        }
    }

    /**
     * Builds the perimeter label from metres using the unit stored under "Perimeter". It falls
     * back to metres when unset and returns an empty string for an unknown name.
     */
    private String getPerimeterText(double meters)
    {
        converter = new UnitConverter();

        if (!perimeterPrefs.contains("Perimeter")) {
            return "Perimeter : " + formatNumber(meters) + " mtr";

        } else {
            String name = perimeterPrefs.getString("Perimeter", "");

            String perimeterText = "";
            if (name.equalsIgnoreCase("Feet")) {
                perimeterText = "Perimeter : " + formatNumber(converter.metersToFeet(meters)) + " feet";
            } else if (name.equalsIgnoreCase("kilometer")) {
                perimeterText = "Perimeter : " + formatNumber(converter.metersToKilometers(meters)) + " km";
            } else if (name.equalsIgnoreCase("Miles")) {
                perimeterText = "Perimeter : " + formatNumber(converter.metersToMiles(meters)) + " miles";
            } else if (name.equalsIgnoreCase("Yards")) {
                perimeterText = "Perimeter : " + formatNumber(converter.metersToYards(meters)) + " yard";
            } else if (name.equalsIgnoreCase("Meters")) {
                perimeterText = "Perimeter : " + formatNumber(meters) + " mtr";
            }
            return perimeterText;
        }
    }

    /**
     * Builds the distance label from metres using the unit stored under "Distance", with the same
     * fallbacks as the perimeter label.
     */
    private String getDistanceText(double meters)
    {
        converter = new UnitConverter();

        if (!distancePrefs.contains("Distance")) {
            return "Distance : " + formatNumber(meters) + " mtr";

        } else {
            String name = distancePrefs.getString("Distance", "");

            String distanceWithName = "";
            if (name.equalsIgnoreCase("Feet")) {
                distanceWithName = "Distance : " + formatNumber(converter.metersToFeet(meters)) + " feet";
            } else if (name.equalsIgnoreCase("kilometer")) {
                distanceWithName = "Distance : " + formatNumber(converter.metersToKilometers(meters)) + " km";
            } else if (name.equalsIgnoreCase("Miles")) {
                distanceWithName = "Distance : " + formatNumber(converter.metersToMiles(meters)) + " miles";
            } else if (name.equalsIgnoreCase("Yards")) {
                distanceWithName = "Distance : " + formatNumber(converter.metersToYards(meters)) + " yard";
            } else if (name.equalsIgnoreCase("Meters")) {
                distanceWithName = "Distance : " + formatNumber(meters) + " mtr";
            }
            return distanceWithName;
        }

    }


    /**
     * Rounds to at most two decimals and drops trailing zeros. The pattern needs no integer digit,
     * so 1234.567 gives "1234.57" and 0.456 gives ".46".
     */
    private String formatNumber(double number)
    {
        return new DecimalFormat(".##").format(number);
    }

    @Override
    public void onLocation(Location location, int requestId)
    {
        // The field is static, so a fix received by any instance is seen by all of them.
        lastLocation = location;
    }

    /**
     * Stores the map, hides the map toolbar and blue location dot, creates the info sheet and
     * installs the tap handler that selects finished shapes.
     */
    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        map = googleMap;
        map.getUiSettings().setMapToolbarEnabled(false);
        map.setMyLocationEnabled(false);

        // The info sheet is built from the live map, so it can only exist from this point on.
        infoSheet = InfoSheetFragment.newInstance(map, Objects.requireNonNull(getActivity()));
        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point)
            {
                // Taps during drawing are ignored, so selection cannot disturb a shape in
                // progress.
                if (!drawing) {

                    Boolean isPolygon = false;
                    Boolean isPolyline = false;

                    // Picks the first polygon whose outline contains the tap, treating edges as
                    // straight, not geodesic.
                    for (Polygon polygon : polygonObjects) {
                        isPolygon = PolyUtil.containsLocation(point, polygon.getPoints(), false);
                        if (isPolygon) {
                            selectedPolygon = polygon;
                            selectedPolyline = null;
                            break;
                        }
                    }

                    // A line within 5 metres of the tap wins over a polygon hit. It clears the
                    // polygon selection, so a tap on both selects the line.
                    for (Polyline polyline : polylineObjects) {
                        isPolyline = PolyUtil.isLocationOnPath(point, polyline.getPoints(), false, 5.0);
                        if (isPolyline) {
                            selectedPolyline = polyline;
                            selectedPolygon = null;
                            isPolygon = false;
                            break;
                        }
                    }


                    // The polygon branch repaints everything, then adds a copy of the selected
                    // outline in the selection colour so it stands out.
                    if (isPolygon) {
                        showToolbar();
                        updateToolbarTitle(1, "Measure Area");
                        map.clear();
                        drawPolylines(distancePolylines, false);
                        drawPolygons(areaPolygons);
                        selectedPolygon.setFillColor(getResources().getColor(R.color.selection));
                        List<LatLng> polygon = selectedPolygon.getPoints();
                        PolygonOptions polygonoptions = new PolygonOptions().addAll(polygon);
                        Polygon gon = map.addPolygon(polygonoptions);
                        gon.setFillColor(getResources().getColor(R.color.selection));

                        // The raw area and perimeter in metres are kept in static fields so
                        // updateMeasurementText can convert them again later.
                        double area = SphericalUtil.computeArea(selectedPolygon.getPoints());
                        double perimeter = SphericalUtil.computeLength(selectedPolygon.getPoints());

                        selectedArea = area;
                        deleteAllImage.setImageResource(R.drawable.delete);
                        selectedPerimeter = perimeter;

                        // The labels go through the stored units, just like the labels shown while
                        // drawing.
                        areaText.setText(getAreaText(selectedArea));

                        parameterText.setVisibility(View.VISIBLE);
                        divider.setVisibility(View.VISIBLE);
                        parameterText.setText(getPerimeterText(perimeter));

                    } else if (isPolyline) {
                        // The line branch repaints everything, then adds a highlighted copy of the
                        // selected line with a marker on each vertex.
                        showToolbar();
                        updateToolbarTitle(1, "Measure Distance");
                        map.clear();
                        drawPolygons(areaPolygons);
                        drawPolylines(distancePolylines, false);
                        selectedPolyline.setColor(getResources().getColor(R.color.selection));

                        List<LatLng> polypoint = selectedPolyline.getPoints();
                        PolylineOptions polyoptions = new PolylineOptions().addAll(polypoint);
                        Polyline line = map.addPolyline(polyoptions);
                        line.setColor(getResources().getColor(R.color.selection));

                        MarkerOptions markerOptions = new MarkerOptions();

                        markerOptions.anchor(0.5f, 0.5f);
                        for (LatLng latLng : selectedPolyline.getPoints()) {
                            markerOptions.position(latLng);//position of marker
                            map.addMarker(markerOptions).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_24dp));
                        }

                        // The distance is the geodesic length of the selected line's points, kept
                        // for later unit changes.
                        double distance = SphericalUtil.computeLength(selectedPolyline.getPoints());
                        selectedDistance = distance;
                        areaText.setText(getDistanceText(distance));
                        deleteAllImage.setImageResource(R.drawable.delete);
                        parameterText.setText("");
                        divider.setVisibility(View.GONE);
                        parameterText.setVisibility(View.GONE);

                    } else {
                        // A tap on empty map clears the selection, repaints the shapes without
                        // highlight and hides the toolbar.
                        map.clear();
                        drawPolylines(distancePolylines, false);
                        drawPolygons(areaPolygons);
                        selectedPolygon = null;
                        selectedPolyline = null;
                        selectedArea = 0;
                        selectedDistance = 0;
                        updateModeButtons();
                        hideToolbar();
                    }

                }
            }
        });
    }

    /*
     * shows the selected measurement again in the chosen unit, by type
     * 1 - is for Area
     * 3 - is for Distance
     * 2 - is for Perimeter
     */

    public void updateMeasurementText(String name, int type)
    {
        // Only types 1 to 3 are handled. Labels are rebuilt from the stored selection values, so
        // they show 0 or an earlier selection when nothing new was picked.
        if (type == 1) {
            areaText.setText(buildAreaText(selectedArea, name));
        } else if (type == 2) {
            parameterText.setText(buildPerimeterText(selectedPerimeter, name));
        } else if (type == 3) {
            areaText.setText(buildDistanceText(selectedDistance, name));
        }
    }

    /**
     * Sets the status bar to the main colour when which is 1, and to the drawing colour for any
     * other value. Nothing happens if the activity has no window.
     */
    public void setStatusBarColor(Context context, Activity activity, int which)
    {
        int statusBarColor = R.color.app_main_color;

        Window window = activity.getWindow();


        //change Status Bar Color
        if (window != null) {
            // The translucent flag is cleared and the system-bar background flag added, because
            // setStatusBarColor has no effect without that flag.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            if (which == 1) {
                statusBarColor = R.color.app_main_color;
            } else {
                statusBarColor = R.color.while_drawing;
            }

            window.setStatusBarColor(ContextCompat.getColor(context, statusBarColor));
        }
    }

    /**
     * Shows a non-cancelable yes/no dialog with the given message. Yes deletes every point list,
     * finished shape and hit-test object and resets the labels.
     */
    public void showConfirmDialog(Context context, Activity activity, String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = activity.getLayoutInflater();
        final View customDialogLayout = inflater.inflate(R.layout.customdialog, null);

        builder.setView(customDialogLayout);
        // Not cancelable, so it can only be closed with one of the two buttons.
        builder.setCancelable(false);

        final Button yes = (Button) customDialogLayout.findViewById(R.id.btn_yes);
        final Button no = (Button) customDialogLayout.findViewById(R.id.btn_no);
        TextView dialoghText = (TextView) customDialogLayout.findViewById(R.id.tv_dialog);
        dialoghText.setText(message);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The point lists are cleared before resetIfEmpty, so it sees no shapes and
                // restores the idle screen.
                areaPoints.clear();
                areaPolygons.clear();
                distancePoints.clear();
                distancePolylines.clear();
                resetIfEmpty();

                map.clear();
                polygonObjects.clear();
                parameterText.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);

                areaText.setText(R.string.textview_area);

                polylineObjects.clear();
                hideIfEmpty();
                dialog.dismiss();

            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        // Assigned before show, so both button handlers find it set when tapped.
        dialog = builder.create();

        dialog.show();

    }

    /**
     * The unit stores are cleared on destroy as well as on bind, so unit choices do not carry into
     * a later instance.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        clearPreferences();
    }
}
