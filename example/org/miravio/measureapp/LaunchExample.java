/*
 * Runs one launch through AppRun and captures the two screens it reaches. For each screen, show
 * walks the window's decor view twice. First printTexts prints the visible texts depth first, then
 * the same tree is drawn into a bitmap and written as a PNG, so the console and the image show the
 * same state.
 */
package org.miravio.measureapp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start: does the launcher's part on a device with GPS on and the permissions granted, opens
 * Splash, follows it to the map screen, prints each screen's texts and saves each as a PNG in target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchExample {

    @Test
    public void launch() throws Exception {
        AppRun run = new AppRun();
        run.grantPermissions();
        show("splash", run.startSplash());
        main_drawer drawer = run.launch();
        // Runs the work the map screen posted to the main looper while starting, so the capture
        // shows it settled.
        ShadowLooper.idleMainLooper();
        show("map", drawer);
    }

    private static void show(String name, Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " ==");
        printTexts(root);
        // The decor view already has its size from the layout pass in setup. NATIVE graphics mode
        // makes draw fill the bitmap with real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; if target does not exist there, the
        // stream throws an IOException.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/" + name + ".png");
    }

    private static void printTexts(View view) {
        // A hidden or gone view cuts off its whole subtree, so texts inside invisible containers
        // are never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
