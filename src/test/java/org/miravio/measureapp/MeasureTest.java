/*
 * Exercises the map screen's measuring tools through its buttons and through clicks on the map
 * itself. Points are placed by centring the camera and tapping add-point. All coordinates are in
 * degrees near the equator, where 0.001 degree is about 111.2 m on either axis, and the expected
 * figures follow from that. State is read back from label texts, view visibility, toolbar and
 * status bar colours, and the overlays left on the map.
 */
package org.miravio.measureapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.miravio.measureapp.AppRun.addPoint;
import static org.miravio.measureapp.AppRun.click;
import static org.miravio.measureapp.AppRun.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MeasureTest {

    main_drawer drawer;
    MeasureMapFragment screen;
    GoogleMap map;

    @Before
    public void openMapScreen() throws Exception {
        AppRun run = new AppRun();
        run.grantPermissions();
        drawer = run.launch();
        screen = AppRun.mapScreen(drawer);
        map = AppRun.map(screen);
    }

    String text(int id) {
        return ((TextView) view(screen, id)).getText().toString();
    }

    boolean shown(int id) {
        return view(screen, id).getVisibility() == View.VISIBLE;
    }

    long count(Class<?> overlay) {
        // Counts the map's overlays of one class, so polygons, polylines and markers are counted
        // apart.
        return map.getOverlays().stream().filter(overlay::isInstance).count();
    }

    int color(int id) {
        // Resolves a colour resource to its ARGB value so it can be compared with drawn colours.
        return drawer.getResources().getColor(id);
    }

    void drawSquare() {
        // Corners at 0 and 0.001 degree make a square with sides of about 111.2 m.
        addPoint(screen, map, 0, 0);
        addPoint(screen, map, 0, 0.001);
        addPoint(screen, map, 0.001, 0.001);
        addPoint(screen, map, 0.001, 0);
    }

    @Test
    public void areaShowsFiguresWhileDrawingAndDoneSavesThePolygon() {
        addPoint(screen, map, 0, 0);
        addPoint(screen, map, 0, 0.001);
        // Two points do not yet make an area, so the done button stays hidden.
        assertFalse(shown(R.id.iv_done));
        // While a shape is being drawn, the toolbar and the status bar both take the while_drawing
        // colour.
        assertEquals(color(R.color.while_drawing), ((ColorDrawable) view(screen, R.id.toolbar).getBackground()).getColor());
        assertEquals(color(R.color.while_drawing), drawer.getWindow().getStatusBarColor());
        assertEquals("Measure Area", text(R.id.tv_toolbar_title));

        addPoint(screen, map, 0.001, 0.001);
        addPoint(screen, map, 0.001, 0);
        assertTrue(shown(R.id.iv_done));
        // 111.195 m squared gives 12364.35 sq mtr, and four sides of 111.195 m give 444.78 mtr.
        assertEquals("Area : 12364.35 sq mtr", text(R.id.tv_area));
        assertEquals("Perimeter : 444.78 mtr", text(R.id.tv_parameter));

        // Done keeps the shape as a polygon, restores the main colour, hides the drawing toolbar
        // and shows the action bar again.
        click(screen, R.id.iv_done);
        assertEquals(1, count(Polygon.class));
        assertEquals(color(R.color.app_main_color), drawer.getWindow().getStatusBarColor());
        assertFalse(shown(R.id.toolbar));
        assertTrue(drawer.getSupportActionBar().isShowing());
    }

    @Test
    public void undoDropsTheNewestPointAndBackDropsTheUnfinishedShape() {
        addPoint(screen, map, 0, 0);
        addPoint(screen, map, 0, 0.001);
        click(screen, R.id.iv_undo);
        // With one point left there is no length, and the figure shows as ".0".
        assertEquals("Perimeter : .0 mtr", text(R.id.tv_parameter));
        // Undoing the last point leaves drawing entirely, and the label goes back to "Area".
        click(screen, R.id.iv_undo);
        assertFalse(shown(R.id.toolbar));
        assertTrue(shown(R.id.lay_area_dist));
        assertEquals("Area", text(R.id.tv_area));
        assertEquals(color(R.color.app_main_color), drawer.getWindow().getStatusBarColor());

        drawSquare();
        click(screen, R.id.iv_done);
        // A point added after done starts a new, unfinished shape.
        addPoint(screen, map, 0.005, 0.005);
        // Back discards that shape, its markers included, but keeps the finished polygon.
        click(screen, R.id.iv_back);
        assertFalse(shown(R.id.toolbar));
        assertTrue(shown(R.id.lay_area_dist));
        assertEquals(1, count(Polygon.class));
        assertEquals(0, count(com.google.android.gms.maps.model.Marker.class));

        // A click inside the saved square selects it: the toolbar takes the main colour, done is
        // hidden and delete is offered.
        map.click(new LatLng(0.0005, 0.0005));
        assertEquals(color(R.color.app_main_color), ((ColorDrawable) view(screen, R.id.toolbar).getBackground()).getColor());
        assertFalse(shown(R.id.iv_done));
        assertTrue(shown(R.id.iv_delete_All));
    }

    @Test
    public void distanceModeAddsUpTheLineAndIsRefusedWhileDrawing() {
        click(screen, R.id.btn_distance);
        assertEquals("Distance", text(R.id.tv_area));
        addPoint(screen, map, 0, 0);
        // A single point is not yet a line.
        assertFalse(shown(R.id.iv_done));
        addPoint(screen, map, 0, 0.001);
        addPoint(screen, map, 0.001, 0.001);
        assertTrue(shown(R.id.iv_done));
        // Two segments of 0.001 degree, 111.2 m each, give 222.39 m; a line is not closed back to
        // its start.
        assertEquals("Distance : 222.39 mtr", text(R.id.tv_area));

        click(screen, R.id.btn_area);
        // Mode changes are refused while a shape is unfinished, and the title stays on distance.
        assertEquals("while drawing you can't change mode...!!!", ShadowToast.getTextOfLatestToast());
        assertEquals("Measure Distance", text(R.id.tv_toolbar_title));

        click(screen, R.id.iv_done);
        assertEquals(1, count(Polyline.class));
        assertTrue(shown(R.id.lay_area_dist));
    }

    void drawSquareAndLine() {
        drawSquare();
        click(screen, R.id.iv_done);
        click(screen, R.id.btn_distance);
        // A line along latitude 0.002, about 111 m north of the square and 0.001 degree long.
        addPoint(screen, map, 0.002, 0);
        addPoint(screen, map, 0.002, 0.001);
        click(screen, R.id.iv_done);
    }

    @Test
    public void tappingAShapeSelectsItAndEmptyMapClearsTheSelection() {
        drawSquareAndLine();

        map.click(new LatLng(0.0005, 0.0005));
        assertTrue(shown(R.id.toolbar));
        assertEquals("Area : 12364.35 sq mtr", text(R.id.tv_area));
        assertEquals("Perimeter : 444.78 mtr", text(R.id.tv_parameter));

        // A click 0.00004 degree, under 5 m, off the line selects the line. Its figure is its
        // length, and the perimeter label is hidden.
        map.click(new LatLng(0.00204, 0.0005));
        assertEquals("Distance : 111.2 mtr", text(R.id.tv_area));
        assertFalse(shown(R.id.tv_parameter));

        // A click far from both shapes clears the selection.
        map.click(new LatLng(0.01, 0.01));
        assertFalse(shown(R.id.toolbar));
        assertEquals("Distance", text(R.id.tv_area));

        // Inside the area and on a line that crosses it, the line is selected.
        addPoint(screen, map, 0.0005, -0.001);
        addPoint(screen, map, 0.0005, 0.002);
        click(screen, R.id.iv_done);
        // The new line runs from longitude -0.001 to 0.002, 0.003 degree or 333.59 m. It wins over
        // the polygon under the same point.
        map.click(new LatLng(0.0005, 0.0005));
        assertEquals("Distance : 333.59 mtr", text(R.id.tv_area));
    }

    @Test
    public void deleteRemovesTheSelectedShapeThenAsksBeforeDeletingAll() {
        drawSquareAndLine();
        map.click(new LatLng(0.0005, 0.0005));
        // With a shape selected, delete removes only that shape and does not ask.
        click(screen, R.id.iv_delete_All);
        assertEquals(0, count(Polygon.class));
        assertEquals(1, count(Polyline.class));

        // With nothing selected, delete asks first, and No keeps everything.
        click(screen, R.id.iv_delete_All);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Do you want to delete all?", ((TextView) dialog.findViewById(R.id.tv_dialog)).getText().toString());
        dialog.findViewById(R.id.btn_no).performClick();
        assertEquals(1, count(Polyline.class));

        click(screen, R.id.iv_delete_All);
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.btn_yes).performClick();
        assertEquals(0, count(Polyline.class));
        // Once nothing is left, the delete button is hidden.
        assertFalse(shown(R.id.iv_delete_All));
    }

    @Test
    public void theChosenPlaceCentresTheMapAndAnErrorLeavesItAlone() {
        click(screen, R.id.lay_search);
        // The search layout starts an activity for a result, which the test answers with
        // coordinates in the extras the screen reads.
        ShadowActivity.IntentForResult search = shadowOf(drawer).getNextStartedActivityForResult();
        shadowOf(drawer).receiveResult(search.intent, Activity.RESULT_OK,
                new Intent().putExtra("place_latitude", 48.85).putExtra("place_longitude", 2.35));
        assertEquals(new LatLng(48.85, 2.35), map.getCameraPosition().target);
        assertEquals(15f, map.getCameraPosition().zoom, 0);

        click(screen, R.id.lay_search);
        search = shadowOf(drawer).getNextStartedActivityForResult();
        // An error result leaves the camera where it was.
        shadowOf(drawer).receiveResult(search.intent, PlaceAutocomplete.RESULT_ERROR, new Intent());
        assertEquals(new LatLng(48.85, 2.35), map.getCameraPosition().target);
    }

    @Test
    public void perimeterClosesTheRingFromThreePoints() {
        addPoint(screen, map, 0, 0);
        addPoint(screen, map, 0, 0.001);
        // With two points the perimeter is the one segment, not counted again on the way back to
        // the start.
        assertEquals("Perimeter : 111.2 mtr", text(R.id.tv_parameter));
        addPoint(screen, map, 0.001, 0.001);
        // With three points the ring closes: 111.2 + 111.2 + the 157.25 m diagonal give 379.64 m.
        assertEquals("Perimeter : 379.64 mtr", text(R.id.tv_parameter));
    }
}
