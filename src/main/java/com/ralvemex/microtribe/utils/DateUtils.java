package com.ralvemex.microtribe.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    public static String getPattern() {
        return "yyyy-MM-dd";
    }

    /** Formats epoch milliseconds with the pattern. */
    public static String formatDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
