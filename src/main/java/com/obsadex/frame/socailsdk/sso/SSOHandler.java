/*
 * Base class for per-platform sign-on handlers. Every hook (share, authorize, onCreate,
 * onActivityResult) is an empty no-op, and isInstall reports true. A subclass overrides only the
 * calls its platform supports.
 */
package com.obsadex.frame.socailsdk.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obsadex.frame.socailsdk.config.PlatformConfig;
import com.obsadex.frame.socailsdk.listener.AuthListener;
import com.obsadex.frame.socailsdk.listener.ShareListener;
import com.obsadex.frame.socailsdk.media.IShareMedia;

public abstract class SSOHandler {
    public void share(Activity activity, IShareMedia shareMedia, ShareListener shareListener) {

    }

    public void authorize(Activity activity, AuthListener authListener) {

    }

    public void onCreate(Context context, PlatformConfig.Platform platform) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // nothing to do
    }

    /**
     * Reports the platform as installed unless a subclass overrides this check.
     */
    public boolean isInstall() {
        return true;
    }
}
