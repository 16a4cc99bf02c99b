/*
 * Runs the launch screen: it checks that the GPS provider is on, asks for location and
 * network-state permissions on API 23 and up, then opens main_drawer after splashDelay
 * milliseconds and finishes. Each check clears the app's cache directory first. The checkStarted
 * flag keeps onResume from starting a second check, and the "Goto Settings" button clears it so
 * the check runs again on return. Denying permissions or pressing Cancel closes every activity in
 * the task.
 */
package org.miravio.measureapp;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class Splash extends android.support.v7.app.AppCompatActivity {

    /**
     * Delay in milliseconds before main_drawer opens; 2000 is two seconds.
     */
    private static int splashDelay = 2000;

    /**
     * Set once a check has queued its permission request, navigation or GPS dialog, so a second
     * run from onResume queues nothing more. Going to the location settings clears it.
     */
    private boolean checkStarted = false;

    /**
     * Deletes the cache directory's contents and then the directory itself. Any exception is
     * printed and swallowed, so startup goes on regardless.
     */
    public static void clearCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteRecursive(dir);
        } catch (Exception e) { e.printStackTrace();}
    }

    /**
     * Deletes depth first, because File.delete fails on a non-empty directory. It returns false at
     * the first child that fails and leaves the remaining entries in place; a null or missing path
     * also gives false.
     */
    private static boolean deleteRecursive(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursive(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if(dir!= null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }
    /**
     * On grant, the posted callback finishes this activity after splashDelay ms while a new thread
     * starts main_drawer. On denial, a toast is shown and finishAffinity closes the task.
     */
    private void requestPermissions () {

        com.gun0912.tedpermission.TedPermission.with(this)
                .setPermissionListener(new com.gun0912.tedpermission.PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // This method will be executed once the timer is over
                                new Thread(new Runnable() {
                                    public void run() {
                                        Intent drawer = new Intent(Splash.this, main_drawer.class);
                                        startActivity(drawer);
                                        finish();
                                    }
                                }).start();

                                finish();
                            }
                        }, splashDelay); // set time as per your requirement

                    }

                    @Override
                    public void onPermissionDenied(ArrayList<String> arrayList) {
                        Toast.makeText(Splash.this,"Unable to Run Application without required permission", Toast.LENGTH_LONG).show();
                        finishAffinity();
                    }
                })
                .setDeniedMessage("Unable to run app without these permission\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE)
                .check();
    }

    /**
     * The dialog cannot be cancelled, so the user must choose a button. "Goto Settings" clears
     * checkStarted, so onResume runs the check again after the settings screen; "Cancel" closes
     * the task.
     */
    private void showGpsDisabledDialog () {

        android.support.v7.app.AlertDialog.Builder sweetDialog = new android.support.v7.app.AlertDialog.Builder(this);
        sweetDialog.setMessage("GPS is disabled in your device. Would you like to enable it?")
                .setCancelable(false)
                .setPositiveButton("Goto Settings",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                checkStarted = false;
                                Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(myIntent);
                                dialog.dismiss();
                            }
                        });
        sweetDialog.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finishAffinity();
            }
        });
        sweetDialog.create().show();
    }

    /**
     * Runs from both onCreate and onResume, and does nothing while a check is under way. Only the
     * GPS provider counts; network location alone shows the dialog. Below API 23 (M) the
     * permission request is skipped and the delayed navigation runs directly.
     */
    private void checkLocationAndNavigate () {
        if (checkStarted) {
            return;
        }
        checkStarted = true;
        // The cache is cleared only when a check actually starts, which means after the
        // checkStarted guard above.
        clearCache(this);

        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        boolean gpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if(gpsEnabled) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions();
            } else {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This method will be executed once the timer is over
                        new Thread(new Runnable() {
                            public void run() {
                                Intent drawer = new Intent(Splash.this, main_drawer.class);
                                startActivity(drawer);
                                finish();
                            }
                        }).start();

                        finish();
                    }
                }, splashDelay); // set time as per your requirement
            }
        } else {
            showGpsDisabledDialog();
        }

        // The version label is set whether or not the GPS dialog was shown. A
        // NameNotFoundException is only printed, so the label keeps its layout text.
        TextView versionTxt;

        versionTxt = (TextView) findViewById(R.id.tv_version);

        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionTxt.setText("V "+version);
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Crashlytics is set up before the layout is inflated and before the first check runs.
        io.fabric.sdk.android.Fabric.with(this, new com.crashlytics.android.Crashlytics());

        setContentView(R.layout.activity_splash);

        checkLocationAndNavigate();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // A return to this screen repeats the cache clear and the GPS check only after a visit to
        // the location settings.
        checkLocationAndNavigate();
    }
}
