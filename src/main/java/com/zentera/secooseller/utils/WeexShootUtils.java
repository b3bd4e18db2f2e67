/*
 * Builds the parameter map for opening a weex page, keyed by the Extras constants, with animation
 * and pageType always 0. Each call returns a new HashMap.
 */
package com.zentera.secooseller.utils;

import java.util.HashMap;
import java.util.Map;

public class WeexShootUtils {

    public static Map<String, Object> getShootMap(String path, int visibleNavigateBar, int transparentStatusBar, String title) {
        Map<String, Object> shootmap = new HashMap<>();
        shootmap.put(Extras.EXTRAS_WEEX_ANIMATION, 0);
        shootmap.put(Extras.EXTRAS_WEEX_PAGE_TYPE, 0);
        shootmap.put(Extras.EXTRAS_WEEX_TITLE, title);
        shootmap.put(Extras.EXTRAS_WEEX_FILE_PATH, path);
        shootmap.put(Extras.EXTRAS_WEEX_TRANSPARENT_STATUSBAR, transparentStatusBar);
        shootmap.put(Extras.EXTRAS_WEEX_VIS_NAVIGATIONBAR, visibleNavigateBar);
        return shootmap;
    }

    /**
     * Short form with an empty title and both bar flags 0; it fills the same six keys as the full
     * form.
     */
    public static Map<String, Object> getShootMap(String path) {
        Map<String, Object> shootmap = new HashMap<>();
        shootmap.put(Extras.EXTRAS_WEEX_ANIMATION, 0);
        shootmap.put(Extras.EXTRAS_WEEX_PAGE_TYPE, 0);
        shootmap.put(Extras.EXTRAS_WEEX_TITLE, "");
        shootmap.put(Extras.EXTRAS_WEEX_FILE_PATH, path);
        shootmap.put(Extras.EXTRAS_WEEX_TRANSPARENT_STATUSBAR, 0);
        shootmap.put(Extras.EXTRAS_WEEX_VIS_NAVIGATIONBAR, 0);
        return shootmap;
    }
}
