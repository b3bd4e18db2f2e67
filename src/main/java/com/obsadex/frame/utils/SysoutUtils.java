/*
 * Prints any value to standard output when UtilsApplication.is_debug is set; the string
 * concatenation lets null print as "null".
 */
package com.obsadex.frame.utils;

/**
 * sysout封装
 *
 */
public class SysoutUtils {

    public static void out(Object out) {
        if (UtilsApplication.is_debug)
            System.out.println("" + out);
    }
}
