package com.obsadex.frame.utils;

/**
 * sysout封装
 *
 */
public class SysoutUtils {

    /**
     * Prints only while is_debug is set. The concatenation prints a null argument as "null".
     */
    public static void out(Object out) {
        boolean isDebug = UtilsApplication.is_debug;
        if (isDebug)
            System.out.println("" + out);
    }
}
