/*
 * Checks the navigation drawer of the map activity. Each test starts from a fresh launch with
 * permissions granted and picks menu items the way a tap would. It then checks which fragment
 * fills the frame, which activity was started or which toast appeared. Apps that can answer an
 * intent are faked by registering ResolveInfo entries with the shadow package manager. That way
 * the activity's own intent resolution decides what gets started.
 */
package org.miravio.measureapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    final AppRun run = new AppRun();
    main_drawer drawer;

    @Before
    public void open() throws Exception {
        run.grantPermissions();
        drawer = run.launch();
    }

    Fragment pick(int item) {
        ((NavigationView) drawer.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // Lets the fragment transaction commit before the frame is read.
        ShadowLooper.idleMainLooper();
        return drawer.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    static int drawable(ImageView view) {
        // Robolectric records the resource id a drawable was built from, so images are compared by
        // resource instead of by pixels.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static ResolveInfo app(String packageName, String activity) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = activity;
        return info;
    }

    @Test
    public void drawerHoldsFiveItemsAndShowsTheMapScreenFirst() {
        assertEquals(5, ((NavigationView) drawer.findViewById(R.id.nav_view)).getMenu().size());
        assertTrue(drawer.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof MeasureMapFragment);
    }

    @Test
    public void faqRowExpandsWithItsImageAndCollapsesAgain() throws Exception {
        Fragment faq = pick(R.id.nav_faq);
        View row = faq.getView().findViewById(R.id.lay_measure_area);
        View answer = faq.getView().findViewById(R.id.ex_measure_area);
        ImageView arrow = faq.getView().findViewById(R.id.iv_arrow_measure_area);
        ImageView gif = faq.getView().findViewById(R.id.iv_gif_measure_area);
        assertFalse(answer.isShown());

        row.performClick();
        assertTrue(answer.isShown());
        assertEquals(R.drawable.ic_up_arrow, drawable(arrow));
        // The GIF image is loaded asynchronously and is expected to end on image_not_find. The
        // loop waits up to 1500 rounds of 10 ms, about 15 s, idling the looper each round so the
        // loading callback can land.
        for (int i = 0; i < 1500 && (gif.getDrawable() == null || drawable(gif) != R.drawable.image_not_find); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(R.drawable.image_not_find, drawable(gif));

        // A second click on the same row collapses it and turns the arrow back down.
        row.performClick();
        assertFalse(answer.isShown());
        assertEquals(R.drawable.ic_arrow_down, drawable(arrow));
    }

    @Test
    public void aboutShowsTheAboutPage() {
        Fragment about = pick(R.id.nav_about_us);
        assertTrue(about instanceof AboutFragment);
        // The About fragment's root view is itself the TextView holding the page text.
        assertTrue(((TextView) about.getView()).getText().toString().startsWith("Measure Land measures areas"));
    }

    @Test
    public void feedbackSendsTheEmailToAGmailAppWhenOneIsInstalled() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        // When only another mail app can take ACTION_SEND, the intent starts without a component,
        // which leaves the choice to the system.
        shadowOf(drawer.getPackageManager()).addResolveInfoForIntent(send, app("org.example.mail", "org.example.mail.Compose"));
        pick(R.id.nav_feedback);
        Intent email = shadowOf(run.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("feedback@example.com", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Regarding Feedback of Example Surveyor", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Write Your Feedback Here", email.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(email.getComponent());

        // Once an activity from package com.google.android.gm can also handle it, the intent is
        // addressed to that component directly.
        shadowOf(drawer.getPackageManager()).addResolveInfoForIntent(send, app("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail"));
        pick(R.id.nav_feedback);
        assertEquals(new ComponentName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail"),
                shadowOf(run.app).getNextStartedActivity().getComponent());
    }

    @Test
    public void howToUseOpensTheVideoWhenAnAppCanElseSaysSo() {
        // No app resolves the video URI yet, so only a toast appears and nothing is started.
        pick(R.id.nav_use);
        assertEquals("Please install youtube to access this video..!!!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(run.app).getNextStartedActivity());

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=VIDEO_ID&feature=youtu.be"));
        // With a resolver registered, the same URI is started as a view intent.
        shadowOf(drawer.getPackageManager()).addResolveInfoForIntent(view, app("org.example.video", "org.example.video.Player"));
        pick(R.id.nav_use);
        assertEquals(view.getData(), shadowOf(run.app).getNextStartedActivity().getData());
    }

    @Test
    public void withoutAConnectionTheOnlineItemsAndTheMapScreenSaySo() {
        // A null active network makes NetworkUtils.isConnected return false.
        shadowOf((ConnectivityManager) drawer.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        for (int item : new int[]{R.id.nav_faq, R.id.nav_feedback, R.id.nav_use}) {
            // Cleared each round so the check sees this item's toast, not a leftover from the
            // previous item.
            ShadowToast.reset();
            // Offline, each online item leaves the map screen in place instead of replacing it.
            assertTrue(pick(item) instanceof MeasureMapFragment);
            assertEquals("Please Connect to internet....", ShadowToast.getTextOfLatestToast());
        }
        // None of the three items started an activity offline, including the mail and video
        // intents.
        assertNull(shadowOf(run.app).getNextStartedActivity());
        ShadowToast.reset();
        // The map screen also warns when it is opened again while offline.
        pick(R.id.nav_measure);
        assertEquals("Please Connect to internet....", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backClosesTheDrawerLeavesFromTheMapAndReturnsToItElsewhere() {
        DrawerLayout layout = drawer.findViewById(R.id.drawer_layout);
        pick(R.id.nav_about_us);
        // Without animation, the drawer is fully open after one pass of the looper.
        layout.openDrawer(Gravity.START, false);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(layout.isDrawerOpen(Gravity.START));
        drawer.onBackPressed();
        // Closing is animated: 60 frames of 16 ms, about one second, each followed by
        // computeScroll, let the drawer reach its closed position.
        for (int frame = 0; frame < 60; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            layout.computeScroll(); // the drawing pass that moves the drawer on a device
        }
        assertFalse(layout.isDrawerOpen(Gravity.START));
        // The first back only closed the drawer; the About page is still shown.
        assertTrue(drawer.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof AboutFragment);

        // Away from the map, back returns to the map screen instead of leaving the activity.
        drawer.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(drawer.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof MeasureMapFragment);
        assertFalse(drawer.isFinishing());

        // On the map screen with the drawer closed, back finishes the activity.
        drawer.onBackPressed();
        assertTrue(drawer.isFinishing());
    }
}
