/*
 * Follows one launch from Splash to the map screen and checks what Splash leaves behind. The cache
 * is emptied, the version label is set, Splash finishes, and only one activity is started.
 */
package org.miravio.measureapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashWithGpsOnAndPermissionsGrantedOpensTheMapScreen() throws Exception {
        AppRun run = new AppRun();
        run.grantPermissions();
        // A file placed in the cache before launch shows whether Splash clears the cache.
        File cached = new File(run.app.getCacheDir(), "old");
        assertTrue(cached.createNewFile());
        main_drawer drawer = run.launch();
        // A second poll finds nothing, so Splash started exactly one activity; this costs the full
        // two-second poll.
        assertNull(run.nextStartedActivity());

        assertFalse(cached.exists());
        assertEquals("V 1.0", ((TextView) run.splash.findViewById(R.id.tv_version)).getText().toString());
        assertTrue(run.splash.isFinishing());
        assertEquals("Measure Land", ((Toolbar) drawer.findViewById(R.id.toolbar)).getTitle());
        assertTrue(drawer.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof MeasureMapFragment);
    }
}
