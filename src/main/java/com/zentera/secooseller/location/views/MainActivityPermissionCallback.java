/*
 * Bridges a permission request back into MainActivity: once permissions are granted it sets up the
 * activity's listener and then starts location, while a denial does nothing.
 */
package com.zentera.secooseller.location.views;

import com.zentera.secooseller.utils.PermissionsUtil;

import java.util.List;

class MainActivityPermissionCallback implements PermissionsUtil.PermissionCallbacks {
    final MainActivity activity;

    MainActivityPermissionCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionsGranted() {
        activity.initListener();
        activity.startLocation();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }
}
