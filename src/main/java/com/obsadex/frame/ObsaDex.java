/*
 * Holds one process-wide settings object whose url and context stay null until init runs. Init
 * must be called before anything reads them, and a second call overwrites both.
 */
package com.obsadex.frame;

import android.content.Context;

/**
 * The framework's settings: the API base url and the app context that Request and BaseClassLoader read.
 */
public class ObsaDex {
    private static final ObsaDex instance = new ObsaDex();
    public String url;
    public Context context;

    public static ObsaDex getInstance() {
        return instance;
    }

    public void init(Context context, String url) {
        this.context = context;
        this.url = url;
    }
}
