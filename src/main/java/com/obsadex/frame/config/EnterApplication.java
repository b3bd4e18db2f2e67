/*
 * Stores the application context in a static field when the app starts, so code without a Context
 * can reach it. The field is null before onCreate.
 */
package com.obsadex.frame.config;

import android.app.Application;
import android.content.Context;

/**
 * The framework's Application: keeps the app context for the context-less utils.
 */
public class EnterApplication extends Application {
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }
}
