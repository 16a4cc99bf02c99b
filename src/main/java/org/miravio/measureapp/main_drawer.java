/*
 * Hosts the app's screens in one activity: a toolbar, a navigation drawer, and a frame whose
 * content showFragment swaps. onCreate stores the action bar, shows the map fragment, and wires
 * the drawer toggle and item listener. onNavigationItemSelected routes each menu id either to a
 * fragment swap or to an outside intent, and checks NetworkUtils.isConnected before the video
 * link, the feedback mail and the help screen. A back press closes the drawer, leaves the app from
 * a visible map fragment, or puts a new map fragment in the frame.
 */
package org.miravio.measureapp;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.Toast;

import java.util.List;

public class main_drawer extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, SelectionListener, DrawerHost {

    Toolbar toolbar;
    DrawerLayout drawerLayout;
    /**
     * Static so hideActionBar and showActionBar can reach it without an instance. It holds
     * whatever getSupportActionBar() returned in the latest onCreate and may be null, which is why
     * both methods check it.
     */
    static ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_drawer);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Measure Land");
        }
        // Goes through showFragment, so even this first screen is recorded on the back stack.
        showFragment(new MeasureMapFragment(), "frag_measure");
        drawerLayout = findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this,
                drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        // syncState sets the toolbar's drawer icon to match the drawer's current open or closed
        // state.
        actionBarDrawerToggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    /**
     * replace removes whatever fragment is in the frame. Each call adds an unnamed back-stack
     * entry, and commit only schedules the change, so the new fragment is not yet findable right
     * after this returns.
     */
    private void showFragment(android.support.v4.app.Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame, fragment, tag);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.nav_use:
                // Without a connection only a short toast appears, and the drawer still closes
                // below.
                if (NetworkUtils.isConnected(this)) {
                    openVideoLink("https://www.youtube.com/watch?v=VIDEO_ID&feature=youtu.be");
                } else {
                    Toast.makeText(this, "Please Connect to internet....", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.nav_measure:
                showFragment(new MeasureMapFragment(), "frag_measure");
                break;

            case R.id.nav_about_us:
                showFragment(new AboutFragment(), "frag_about");
                break;

            case R.id.nav_feedback:
                if (NetworkUtils.isConnected(this)) {
                    sendFeedbackEmail(new String[]{"feedback@example.com"}, "Regarding Feedback of Example Surveyor",
                            "Write Your Feedback Here");
                } else {
                    Toast.makeText(this, "Please Connect to internet....", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.nav_faq:
                if (NetworkUtils.isConnected(this)) {
                    showFragment(new FaqFragment(), "frag_faq");
                } else {
                    Toast.makeText(this, "Please Connect to internet....", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // Runs for every item id, including ids the switch does not match. Returning true marks
        // the item as selected.
        drawerLayout.closeDrawer(Gravity.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            // An open drawer is only closed. Otherwise the whole task is left through
            // finishAffinity when "frag_measure" is found and isVisible() is true. Any other case
            // shows a new map fragment rather than popping the back stack.
            android.support.v4.app.Fragment frag = getSupportFragmentManager().findFragmentByTag("frag_measure");

            // Trace: after opening the help screen and pressing back, the map fragment has been
            // replaced and is not visible, so a new one is shown. A second back press finds it
            // visible and calls finishAffinity.
            if (frag != null && frag.isVisible())
                finishAffinity();
            else
                showFragment(new MeasureMapFragment(), "frag_measure");
        }
    }

    private void openVideoLink(String url) {
        Intent playBackListIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        List<ResolveInfo> intentServices = getPackageManager().queryIntentActivities(playBackListIntent, 0);
        // An empty list means no activity can handle the view intent, and startActivity would
        // throw ActivityNotFoundException, so a toast is shown instead.
        if (!intentServices.isEmpty()) {
            startActivity(playBackListIntent);
        } else {
            Toast.makeText(this, "Please install youtube to access this video..!!!", Toast.LENGTH_SHORT).show();
        }
    }

    public static void hideActionBar() {
        if(actionBar != null)
            actionBar.hide();
    }

    public static void showActionBar(){
        if (actionBar != null)
            actionBar.show();
    }

    public void updateFragment(String unitName, int unitType) {

        // Precondition: the frame must hold a MeasureMapFragment. Any other fragment there throws
        // ClassCastException, and an empty frame gives null and a NullPointerException on the next
        // line.
        MeasureMapFragment f = (MeasureMapFragment) getSupportFragmentManager().findFragmentById(R.id.frame);

        f.updateMeasurementText(unitName, unitType);
    }

    public void sendFeedbackEmail(String[] email_ID, String subject, String body) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);

        emailIntent.putExtra(Intent.EXTRA_EMAIL, email_ID);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

        emailIntent.setType("text/plain");

        emailIntent.putExtra(Intent.EXTRA_TEXT, body);

        List<ResolveInfo> matches = getPackageManager().queryIntentActivities(emailIntent, 0);

        // Prefer a Gmail client when one is installed
        ResolveInfo best = null;
        // Keeps the last matching entry, not the first, because every match overwrites best.
        for (ResolveInfo info : matches)
            if (info.activityInfo.packageName.endsWith(".gm") ||
                    info.activityInfo.name.toLowerCase().contains("gmail")) best = info;
        if (best != null)
            emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
        // When nothing matched, no class is set and the system resolves the send intent itself. If
        // no activity handles text/plain sends at all, this throws ActivityNotFoundException.
        startActivity(emailIntent);
    }
}
