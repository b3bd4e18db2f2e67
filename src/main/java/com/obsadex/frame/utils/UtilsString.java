/*
 * Converts a parsed JSON value to display text.
 */
package com.obsadex.frame.utils;

/**
 * Strings from parsed JSON values: null stays null (Picasso takes a null path, not an empty one), a whole number has no ".0" (Gson reads numbers as Double).
 */
public class UtilsString {
    public static String getStringFromObject(Object value) {
        if (value == null) {
            return null;
        }
        // Example: 12.0 becomes "12" while 12.5 stays "12.5". Infinity is excluded because rint
        // leaves it unchanged and longValue would clamp it. NaN fails the equality test and uses
        // toString.
        if (value instanceof Double && (Double) value == Math.rint((Double) value) && !Double.isInfinite((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return value.toString();
    }
}
