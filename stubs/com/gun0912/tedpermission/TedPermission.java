/*
 * Small replacement for the TedPermission library. check() asks the system, through a fragment
 * without a view added to the calling activity, for the permissions not yet granted. When all are
 * granted the listener hears onPermissionGranted (at once when nothing had to be asked); else the
 * denied message shows, and closing it reports the refused permissions to onPermissionDenied. A
 * request that the system cancels unanswered reports nothing.
 */
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;

public class TedPermission {

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {

        private final Context context;
        private PermissionListener listener;
        private CharSequence deniedMessage;
        private String[] permissions = new String[0];

        Builder(Context context) {
            this.context = context;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setDeniedMessage(CharSequence message) {
            this.deniedMessage = message;
            return this;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public void check() {
            ArrayList<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                listener.onPermissionGranted();
                return;
            }
            // This stub needs a FragmentActivity as the context, unlike TedPermission, which asks
            // from its own activity and so accepts any Context.
            RequestFragment fragment = new RequestFragment();
            fragment.builder = this;
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                    .add(fragment, "ted_permission").commitNow();
            fragment.requestPermissions(missing.toArray(new String[0]), 1);
        }
    }

    public static class RequestFragment extends Fragment {

        Builder builder;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
            if (permissions.length == 0) {
                return; // the system cancelled this request (another one was showing): no answer yet
            }
            final ArrayList<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (results[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            if (denied.isEmpty()) {
                builder.listener.onPermissionGranted();
                return;
            }
            new AlertDialog.Builder(builder.context)
                    .setMessage(builder.deniedMessage)
                    .setCancelable(false)
                    .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            builder.listener.onPermissionDenied(denied);
                        }
                    })
                    .show();
        }
    }
}
