/*
 * Checks a list of runtime permissions and asks the system only for those not yet granted, using
 * request code 1. When all are already granted the callback runs at once; otherwise the answer
 * goes to the activity's onRequestPermissionsResult. enterSetting shows a dialog that leads to the
 * app's settings page.
 */
package com.zentera.secooseller.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import com.zentera.secooseller.widget.dialog.DafaultDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks for the permissions a page needs. The activity's onRequestPermissionsResult answers request code 1.
 */
public class PermissionsUtil {
    public static final int REQUEST_CODE = 1;

    public interface PermissionCallbacks {
        void onPermissionsGranted();

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    /** Storage and network. */
    public static void checkAndRequestPermissions(Activity activity, PermissionCallbacks callbacks) {
        // INTERNET is granted at install, so in practice only storage is asked for.
        checkAndRequestPermissions(activity, new ArrayList<>(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.INTERNET)), callbacks);
    }

    /** Calls back at once when all are granted; otherwise asks for the missing ones. */
    public static void checkAndRequestPermissions(Activity activity, ArrayList<String> permissions, PermissionCallbacks callbacks) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When a request goes out, no callback runs here; its outcome reaches the activity.
        if (missing.isEmpty()) {
            callbacks.onPermissionsGranted();
        } else {
            // Only the missing permissions are asked for, so a granted one is never asked for
            // again.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    /** A dialog with the message that opens the app's settings. */
    public static void enterSetting(final Activity activity, String msg) {
        new DafaultDialog(activity, msg, new DafaultDialog.onClickListener() {
            @Override
            public void onClickConfirm() {
                // Opens the app's details page in system settings, where permissions can be
                // granted by hand.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
            }
        }).show();
    }
}
