/*
 * Holds one precompiled pattern that checks whether typed text is a mobile number.
 */
package com.zentera.secooseller.utils;

import java.util.regex.Pattern;

/**
 * Checks of typed text.
 */
public class StringUtils {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** A mainland mobile number: 11 digits, starting 13 to 19. */
    public static boolean isStandardPhone(String phone) {
        // Spaces, a +86 prefix or a twelfth digit make the check fail, and null gives false.
        return phone != null && MOBILE.matcher(phone).matches();
    }
}
