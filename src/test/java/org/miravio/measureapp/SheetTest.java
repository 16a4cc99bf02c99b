/*
 * Tests the info bottom sheet on the map screen: its map type buttons, its unit pickers, and how
 * their choices persist in SharedPreferences. Each preference lives in a file named after its
 * kind, under a key of the same name, and store and stored use that same pairing. reopenMapScreen
 * selects the measure item again, which puts a new map screen in place. It then fetches the screen
 * and its map afresh, because earlier references point at the old fragment.
 */
package org.miravio.measureapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.miravio.measureapp.AppRun.addPoint;
import static org.miravio.measureapp.AppRun.click;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SheetTest {

    final AppRun run = new AppRun();
    main_drawer drawer;
    MeasureMapFragment screen;
    GoogleMap map;

    @Before
    public void open() throws Exception {
        run.grantPermissions();
        drawer = run.launch();
        showMapScreen();
    }

    void showMapScreen() {
        screen = AppRun.mapScreen(drawer);
        map = AppRun.map(screen);
    }

    void reopenMapScreen() {
        ((NavigationView) drawer.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_measure, 0);
        ShadowLooper.idleMainLooper();
        showMapScreen();
    }

    void store(String kind, String value) {
        // commit finishes before returning, so the value is in place before the screen is
        // reopened.
        drawer.getSharedPreferences(kind, Context.MODE_PRIVATE).edit().putString(kind, value).commit();
    }

    View openSheet() {
        click(screen, R.id.lay_info);
        // The sheet is a child fragment of the map screen, found by its tag.
        return screen.getChildFragmentManager().findFragmentByTag("bottom_sheet_info").getView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    boolean highlighted(View sheet, int id) {
        TextView button = sheet.findViewById(id);
        // Highlighted needs both the main-colour background and white text; either one alone does
        // not count.
        return ((ColorDrawable) button.getBackground()).getColor() == drawer.getResources().getColor(R.color.app_main_color)
                && button.getCurrentTextColor() == drawer.getResources().getColor(R.color.white);
    }

    String stored(String kind) {
        return drawer.getSharedPreferences(kind, Context.MODE_PRIVATE).getString(kind, null);
    }

    /** Opens the unit list of a sheet row; the picker's own view. */
    static View openUnits(View sheet, int row) {
        sheet.findViewById(row).performClick();
        ShadowLooper.idleMainLooper();
        // The picker dialog is reached through the static field InfoSheetFragment.dialog.
        return InfoSheetFragment.dialog.getWindow().getDecorView();
    }

    static void tap(View picker, int id) {
        picker.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void mapTypeIsSetHighlightedAndRememberedAtTheNextOpening() {
        View sheet = openSheet();
        // The choice applies at once to both the map and the buttons' highlighting.
        sheet.findViewById(R.id.iv_satellite_view).performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        assertTrue(highlighted(sheet, R.id.tv_satellite));
        assertFalse(highlighted(sheet, R.id.tv_normal));
        sheet.findViewById(R.id.iv_normal_view).performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        assertTrue(highlighted(sheet, R.id.tv_normal));
        // Satellite is the last choice, so it is the one stored.
        sheet.findViewById(R.id.iv_satellite_view).performClick();

        reopenMapScreen();
        // A new map screen starts in normal type; the stored type is applied only when the sheet
        // opens.
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        sheet = openSheet();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        assertTrue(highlighted(sheet, R.id.tv_satellite));
    }

    @Test
    public void savedUnitUpdatesTheLabelAndTheSelectedShape() {
        addPoint(screen, map, 0, 0);
        addPoint(screen, map, 0, 0.001);
        addPoint(screen, map, 0.001, 0.001);
        addPoint(screen, map, 0.001, 0);
        click(screen, R.id.iv_done);
        // The finished square, selected so that unit changes show on its label.
        map.click(new LatLng(0.0005, 0.0005));
        View sheet = openSheet();

        View picker = openUnits(sheet, R.id.lay_area);
        RecyclerView units = picker.findViewById(R.id.rv_units);
        assertEquals(7, units.getAdapter().getItemCount());
        tap(picker, R.id.tv_save);
        // Saving with no unit ticked shows a toast and keeps the picker open.
        assertEquals("Please Select any option... ", ShadowToast.getTextOfLatestToast());
        assertTrue(InfoSheetFragment.dialog.isShowing());

        // Position 4 is the acres entry, as the label and the stored value below confirm.
        units.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.rb_tick).performClick();
        tap(picker, R.id.tv_save);
        assertFalse(InfoSheetFragment.dialog.isShowing());
        assertEquals("Acres", text(sheet, R.id.tv_area));
        assertEquals("Acres", stored("Area"));
        // 12364.35 sq mtr divided by about 4046.86 sq mtr per acre gives 3.06 acres.
        assertEquals("Area : 3.06 acres", text(screen.getView(), R.id.tv_area));

        picker = openUnits(sheet, R.id.lay_perimeter);
        assertEquals(5, ((RecyclerView) picker.findViewById(R.id.rv_units)).getAdapter().getItemCount());
        ((RecyclerView) picker.findViewById(R.id.rv_units)).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rb_tick).performClick();
        // Cancel closes the picker and drops the tick, so the label keeps Meters.
        tap(picker, R.id.tv_cancel);
        assertFalse(InfoSheetFragment.dialog.isShowing());
        assertEquals("Meters", text(sheet, R.id.tv_perimeter));

        picker = openUnits(sheet, R.id.lay_distance);
        ((RecyclerView) picker.findViewById(R.id.rv_units)).findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.rb_tick).performClick();
        tap(picker, R.id.tv_save);
        assertEquals("Miles", text(sheet, R.id.tv_distance));
        assertEquals("Miles", stored("Distance"));
    }

    @Test
    public void withoutAStoredTypeTheMapKeepsItsTypeAndAnUnknownOneGivesNormal() {
        map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        // With no stored type, opening the sheet leaves the map's current type alone.
        openSheet();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());

        // A stored type the sheet does not know falls back to normal, for both the map and the
        // highlighting.
        store("Map_type", "terrain");
        reopenMapScreen();
        map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        View sheet = openSheet();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        assertTrue(highlighted(sheet, R.id.tv_normal));
        assertFalse(highlighted(sheet, R.id.tv_satellite));
    }

    @Test
    public void storedUnitsAreClearedWhenTheMapScreenIsCreatedAndDestroyed() {
        store("Area", "Acres");
        store("Perimeter", "Feet");
        reopenMapScreen();
        // Creating the map screen clears the stored units.
        assertNull(stored("Area"));
        assertNull(stored("Perimeter"));

        store("Distance", "Miles");
        // Destroying the activity, and the map screen with it, clears them as well.
        run.drawerController.destroy();
        assertNull(stored("Distance"));
    }
}
