/*
 * Reads the development switches from JVM system properties on every call, so a changed property
 * takes effect at once.
 */
package com.zentera.secooseller.config;

/**
 * The development switch: in debug the Weex update is skipped and pages come from a dev server. Off unless the
 * setting "secooseller.debug" is true; "secooseller.weexServer" gives the dev server's base (no trailing "/").
 */
public class DevelopmentConfig {
    private static final DevelopmentConfig instance = new DevelopmentConfig();

    public static DevelopmentConfig getInstance() {
        return instance;
    }

    public boolean isDebug() {
        // Boolean.getBoolean is true only for the text "true", in any case. An absent value or any
        // other value means false.
        return Boolean.getBoolean("secooseller.debug");
    }

    public String getIpAddress() {
        return System.getProperty("secooseller.weexServer", "http://127.0.0.1:8081");
    }
}
