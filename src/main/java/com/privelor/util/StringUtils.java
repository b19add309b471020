package com.privelor.util;

import android.util.Patterns;

import java.util.Locale;

public class StringUtils {

    /**
     * Null, empty and whitespace-only strings are blank.
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    public static boolean isValidEmail(String s) {
        return s != null && Patterns.EMAIL_ADDRESS.matcher(s).matches();
    }

    /**
     * Lower-cases the text and upper-cases the first letter of each space-separated word, e.g.
     * "JOHN smith" gives "John Smith".
     */
    public static String capitalizeFully(String s) {
        if (s == null) {
            return null;
        }
        char[] chars = s.toLowerCase(Locale.getDefault()).toCharArray();
        boolean wordStart = true;
        for (int i = 0; i < chars.length; i++) {
            if (Character.isWhitespace(chars[i])) {
                wordStart = true;
            } else if (wordStart) {
                chars[i] = Character.toTitleCase(chars[i]);
                wordStart = false;
            }
        }
        return new String(chars);
    }
}
