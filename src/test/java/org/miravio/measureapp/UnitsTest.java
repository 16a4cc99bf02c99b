package org.miravio.measureapp;

import static org.junit.Assert.assertEquals;
import static org.miravio.measureapp.AppRun.addPoint;
import static org.miravio.measureapp.AppRun.click;
import static org.miravio.measureapp.AppRun.view;

import android.content.Context;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnitsTest {

    main_drawer drawer;
    MeasureMapFragment screen;
    GoogleMap map;

    /**
     * Four points and iv_done make the square. btn_distance then switches the drawing mode, so the
     * next two points and iv_done make a line, not a shape.
     */
    @Before
    public void drawASquareAndALine() throws Exception {
        AppRun run = new AppRun();
        run.grantPermissions();
        drawer = run.launch();
        screen = AppRun.mapScreen(drawer);
        map = AppRun.map(screen);
        addPoint(screen, map, 0, 0);
        addPoint(screen, map, 0, 0.01);
        addPoint(screen, map, 0.01, 0.01);
        addPoint(screen, map, 0.01, 0);
        click(screen, R.id.iv_done);
        click(screen, R.id.btn_distance);
        addPoint(screen, map, 0.02, 0);
        addPoint(screen, map, 0.02, 0.01);
        click(screen, R.id.iv_done);
    }

    String text(int id) {
        return ((TextView) view(screen, id)).getText().toString();
    }

    void store(String kind, String unit) {
        // The preference file and its key both carry the kind's name. commit writes synchronously,
        // so the next selection already reads the new unit.
        drawer.getSharedPreferences(kind, Context.MODE_PRIVATE).edit().putString(kind, unit).commit();
    }

    @Test
    public void unitConverterFactors() {
        UnitConverter converter = new UnitConverter();
        assertEquals(1, converter.squareMetersToHectares(10000), 1e-9);
        assertEquals(1076.39, converter.squareMetersToSquareFeet(100), 0.01);
        assertEquals(1, converter.squareMetersToSquareKilometers(1e6), 1e-9);
        assertEquals(2.471054, converter.squareMetersToAcres(10000), 1e-6);
        assertEquals(0.386102, converter.squareMetersToSquareMiles(1e6), 1e-6);
        assertEquals(1.19599, converter.squareMetersToSquareYards(1), 1e-5);
        assertEquals(3.28084, converter.metersToFeet(1), 1e-5);
        assertEquals(1, converter.metersToKilometers(1000), 1e-9);
        assertEquals(0.621369, converter.metersToMiles(1000), 1e-6);
        assertEquals(1.093613, converter.metersToYards(1), 1e-6);
    }

    /**
     * Each row pairs a stored unit name with the expected area text. For example, 1236434.66 sq m
     * / 10000 = 123.64 hectares, and 1236434.66 / 1e6 = 1.24 sq km. Values below one are written
     * without a leading zero, as in .48.
     */
    static final String[][] AREAS = {
            {"Square Meters", "Area : 1236434.66 sq mtr"}, {"Hectares", "Area : 123.64 hec"},
            {"Square Feet", "Area : 13308871.93 sq ft"}, {"Square kilometer", "Area : 1.24 sq km"},
            {"Acres", "Area : 305.53 acres"}, {"Square Miles", "Area : .48 sq miles"},
            {"Square Yards", "Area : 1478763.55 sq yard"}};
    /**
     * Each row gives the unit name, the square's perimeter and the line's distance. One
     * 0.01-degree side is about 1111.95 m, four sides make 4447.8 m, and 1111.95 / 1000 = 1.11 km.
     */
    static final String[][] LENGTHS = {
            {"Meters", "Perimeter : 4447.8 mtr", "Distance : 1111.95 mtr"},
            {"Feet", "Perimeter : 14592.53 feet", "Distance : 3648.13 feet"},
            {"kilometer", "Perimeter : 4.45 km", "Distance : 1.11 km"},
            {"Miles", "Perimeter : 2.76 miles", "Distance : .69 miles"},
            {"Yards", "Perimeter : 4864.18 yard", "Distance : 1216.04 yard"}};

    void selectSquare() {
        // The square's centre, inside the shape.
        map.click(new LatLng(0.005, 0.005));
    }

    void selectLine() {
        // Halfway along the line, which runs from (0.02, 0) to (0.02, 0.01).
        map.click(new LatLng(0.02, 0.005));
    }

    @Test
    public void aSelectedShapeShowsInTheStoredUnit() {
        selectSquare();
        // Nothing is stored yet, so both texts come out in meters.
        assertEquals("Area : 1236434.66 sq mtr", text(R.id.tv_area));
        assertEquals("Perimeter : 4447.8 mtr", text(R.id.tv_parameter));
        for (String[] area : AREAS) {
            store("Area", area[0]);
            // The shape is selected again after each store, because the stored unit is read when a
            // shape is selected.
            selectSquare();
            assertEquals(area[1], text(R.id.tv_area));
        }
        for (String[] length : LENGTHS) {
            store("Perimeter", length[0]);
            // Both kinds are stored because the square's perimeter and the line's distance are
            // read from separate preference files.
            store("Distance", length[0]);
            selectSquare();
            assertEquals(length[1], text(R.id.tv_parameter));
            selectLine();
            // A selected line shows its distance in tv_area.
            assertEquals(length[2], text(R.id.tv_area));
        }
    }

    @Test
    public void aUnitChosenInTheSheetShowsTheSelectionAgain() {
        selectSquare();
        for (String[] area : AREAS) {
            // As these loops use it, kind 1 sets the area unit, 2 the perimeter unit and 3 the
            // distance unit. Each call changes the shown text with no new selection.
            drawer.updateFragment(area[0], 1);
            assertEquals(area[1], text(R.id.tv_area));
        }
        for (String[] length : LENGTHS) {
            drawer.updateFragment(length[0], 2);
            assertEquals(length[1], text(R.id.tv_parameter));
        }
        // The line has to be selected first, because the kind 3 calls change the line's distance
        // text.
        selectLine();
        for (String[] length : LENGTHS) {
            drawer.updateFragment(length[0], 3);
            assertEquals(length[2], text(R.id.tv_area));
        }
    }
}
