/*
 * Holds the constant debug switch and exposes the application context stored in EnterApplication.
 */
package com.obsadex.frame.utils;

import android.content.Context;

import com.obsadex.frame.config.EnterApplication;

/**
 * Application相关
 */
public class UtilsApplication {
    /**
     * Final and true, so SysoutUtils.out always prints.
     */
    public static final boolean is_debug = true;

    public static Context getContext() {
        return EnterApplication.context;
    }

}
